// Stand-in for Firebase Realtime Database's DatabaseError: the reason a read or write failed.
package app.database;

public final class DatabaseError {
    public final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromStatus(String status, String reason) {
        return new DatabaseError(reason == null ? status : status + ": " + reason);
    }
}
