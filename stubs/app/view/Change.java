// Stand-in for Firebase Realtime Database's Change (compile-level; only library code of the merged classes names it).
package app.view;

import app.snapshot.ChildKey;
import app.snapshot.SnapshotHolder;

public final class Change {
    public final int type;
    public final SnapshotHolder snapshot;
    public final ChildKey childKey;
    public final SnapshotHolder oldSnapshot;

    public Change(int type, SnapshotHolder snapshot, ChildKey childKey, SnapshotHolder oldSnapshot) {
        this.type = type;
        this.snapshot = snapshot;
        this.childKey = childKey;
        this.oldSnapshot = oldSnapshot;
    }
}
