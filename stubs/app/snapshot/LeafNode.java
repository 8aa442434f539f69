// Stand-in for Firebase Realtime Database's LeafNode (compile-level; only library code of the merged classes names it).
package app.snapshot;

public class LeafNode extends Node {
    public LeafNode(Object value) {
        super(value);
    }

    public String hashRepresentation(int version) {
        return String.valueOf(value);
    }
}
