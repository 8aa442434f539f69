/*
 * Base row for the drawer lists: a numeric id plus a display title.
 */
package app.extras;

public abstract class DrawerEntry {
    public final int id;
    public final String title;

    public DrawerEntry(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
