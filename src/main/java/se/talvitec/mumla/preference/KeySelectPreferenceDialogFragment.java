/*
 * Shows a dialog whose key listener stores the next released hardware key, except Back, as the
 * push-to-talk key code in the default shared preferences, names it in a toast and closes.
 * onKeyChosen handles button clicks: it removes the stored key only for the negative button and
 * dismisses the dialog for any button.
 */
package se.talvitec.mumla.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.extras.DialogClickListener;

/**
 * Asks for the hardware key used as push-to-talk: the next key pressed is stored under
 * {@link #PREF_TALK_KEY}; "Hapus" clears it.
 */
public class KeySelectPreferenceDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Also used by the settings screen as the key of the row that opens this dialog and as the tag
     * it is shown under.
     */
    public static final String PREF_TALK_KEY = "talkKey";

    /** Button handler of the dialog: the negative button clears the key. */
    public static void onKeyChosen(KeySelectPreferenceDialogFragment fragment, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).edit().remove(PREF_TALK_KEY).apply();
        }
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("Tombol Push-to-Talk")
                .setMessage("Tekan tombol yang dipakai untuk bicara.")
                .setNegativeButton("Hapus", new DialogClickListener(this, 8))
                .setNeutralButton(android.R.string.cancel, new DialogClickListener(this, 8))
                .create();
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is left to the dialog so it still closes it, and only key-up is handled so one
        // press is stored once instead of on both down and up; returning false keeps the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
        // The raw KeyEvent code is stored, for example KEYCODE_VOLUME_DOWN; apply writes it
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putInt(PREF_TALK_KEY, keyCode).apply();
        Toast.makeText(requireContext(), KeyEvent.keyCodeToString(keyCode), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        // Returning true consumes the key-up so it is not handled again.
        return true;
    }
}
