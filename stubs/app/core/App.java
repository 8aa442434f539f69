// Stand-in for FirebaseApp (the app handle the database belongs to): its name.
package app.core;

public final class App {
    public final String name;

    public App(String name) {
        this.name = name;
    }

    /**
     * Never throws here, unlike FirebaseApp after delete().
     */
    public void checkNotDeleted() {
    }
}
