package app.extras;

/**
 * Drawer entry that also carries an icon resource id beside its type and text.
 */
public final class DrawerItem extends DrawerEntry {
    /**
     * Stored as given; no resource id is checked here.
     */
    public final int icon;

    public DrawerItem(int entryType, String text, int icon) {
        super(entryType, text);
        this.icon = icon;
    }
}
