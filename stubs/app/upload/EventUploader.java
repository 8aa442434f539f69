// Stand-in for datatransport's Uploader: its guard, event store, context and retry scheduler; uploads nothing.
package app.upload;

import android.content.Context;
import app.transport.UploadTarget;

public class EventUploader {
    public Object guard;
    public Object store;
    public Context context;
    public RetryScheduler retryScheduler;

    public void upload(UploadTarget target, int attempt) {
    }

    public interface RetryScheduler {
        void schedule(UploadTarget target, int attempt, boolean force);
    }
}
