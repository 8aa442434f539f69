// Stand-in for Firebase Realtime Database's RetryHelper (compile-level; only library code names it).
package scheduling;

public final class TaskScheduler {
    public Object pendingTask;
}
