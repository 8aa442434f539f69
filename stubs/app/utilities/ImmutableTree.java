// Stand-in for Firebase Realtime Database's ImmutableTree (compile-level; only library code of the merged classes names it).
package app.utilities;

import java.util.HashMap;

public final class ImmutableTree {
    public Object value;
    public final Object children = new HashMap().entrySet();

    public boolean isEmpty() {
        return value == null;
    }
}
