// Stand-in for Firebase Realtime Database's write-completion listener: completes the write's Task.
package app.util;

import app.database.DatabaseError;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskListener {
    public final TaskCompletionSource source;

    public TaskListener(TaskCompletionSource source) {
        this.source = source;
    }

    public void onComplete(DatabaseError error) {
        if (error != null) {
            source.setException(new IllegalStateException(error.message));
        } else {
            source.setResult(null);
        }
    }
}
