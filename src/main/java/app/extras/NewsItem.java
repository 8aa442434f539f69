package app.extras;

/**
 * Drawer entry holding only the type and text given to DrawerEntry.
 */
public final class NewsItem extends DrawerEntry {
    public NewsItem(int entryType, String text) {
        super(entryType, text);
    }
}
