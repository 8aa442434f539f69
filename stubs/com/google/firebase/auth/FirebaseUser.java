// Stand-in for Firebase Auth's FirebaseUser: uid, display name and email read from a Google ID token's claims (sub, name, email).
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;

    FirebaseUser(String idToken) throws JSONException {
        // A JWT is header.payload.signature; the payload is base64url JSON.
        String payload = idToken.split("\\.")[1];
        JSONObject claims = new JSONObject(new String(
                Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
        // The uid is the token's sub claim, not a Firebase-assigned uid.
        uid = claims.getString("sub");
        displayName = claims.optString("name", null);
        email = claims.optString("email", null);
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
