// Stand-in for Glide's package-private GroupedLinkedMap.LinkedEntry: a self-linked node with its key and values.
package app.pool;

import java.util.ArrayList;

public class LinkedEntry {
    public final Object key;
    public ArrayList values;
    public LinkedEntry next;
    public LinkedEntry previous;

    public LinkedEntry(Object key) {
        this.key = key;
        next = this;
        previous = this;
    }
}
