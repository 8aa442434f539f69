/*
 * Intercepts the back press: while the service reports a connection it asks for confirmation
 * naming the target server, and otherwise it lets the press continue past itself.
 */
package app.extras;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sahabatnusantara.app.R;

import se.talvitec.mumla.app.MumlaActivity;

public final class BackPressHandler extends OnBackPressedCallback {
    public final MumlaActivity activity;

    public BackPressHandler(MumlaActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        MumlaActivity act = activity;
        if (act.service != null && act.service.isConnected()) {
            new MaterialAlertDialogBuilder(act)
                    .setMessage(act.getString(R.string.disconnectSure,
                            act.service.getTargetServer().getName()))
                    .setPositiveButton(R.string.confirm,
                            new DialogClickListener(this, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            // Disabling first makes the dispatcher skip this callback, so the re-dispatched press
            // reaches the next handler instead of looping back here; re-enabling then restores
            // interception for later presses.
            setEnabled(false);
            act.getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    }
}
