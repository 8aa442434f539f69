// Stand-in for Firebase Auth's internal RecaptchaActivity: its static state field c.
package com.google.firebase.auth.internal;

public class RecaptchaActivity {
    public static Object c;
}
