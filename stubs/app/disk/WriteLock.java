// Stand-in for Glide's package-private DiskCacheWriteLocker.WriteLock: a lock and its holder count.
package app.disk;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WriteLock {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
