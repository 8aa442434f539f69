// Stand-in for Firebase Realtime Database's Pair of a write's Task and its completion listener.
package app.util;

import com.google.android.gms.tasks.Task;

public final class TaskWrapper {
    public final Task task;
    public final TaskListener listener;

    public TaskWrapper(Task task, TaskListener listener) {
        this.task = task;
        this.listener = listener;
    }
}
