package se.talvitec.mumla.preference;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.sahabatnusantara.app.R;

/**
 * The drawer's "Pengaturan" page (res/xml/settings.xml): theme and language, which MumlaApplication
 * applies as they change, the transmit mode and toggle that AppSettings reads, and the push-to-talk
 * key row, which asks for the key in {@link KeySelectPreferenceDialogFragment}.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
        // settings.xml must hold a preference keyed "talkKey"; without it findPreference returns
        // null and this line throws.
        findPreference(KeySelectPreferenceDialogFragment.PREF_TALK_KEY).setOnPreferenceClickListener(preference -> {
            new KeySelectPreferenceDialogFragment().show(getParentFragmentManager(), KeySelectPreferenceDialogFragment.PREF_TALK_KEY);
            // true marks the click as handled.
            return true;
        });
    }
}
