// Stand-in for Firebase Realtime Database's IndexedNode: holds the node a snapshot shows.
package app.snapshot;

public final class SnapshotHolder {
    public final Node node;

    public SnapshotHolder(Node node) {
        this.node = node;
    }
}
