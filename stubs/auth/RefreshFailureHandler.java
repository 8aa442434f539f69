// Stand-in for Firebase Auth's token-refresh failure listener: the refresher it reschedules.
package auth;

import token.TokenRefresher;

public class RefreshFailureHandler {
    public TokenRefresher refresher;
}
