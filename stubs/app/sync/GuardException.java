// Stand-in for datatransport's SynchronizationException: the store lock could not be taken.
package app.sync;

public class GuardException extends Exception {
    public GuardException(String message, Throwable cause) {
        super(message, cause);
    }
}
