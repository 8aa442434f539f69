/*
 * Wraps one SQLite file with six tables: servers, favourite channels and access tokens per server,
 * stored PKCS12 certificates, and two per-server user lists for local mute and local ignore. The
 * public data methods open the readable or writable database themselves and run one statement.
 * Reads copy every cursor row into a list before closing the cursor. Servers and certificates get
 * ids from SQLite autoincrement keys, which the insert paths hand back to the caller.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import se.talvitec.humla.model.Server;

/**
 * The app's local database: saved servers, favourite channels, access tokens, client
 * certificates and the users muted or ignored locally, per server.
 */
public class CertificateStore extends SQLiteOpenHelper {

    public CertificateStore(Context context) {
        // Version 1. SQLiteOpenHelper creates the file and calls onCreate on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        super(context, "mumla.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE server (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, host TEXT,"
                + " port INTEGER, username TEXT, password TEXT)");
        db.execSQL("CREATE TABLE favourites (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel INTEGER,"
                + " server INTEGER)");
        db.execSQL("CREATE TABLE tokens (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT,"
                + " server INTEGER)");
        db.execSQL("CREATE TABLE certificates (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " data BLOB)");
        // The UNIQUE pair makes a second mute or ignore of the same user on the same server a
        // conflict, which addUser ignores.
        db.execSQL("CREATE TABLE local_mute (server INTEGER, user INTEGER, UNIQUE (server, user))");
        db.execSQL("CREATE TABLE local_ignore (server INTEGER, user INTEGER, UNIQUE (server, user))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Server> getServers() {
        ArrayList<Server> servers = new ArrayList<>();
        // Columns are read by position, so this array's order must match the Server constructor's
        // arguments below.
        Cursor cursor = getReadableDatabase().query("server",
                new String[] {"_id", "name", "host", "port", "username", "password"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            servers.add(new Server(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return servers;
    }

    /** Adds the server and gives it its new row id. */
    public void k(Server server) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that -1 then
        // becomes the server's id.
        server.setId(getWritableDatabase().insert("server", null, serverValues(server)));
    }

    public void updateServer(Server server) {
        // Matches on the stored id only. Every other column is overwritten from the object, and a
        // server whose id has no row changes nothing.
        getWritableDatabase().update("server", serverValues(server), "_id=?",
                new String[] {String.valueOf(server.getId())});
    }

    /**
     * No _id is put, so inserts get a fresh autoincrement key and updates leave the key alone.
     */
    private static ContentValues serverValues(Server server) {
        ContentValues values = new ContentValues();
        values.put("name", server.getName());
        values.put("host", server.getHost());
        values.put("port", server.getPort());
        values.put("username", server.getUsername());
        values.put("password", server.getPassword());
        return values;
    }

    public ArrayList<String> getAccessTokens(long serverId) {
        ArrayList<String> tokens = new ArrayList<>();
        // No ordering is given, so tokens come back in whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().query("tokens", new String[] {"value"}, "server=?",
                new String[] {String.valueOf(serverId)}, null, null, null);
        while (cursor.moveToNext()) {
            tokens.add(cursor.getString(0));
        }
        cursor.close();
        return tokens;
    }

    public void addAccessToken(long serverId, String token) {
        ContentValues values = new ContentValues();
        values.put("server", serverId);
        values.put("value", token);
        // The tokens table has no unique constraint, so adding the same token twice stores two
        // rows.
        getWritableDatabase().insert("tokens", null, values);
    }

    public void removeAccessToken(long serverId, String token) {
        // Deletes every row with this server and value, so duplicates all go at once.
        getWritableDatabase().delete("tokens", "server=? AND value=?",
                new String[] {String.valueOf(serverId), token});
    }

    /** Stores a PKCS12 client certificate under the given name. */
    public CertificateResult save(String name, byte[] pkcs12) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", pkcs12);
        // The returned id is the new row id, or -1 if the insert failed.
        return new CertificateResult(getWritableDatabase().insert("certificates", null, values), name);
    }

    public ArrayList<CertificateInfo> getCertificates() {
        ArrayList<CertificateInfo> certificates = new ArrayList<>();
        // The blob column is left out, so listing certificates never loads their bytes;
        // getCertificate fetches them by id.
        Cursor cursor = getReadableDatabase().query("certificates", new String[] {"_id", "name"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            certificates.add(new CertificateInfo(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        return certificates;
    }

    /** The PKCS12 bytes of the certificate, or null when there is none with that id. */
    public byte[] getCertificate(long id) {
        Cursor cursor = getReadableDatabase().query("certificates", new String[] {"data"}, "_id=?",
                new String[] {String.valueOf(id)}, null, null, null);
        // moveToFirst is false for an unknown id, which gives null.
        byte[] data = cursor.moveToFirst() ? cursor.getBlob(0) : null;
        cursor.close();
        return data;
    }

    public void addLocalMutedUser(long serverId, int userId) {
        addUser("local_mute", serverId, userId);
    }

    public void removeLocalMutedUser(long serverId, int userId) {
        removeUser("local_mute", serverId, userId);
    }

    public void addLocalIgnoredUser(long serverId, int userId) {
        addUser("local_ignore", serverId, userId);
    }

    public void removeLocalIgnoredUser(long serverId, int userId) {
        removeUser("local_ignore", serverId, userId);
    }

    private void addUser(String table, long serverId, int userId) {
        ContentValues values = new ContentValues();
        values.put("server", serverId);
        values.put("user", userId);
        // CONFLICT_IGNORE together with the tables' UNIQUE pair turns a repeated add into a no-op
        // instead of an error.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private void removeUser(String table, long serverId, int userId) {
        getWritableDatabase().delete(table, "server=? AND user=?",
                new String[] {String.valueOf(serverId), String.valueOf(userId)});
    }
}
