/*
 * Wraps a ThreadPoolExecutor and exposes it as an ExecutorService. Every ExecutorService method
 * and toString forward straight to the pool held in executor, so queued work, shutdown and
 * termination state all live in that single pool. close is the exception: it does not touch the
 * pool directly but passes this wrapper to f.p.
 */
package app.concurrent;

import com.google.android.material.datepicker.f;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingExecutorService implements ExecutorService, AutoCloseable {

    public static volatile int counter;
    public static final long keepAliveMillis = TimeUnit.SECONDS.toMillis(10L);
    /**
     * The constructor stores the given pool reference as is, so whoever created the pool shares
     * it, and a shutdown through either reference affects both.
     */
    public final ThreadPoolExecutor executor;

    public DelegatingExecutorService(final ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void close() {
        // Unlike shutdown, this does not call the pool; what closing does depends entirely on f.p,
        // which receives this wrapper.
        f.p(this);
    }

    @Override
    public void execute(final Runnable command) {
        executor.execute(command);
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        // As defined by ThreadPoolExecutor, the returned list holds the queued tasks that never
        // started, and running tasks are interrupted.
        return executor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public boolean awaitTermination(final long timeout, final TimeUnit unit)
            throws InterruptedException {
        // Returns false if the timeout elapses before every task has finished after a shutdown
        // request.
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        // Any exception thrown by the task is not raised here but is captured in the returned
        // Future and rethrown from its get.
        return executor.submit(task);
    }

    @Override
    public <T> Future<T> submit(final Runnable task, final T result) {
        return executor.submit(task, result);
    }

    @Override
    public Future<?> submit(final Runnable task) {
        return executor.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        // Blocks until every task has completed, normally or by exception, then returns their
        // Futures in the collection's iteration order.
        return executor.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks,
                                         final long timeout, final TimeUnit unit)
            throws InterruptedException {
        return executor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(final Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        // Returns the result of one task that completed without throwing and cancels the rest; if
        // none succeeds, an ExecutionException is thrown.
        return executor.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(final Collection<? extends Callable<T>> tasks, final long timeout,
                           final TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }

    @Override
    public String toString() {
        return executor.toString();
    }

}
