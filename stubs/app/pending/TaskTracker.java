// Stand-in for a GMS holder of pending task completion sources guarded by a lock.
package app.pending;

import java.util.HashSet;
import java.util.Set;

public class TaskTracker {
    public final Object lock = new Object();
    public final Set pendingTasks = new HashSet();
}
