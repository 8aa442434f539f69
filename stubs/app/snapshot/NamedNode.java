// Stand-in for Firebase Realtime Database's NamedNode: a child key with its node.
package app.snapshot;

public final class NamedNode {
    public final ChildKey name;
    public final Node node;

    public NamedNode(ChildKey name, Node node) {
        this.name = name;
        this.node = node;
    }
}
