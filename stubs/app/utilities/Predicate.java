// Stand-in for Firebase Realtime Database's Predicate (compile-level; only library code of the merged classes names it).
package app.utilities;

public interface Predicate {
    boolean isRelevant(Object o);
}
