// Stand-in for Firebase's retryable failure (token refresh may be retried).
package errors;

public class RetryableException extends Exception {
    public RetryableException(String message) {
        super(message);
    }
}
