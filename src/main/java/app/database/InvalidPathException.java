/*
 * Unchecked exception that DatabaseReference throws for bad write paths or keys that cannot be
 * encoded, with an optional cause.
 */
package app.database;

public final class InvalidPathException extends RuntimeException {
  public InvalidPathException(String message) {
    super(message);
  }

  public InvalidPathException(String message, Throwable cause) {
    super(message, cause);
  }
}
