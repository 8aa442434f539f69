// Stand-in for Firebase Realtime Database's SyncTree callables (merged); kind 0 adds a registration.
package app.repo;

import java.util.concurrent.Callable;

public final class SyncOperation implements Callable {
    public final int kind;
    public final SyncTree tree;
    public final ListenerRecord record;

    public SyncOperation(int kind, SyncTree tree, ListenerRecord record) {
        this.kind = kind;
        this.tree = tree;
        this.record = record;
    }

    @Override
    public Object call() {
        // Ignores kind: always adds the record.
        return tree.addRegistration(record);
    }
}
