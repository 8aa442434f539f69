// Stand-in for Glide's package-private DiskCacheWriteLocker.WriteLockPool: keeps up to a fixed number of free locks.
package app.locks;

import app.disk.WriteLock;
import java.util.ArrayDeque;

public class LockPool {
    public final int maxSize;
    public final ArrayDeque<WriteLock> pool = new ArrayDeque<>();

    public LockPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public void release(WriteLock lock) {
        synchronized (pool) {
            if (pool.size() < maxSize) {
                pool.offer(lock);
            }
        }
    }
}
