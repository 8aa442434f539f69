// Stand-in for reCAPTCHA Enterprise's RecaptchaAction (not served): an action name.
package com.google.android.recaptcha;

public class RecaptchaAction {
    public final String action;

    public RecaptchaAction(String action) {
        this.action = action;
    }
}
