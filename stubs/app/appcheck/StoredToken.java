// Stand-in for App Check's DefaultAppCheckToken: token text, receive time and lifetime.
package app.appcheck;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredToken {
    public String token;
    public long receivedAt;
    public long expiresIn;

    public static StoredToken fromJson(String json) {
        StoredToken stored = new StoredToken();
        try {
            JSONObject object = new JSONObject(json);
            stored.token = object.getString("token");
            stored.receivedAt = object.getLong("receivedAt");
            stored.expiresIn = object.getLong("expiresIn");
        } catch (JSONException e) {
            return null;
        }
        return stored;
    }

    /**
     * Leaves receivedAt and expiresIn at 0, whereas App Check derives the lifetime from the
     * token's claims.
     */
    public static StoredToken fromRawToken(String token) {
        StoredToken stored = new StoredToken();
        stored.token = token;
        return stored;
    }
}
