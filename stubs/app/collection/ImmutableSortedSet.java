// Stand-in for Firebase's ImmutableSortedSet (compile-level; only library code of the merged classes names it).
package app.collection;

import java.util.TreeMap;

public final class ImmutableSortedSet {
    public final Entries map = new Entries();

    public static final class Entries extends TreeMap {
        public Object predecessor(Object key) {
            return lowerKey(key);
        }
    }
}
