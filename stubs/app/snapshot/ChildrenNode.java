// Stand-in for Firebase Realtime Database's ChildrenNode (compile-level; only library code of the merged classes names it).
package app.snapshot;

public class ChildrenNode extends Node {
    public ChildrenNode(Object value) {
        super(value);
    }

    public void forEachChild(HashVisitor visitor, boolean includePriority) {
    }
}
