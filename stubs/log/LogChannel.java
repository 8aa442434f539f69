// Stand-in for the measurement SDK's per-level log channel.
package log;

import android.util.Log;

public class LogChannel {
    public final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        // Logs at every priority; the SDK first checks Log.isLoggable.
        Log.println(priority, "FA", message);
    }

    public void logArg(String message, Object arg) {
        log(message + ": " + arg);
    }

    public void logArgs(String message, Object arg1, Object arg2) {
        log(message + ": " + arg1 + ", " + arg2);
    }
}
