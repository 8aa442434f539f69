// Stand-in for Firebase Realtime Database's PriorityIndex, the default ordering (compile-level).
package app.snapshot;

public final class DefaultIndex extends Index {
    public static final DefaultIndex INSTANCE = new DefaultIndex();
}
