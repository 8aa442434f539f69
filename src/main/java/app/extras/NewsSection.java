package app.extras;

/**
 * Drawer entry that also carries a section number beside its type and text.
 */
public final class NewsSection extends DrawerEntry {
    public final int section;

    public NewsSection(int entryType, String text, int section) {
        super(entryType, text);
        this.section = section;
    }
}
