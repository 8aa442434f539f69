/*
 * Sets the worker's closed flag while holding the worker's lock, then calls finish() on the worker
 * after releasing that lock.
 */
package app.social;

public final class CloseTask {

    public final CacheWorker worker;

    public CloseTask(CacheWorker cacheWorker) {
        this.worker = cacheWorker;
    }

    public final void close() {
        CacheWorker cacheWorker = this.worker;
        synchronized (cacheWorker) {
            cacheWorker.closed = true;
        }
        this.worker.finish();
    }
}
