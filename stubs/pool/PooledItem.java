// Stand-in for a pooled holder returned to its queue: value and owner.
package pool;

public class PooledItem {
    public Object value;
    public Object owner;
}
