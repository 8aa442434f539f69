// Stand-in for Firebase Auth's GoogleAuthProvider: makes the credential from a Google ID token (the access token is not used).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
