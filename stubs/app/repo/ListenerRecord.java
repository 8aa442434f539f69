// Stand-in for Firebase Realtime Database's ValueEventRegistration: one value listener at one query.
package app.repo;

import app.database.DataListener;
import app.query.QuerySpec;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ListenerRecord {
    public final Repo repo;
    public final DataListener callback;
    public final QuerySpec spec;
    public boolean registered;
    public final AtomicBoolean removed = new AtomicBoolean();
    public ListenerRegistry registry;

    public ListenerRecord(Repo repo, DataListener callback, QuerySpec spec) {
        this.repo = repo;
        this.callback = callback;
        this.spec = spec;
    }

    // Marks the record removed (no more events) and drops it from the registry.
    public void remove() {
        if (removed.compareAndSet(false, true) && registry != null) {
            synchronized (registry.records) {
                List list = (List) registry.records.get(this);
                for (int i = 0; list != null && i < list.size(); i++) {
                    if (list.get(i) == this) {
                        list.remove(i);
                        break;
                    }
                }
                if (list != null && list.isEmpty()) {
                    registry.records.remove(this);
                }
            }
            registry = null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ListenerRecord)) {
            return false;
        }
        ListenerRecord record = (ListenerRecord) other;
        return callback.equals(record.callback) && repo.equals(record.repo) && spec.equals(record.spec);
    }

    @Override
    public int hashCode() {
        return Objects.hash(callback, repo, spec);
    }
}
