/*
 * Gets the login screen's background drawable by handing the activity to BackgroundFactory and
 * returning its result.
 */
package core;

import android.graphics.drawable.Drawable;

import app.theme.BackgroundFactory;

import se.talvitec.mumla.app.LoginActivity;

/**
 * Theme pieces of the login screen.
 */
public final class ThemeHelper {
    public static Drawable getLoginBackground(LoginActivity activity) {
        return BackgroundFactory.createBackground(activity);
    }
}
