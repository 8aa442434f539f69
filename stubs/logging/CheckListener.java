// Stand-in for Firebase Realtime Database's LogWrapper (compile-level): debug logging is off.
package logging;

public final class CheckListener {
    public boolean isLoggingEnabled() {
        return false;
    }

    public void debug(String message, Throwable error) {
    }
}
