// Stand-in for Firebase Realtime Database's CompoundHash builder (compile-level; only library code names it).
package app.snapshot;

import app.repo.Path;
import app.support.SplitStrategy;

public final class HashBuilder {
    public Object lastPath;
    public Object currentPath;
    public final StringBuilder buffer = new StringBuilder();
    public boolean leafAppended;
    public SplitStrategy strategy;

    public void ensureRange() {
    }

    public void endRange() {
    }

    public Path toPath(Object path) {
        return path instanceof Path ? (Path) path : new Path("");
    }
}
