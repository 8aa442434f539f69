// Stand-in for play-services-fido's internal pending-intent callback: completes the task with the intent.
package fido;

import android.app.PendingIntent;
import android.os.IBinder;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.zzr;
import com.google.android.gms.tasks.TaskCompletionSource;

public class TaskCallback implements zzr {
    public final TaskCompletionSource source;

    public TaskCallback(TaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public void zzb(Status status, PendingIntent pendingIntent) {
        source.setResult(pendingIntent);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
