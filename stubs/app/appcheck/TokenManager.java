// Stand-in for App Check's DefaultFirebaseAppCheck: its token storage and cached token.
package app.appcheck;

public class TokenManager {
    public TokenStorage storage;
    public StoredToken cachedToken;
}
