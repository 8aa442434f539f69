// Stand-in for Firebase Auth's token refresher: backoff delay, next refresh time, handler and task.
package token;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TokenRefresher {
    public static final Logger LOGGER = new Logger("TokenRefresher");

    public long delaySeconds = 30L;
    public long nextRefreshMillis;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable refreshTask;

    public static final class Logger {
        public final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void info(String message) {
            Log.i(tag, message);
        }

        public void debug(String message) {
            Log.d(tag, message);
        }
    }
}
