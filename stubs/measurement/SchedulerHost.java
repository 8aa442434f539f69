// Stand-in for the measurement SDK's scheduler host (obfuscated zzd/zzl accessors).
package measurement;

import android.os.Handler;
import android.os.Looper;

public class SchedulerHost {
    public void zzd() {
    }

    public Handler zzl() {
        return new Handler(Looper.getMainLooper());
    }
}
