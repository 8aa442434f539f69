/*
 * A DrawerEntry that passes its entry type and text unchanged to the parent constructor.
 */
package app.extras;

public final class DrawerHeader extends DrawerEntry {
    public DrawerHeader(int entryType, String text) {
        super(entryType, text);
    }
}
