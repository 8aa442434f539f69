// Stand-in for Firebase Realtime Database's Path iterator: walks a path's keys from the front.
package app.repo;

import app.snapshot.ChildKey;

public final class PathIterator {
    private final Path path;
    private int index;

    public PathIterator(Path path) {
        this.path = path;
    }

    public boolean hasNext() {
        return index < path.keys.size();
    }

    public Object next() {
        return new ChildKey(path.keys.get(index++));
    }
}
