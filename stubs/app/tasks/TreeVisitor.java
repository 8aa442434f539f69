// Stand-in for Firebase Realtime Database's ImmutableTree.TreeVisitor (compile-level; only library code names it).
package app.tasks;

import app.repo.Path;

public interface TreeVisitor {
    Object combine(Path path, Object value, Object accumulator);
}
