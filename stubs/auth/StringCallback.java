// Stand-in for Firebase Auth's internal string-result callback (reCAPTCHA/token flows).
package auth;

public interface StringCallback {
    void onResult(String result);

    void onError(String error);
}
