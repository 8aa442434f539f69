// Stand-in for Firebase Realtime Database's CacheNode (compile-level; only library code of the merged classes names it).
package app.view;

import app.snapshot.ChildKey;
import app.snapshot.SnapshotHolder;

public final class CacheNode {
    public final SnapshotHolder indexedNode;
    public final boolean complete;
    public final boolean filtered;

    public CacheNode(SnapshotHolder indexedNode, boolean complete, boolean filtered) {
        this.indexedNode = indexedNode;
        this.complete = complete;
        this.filtered = filtered;
    }

    /**
     * Ignores key, unlike Firebase, which also accepts a present child.
     */
    public boolean isCompleteForChild(ChildKey key) {
        return complete && !filtered;
    }
}
