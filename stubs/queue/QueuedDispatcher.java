// Stand-in for kotlinx.coroutines' internal LimitedDispatcher: a task queue over a parent dispatcher.
package queue;

import java.util.concurrent.ConcurrentLinkedQueue;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public class QueuedDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public QueuedDispatcher(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public Runnable pollTask() {
        return queue.poll();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Only queues; the real LimitedDispatcher also has the parent run it.
        queue.add(block);
    }
}
