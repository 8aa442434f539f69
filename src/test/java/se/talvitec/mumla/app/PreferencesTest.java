package se.talvitec.mumla.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.sahabatnusantara.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import se.talvitec.humla.model.TalkState;
import se.talvitec.mumla.preference.KeySelectPreferenceDialogFragment;
import se.talvitec.mumla.preference.SettingsFragment;

/** The drawer's settings page: the push-to-talk key row stores a key that then talks; theme and language take effect at once. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PreferencesTest {

    /** The night mode is process-wide: back to the app's default, so later tests' activities are not recreated. */
    @After
    public void darkAgain() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    /**
     * Clicks the list preference under key and taps entry item. The never-true waits are plain 100
     * ms pauses: one for the dialog to show, one for the choice to apply.
     */
    private static void choose(SettingsFragment page, String key, int item) {
        page.findPreference(key).performClick();
        AppHost.waitFor(() -> false, 100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        AppHost.waitFor(() -> false, 100);
    }

    @Test
    public void settingsPageSetsTalkKeyThemeAndLanguage() {
        AppHost host = new AppHost();
        MumlaActivity main = host.connect("PrefsBudi");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Position 8 of the drawer is the settings row. It moves if the drawer's order changes.
        main.drawerList.performItemClick(null, 8, 8); // "Pengaturan"
        AppHost.waitFor(() -> false, 100);
        SettingsFragment page = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        page.findPreference(KeySelectPreferenceDialogFragment.PREF_TALK_KEY).performClick();
        AppHost.waitFor(() -> false, 100);
        AlertDialog keys = (AlertDialog) ShadowDialog.getLatestDialog();
        // A full press, down then up. The stored value is the key code itself.
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        // 0 is the default here, read when no key was stored.
        assertEquals(KeyEvent.KEYCODE_VOLUME_DOWN, prefs.getInt(KeySelectPreferenceDialogFragment.PREF_TALK_KEY, 0));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(AppHost.waitFor(() -> main.service.HumlaSession().getSessionUser().getTalkState() == TalkState.TALKING, 5000));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Checked with no wait, so releasing the key has to stop talking at once.
        assertEquals(TalkState.PASSIVE, main.service.HumlaSession().getSessionUser().getTalkState());
        // With voice detection the room hides its push-to-talk control, and the key does not talk either.
        choose(page, "audioInputMethod", 0); // "Deteksi suara"
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // A fixed pause: under voice detection the key must have no effect for the whole 200 ms.
        AppHost.waitFor(() -> false, 200);
        assertEquals(TalkState.PASSIVE, main.service.HumlaSession().getSessionUser().getTalkState());

        // (Last, as each may recreate the activity.)
        choose(page, "language", 1); // "Bahasa Indonesia"
        assertEquals("id", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        choose(page, "language", 0); // "Ikuti sistem": the device's language again
        assertEquals("", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        choose(page, "theme", 1); // "Terang"
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
