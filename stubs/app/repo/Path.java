// Stand-in for Firebase Realtime Database's Path: a location in the tree as a list of keys.
package app.repo;

import app.snapshot.ChildKey;

import java.util.ArrayList;
import java.util.List;

public final class Path {
    public final List<String> keys = new ArrayList<>();

    public Path(String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
    }

    public Path(ChildKey key) {
        keys.add(key.name);
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public Path child(Path other) {
        Path path = new Path("");
        path.keys.addAll(keys);
        path.keys.addAll(other.keys);
        return path;
    }

    public Path concat(Path other) {
        return child(other);
    }

    public Path child(ChildKey key) {
        return child(new Path(key));
    }

    // True when the other path lies at or below this one.
    public boolean contains(Path other) {
        return other.keys.size() >= keys.size() && other.keys.subList(0, keys.size()).equals(keys);
    }

    public ChildKey getFront() {
        return isEmpty() ? null : new ChildKey(keys.get(0));
    }

    public ChildKey getBack() {
        return isEmpty() ? null : new ChildKey(keys.get(keys.size() - 1));
    }

    public Path getParent() {
        if (isEmpty()) {
            return null;
        }
        Path path = new Path("");
        path.keys.addAll(keys.subList(0, keys.size() - 1));
        return path;
    }

    // True when one path lies at or below the other.
    public boolean overlaps(Path other) {
        int n = Math.min(keys.size(), other.keys.size());
        return keys.subList(0, n).equals(other.keys.subList(0, n));
    }

    @Override
    public String toString() {
        return isEmpty() ? "/" : "/" + String.join("/", keys);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Path && keys.equals(((Path) other).keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }
}
