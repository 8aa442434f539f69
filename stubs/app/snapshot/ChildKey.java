// Stand-in for Firebase Realtime Database's ChildKey: one key of a path.
package app.snapshot;

public final class ChildKey {
    public static final ChildKey SPECIAL_KEY = new ChildKey(".priority");

    public final String name;

    public ChildKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChildKey && name.equals(((ChildKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
