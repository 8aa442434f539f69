// Stand-in for Firebase Realtime Database's IndexedNode: holds the node a snapshot shows.
package app.snapshot;

import app.collection.ImmutableSortedSet;

public final class SnapshotHolder {
    public static final ImmutableSortedSet FALLBACK = new ImmutableSortedSet();

    public final Node node;
    public final Index index = DefaultIndex.INSTANCE;
    public ImmutableSortedSet indexed;

    public SnapshotHolder(Node node) {
        this.node = node;
    }

    // Under the default index no separate ordering is kept.
    public void ensureIndexed() {
        if (indexed == null) {
            indexed = FALLBACK;
        }
    }
}
