// Stand-in for Firebase Realtime Database's change ordering comparator (compile-level; only library code names it).
package app.view;

import java.util.Comparator;

public final class ChangeComparator implements Comparator {
    public final Object generator;

    public ChangeComparator(Object generator) {
        this.generator = generator;
    }

    @Override
    public int compare(Object a, Object b) {
        // Every pair compares equal here, so no change order is imposed.
        return 0;
    }
}
