// Stand-in for Firebase Realtime Database's SyncTree: the value registrations of one tree; used on the repo's worker thread only.
package app.repo;

import app.database.DatabaseError;
import app.database.DatabaseReference;
import app.event.DataSnapshot;
import app.query.QuerySpec;
import app.snapshot.Node;
import app.snapshot.SnapshotHolder;

import database.QueryStore;

import java.util.ArrayList;
import java.util.List;

public final class SyncTree {
    public final Repo store;
    public final QueryStore persistence = new QueryStore();
    private final ArrayList<ListenerRecord> records = new ArrayList<>();

    public SyncTree(Repo store) {
        this.store = store;
    }

    // Returns the first value event for the new registration.
    public List addRegistration(ListenerRecord record) {
        records.add(record);
        List events = new ArrayList();
        events.add(valueEvent(record));
        return events;
    }

    public List removeRegistration(QuerySpec spec, ListenerRecord record, DatabaseError error) {
        records.remove(record);
        // Gives no cancel events even when an error is passed; Firebase raises cancel events then.
        return new ArrayList();
    }

    // Library code only: listening forms of queries are not tracked here.
    public static QuerySpec listeningQuery(QuerySpec query) {
        return QuerySpec.forPath(query.path);
    }

    public void forgetQuery(QuerySpec query) {
    }

    // Value events for every registration at, above or below a changed path.
    public List changed(Path path) {
        List events = new ArrayList();
        for (ListenerRecord record : records) {
            if (record.spec.path.overlaps(path)) {
                events.add(valueEvent(record));
            }
        }
        return events;
    }

    private Runnable valueEvent(ListenerRecord record) {
        Path path = record.spec.path;
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(store, path), 12,
                new SnapshotHolder(new Node(store.valueAt(path))), false);
        return () -> {
            if (!record.removed.get()) {
                record.callback.onDataChange(snapshot);
            }
        };
    }
}
