// Stand-in for Firebase Realtime Database's ImmutableTree.TreeVisitor over nodes (compile-level; only library code names it).
package database;

import app.repo.Path;
import app.snapshot.Node;

public interface PathVisitor {
    Object visit(Path path, Node node);
}
