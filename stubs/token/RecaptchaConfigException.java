// Stand-in for Firebase Auth's reCAPTCHA-config fetch failure.
package token;

public class RecaptchaConfigException extends Exception {
    public RecaptchaConfigException(String message) {
        super(message);
    }
}
