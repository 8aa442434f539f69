// Stand-in for Firebase Realtime Database's write-completion listener: completes the write's Task.
package app.util;

import app.database.DatabaseError;

import com.google.android.gms.tasks.TaskCompletionSource;

import database.DbException;

public final class TaskListener {
    public final TaskCompletionSource completionSource;

    public TaskListener(TaskCompletionSource source) {
        this.completionSource = source;
    }

    public void onComplete(DatabaseError error) {
        if (error != null) {
            completionSource.setException(new DbException("Firebase Database error: " + error.message));
        } else {
            completionSource.setResult(null);
        }
    }
}
