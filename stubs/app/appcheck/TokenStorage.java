// Stand-in for App Check's StorageHelper: the lazily opened preferences and the log tag.
package app.appcheck;

import com.google.firebase.components.Lazy;

public class TokenStorage {
    public static final Logger LOG = new Logger("StorageHelper");

    public Lazy preferences;

    public static final class Logger {
        public final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }
    }
}
