/*
 * Builds named worker threads in two layers. Each Runnable is wrapped in a TaskRunnable that also
 * receives this factory, then a PlainThreadFactory creates the thread for the wrapped task, and
 * the thread is renamed with a running number. The flags and uncaught strategy are held in public
 * fields next to that counter.
 */
package app.concurrent;

import app.dispatch.TaskRunnable;
import com.bumptech.glide.load.engine.executor.GlideExecutor.UncaughtThrowableStrategy;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final PlainThreadFactory delegate;
    public final boolean preventNetworkOperations;
    /**
     * Supplies the numeric suffix of thread names; getAndIncrement keeps the numbers distinct when
     * threads are created concurrently.
     */
    public final AtomicInteger threadCounter = new AtomicInteger();
    public final String threadName;
    public final UncaughtThrowableStrategy uncaughtStrategy;

    public NamedThreadFactory(final PlainThreadFactory delegate, final String threadName,
                              final boolean preventNetworkOperations) {
        this.delegate = delegate;
        this.threadName = threadName;
        uncaughtStrategy = UncaughtThrowableStrategy.DEFAULT;
        this.preventNetworkOperations = preventNetworkOperations;
    }

    @Override
    public Thread newThread(final Runnable r) {
        final TaskRunnable wrapped = new TaskRunnable(5, this, r);
        final Thread result = delegate.newThread(wrapped);
        // With threadName "disk-cache", the first two threads are named glide-disk-cache-thread-0
        // and glide-disk-cache-thread-1.
        result.setName("glide-" + threadName + "-thread-" + (threadCounter.getAndIncrement()));
        return result;
    }

}
