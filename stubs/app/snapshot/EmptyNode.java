// Stand-in for Firebase Realtime Database's EmptyNode: the node of no value.
package app.snapshot;

public final class EmptyNode {
    public static final Node EMPTY = new Node(null);
}
