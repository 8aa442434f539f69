// Stand-in for Firebase Realtime Database's DatabaseException: the error a failed write's Task ends with.
package database;

public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }
}
