package se.talvitec.mumla.app;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import se.talvitec.mumla.preference.KeySelectPreferenceDialogFragment;

/** J25: the theme and language preferences take effect at once; the push-to-talk key dialog stores the key pressed. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PreferencesTest {

    @Test
    public void themeLanguageAndTalkKey() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        KeySelectPreferenceDialogFragment keys = new KeySelectPreferenceDialogFragment();
        keys.showNow(login.getSupportFragmentManager(), "talkKey");
        AlertDialog dialog = (AlertDialog) keys.getDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(KeyEvent.KEYCODE_VOLUME_DOWN, prefs.getInt(KeySelectPreferenceDialogFragment.PREF_TALK_KEY, 0));
        prefs.edit().putString("theme", "forceLight").apply();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        prefs.edit().putString("theme", "sepia").apply();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("forceDark", prefs.getString("theme", null));
        prefs.edit().putString("language", "id").apply();
        assertEquals("id", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        prefs.edit().putString("language", "system").apply();
        assertEquals("", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }
}
