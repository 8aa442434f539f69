// Stand-in for Firebase Realtime Database's DataSnapshot (kind 12) merged with its single-value listener wrapper (kind 13).
package app.event;

import app.database.DataListener;
import app.database.DatabaseError;
import app.database.DatabaseReference;
import app.repo.Path;
import app.repo.PathIterator;
import app.snapshot.ChildKey;
import app.snapshot.Node;
import app.snapshot.SnapshotHolder;

import java.util.Map;

public final class DataSnapshot implements DataListener {
    public final DatabaseReference ref;
    public final int kind;
    // Kind 12: the SnapshotHolder of the value; kind 13: the wrapped DataListener.
    public final Object holder;

    public DataSnapshot(DatabaseReference ref, int kind, Object holder, boolean unused) {
        this.ref = ref;
        this.kind = kind;
        this.holder = holder;
    }

    private Object value() {
        return ((SnapshotHolder) holder).node.getValue();
    }

    public boolean exists() {
        return value() != null;
    }

    public DataSnapshot child(String key) {
        Object value = value();
        PathIterator iter = new PathIterator(new Path(key));
        while (iter.hasNext()) {
            String name = ((ChildKey) iter.next()).name;
            value = value instanceof Map ? ((Map) value).get(name) : null;
        }
        return new DataSnapshot(ref.child(key), 12, new SnapshotHolder(new Node(value)), false);
    }

    public <T> T getValue(Class<T> type) {
        Object value = value();
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class) {
                return type.cast(number.intValue());
            } else if (type == Long.class) {
                return type.cast(number.longValue());
            } else if (type == Double.class) {
                return type.cast(number.doubleValue());
            }
        }
        // Any other type, Float included, is a plain cast that throws ClassCastException on a
        // mismatch. Firebase's DataSnapshot converts such values and maps objects into bean
        // classes, throwing DatabaseException when it cannot.
        return type.cast(value);
    }

    // Kind 13: the first value ends the registration, then goes to the wrapped listener.
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        ref.removeListener(this);
        ((DataListener) holder).onDataChange(snapshot);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        ((DataListener) holder).onCancelled(error);
    }
}
