// Stand-in for Firebase Realtime Database's RequestResultCallback (compile-level; only library code names it).
package app.dispatch;

public interface ResultCallback {
    void handleStringPair(String errorCode, String errorMessage);
}
