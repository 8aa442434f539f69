// Stand-in for Glide's package-private bitmap_recycle.Poolable: returns a key to its pool.
package app.pool;

public interface Poolable {
    void offer();
}
