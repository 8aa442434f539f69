/*
 * Two Robolectric checks run against the app as it starts: the Application instance and the night
 * mode applied when no theme is stored, and the login screen's server fields and MASUK button as
 * they come up.
 */
package se.talvitec.mumla.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

/** The app starts with its Application and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // one sandbox for all tests: the voice tests use the JDK's TLS
public class LoginActivityTest {

    @Test
    public void startAppliesThemePreference() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MumlaApplication);
        // No stored theme: the default "forceDark".
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void loginScreenOpensWithServerFromConfig() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Running the main looper's pending tasks lets work posted during setup fill the fields
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals("127.0.0.1", activity.serverHostField.getText().toString());
        assertEquals("64740", activity.serverPortField.getText().toString());
        assertTrue(activity.enterButton.isEnabled());
        assertEquals("MASUK", activity.enterButton.getText().toString());
        assertEquals(View.VISIBLE, activity.enterButton.getVisibility());
    }
}
