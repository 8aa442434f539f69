// Stand-in for Firebase Realtime Database's CompoundWrite (compile-level; only library code of the merged classes names it).
package app.core;

import app.repo.Path;
import app.snapshot.Node;
import app.utilities.ImmutableTree;

public final class CompoundWrite {
    public final ImmutableTree tree = new ImmutableTree();

    public Node getCompleteNode(Path path) {
        return null;
    }

    public CompoundWrite childWrite(Path path) {
        return this;
    }

    public Node apply(Node node) {
        return node;
    }
}
