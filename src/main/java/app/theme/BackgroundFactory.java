/*
 * Builds a PatternBackgroundDrawable with fresh drawing objects on each call and sets its dark
 * flag from the context's current night-mode setting.
 */
package app.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import java.util.Random;

import app.ui.PatternBackgroundDrawable;

/**
 * The app's patterned background (login screen and swipe rooms), dark in night mode.
 */
public final class BackgroundFactory {
    public static Drawable createBackground(Context context) {
        PatternBackgroundDrawable background = new PatternBackgroundDrawable();
        background.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.path = new Path();
        background.random = new Random();
        // Only the night bits of uiMode are compared, so night yes gives a dark background and
        // night no or undefined a light one.
        background.dark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        return background;
    }
}
