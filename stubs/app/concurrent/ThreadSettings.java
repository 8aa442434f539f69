// Stand-in for firebase-common's CustomThreadFactory settings: thread priority and optional StrictMode policy.
package app.concurrent;

import android.os.StrictMode;

public class ThreadSettings {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}
