// Stand-in for Glide's GlideExecutor thread factory settings read by its worker runnable.
package threads;

public class WorkerThread {
    public boolean preventNetworkOperations;
    public Object uncaughtStrategy;
}
