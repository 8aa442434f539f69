/*
 * Handles button presses on dialogs owned by a MumlaActivity, with kind picking the action. Kinds
 * 0 and 1 mark the service's error as shown, and kind 1 also reopens LoginActivity and finishes
 * this activity. Kind 2 starts default certificate generation and sets firstRun to false. Any
 * other kind disconnects the service and returns to LoginActivity.
 */
package app.extras;

import android.content.DialogInterface;
import android.content.Intent;

import se.talvitec.mumla.app.LoginActivity;
import se.talvitec.mumla.app.MumlaActivity;

public final class MumlaDialogClickListener implements DialogInterface.OnClickListener {
    public final int         kind;
    public final MumlaActivity activity;

    public MumlaDialogClickListener(MumlaActivity activity, int kind) {
        this.kind     = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {

            case 0 -> {
                // The service may be null, so the mark is skipped in that case instead of
                // throwing.
                if (activity.service != null) activity.service.markErrorShown();
            }

            case 1 -> {
                if (activity.service != null) activity.service.markErrorShown();
                Intent reconnectIntent = new Intent(activity, LoginActivity.class);
                // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
                // activities above it are cleared. finish() then removes this activity as well.
                reconnectIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(reconnectIntent);
                activity.finish();
            }

            case 2 -> {
                new DefaultCertificateGenerateTask(activity, activity).execute();
                // firstRun is set to false right after generation starts, not when it ends.
                // apply() writes the preference in the background.
                activity.settings.preferences.edit().putBoolean("firstRun", false).apply();
            }

            default -> {
                // The disconnect is skipped when no service is bound, but the user is still sent
                // to the login screen.
                if (activity.service != null) activity.service.disconnect();
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                loginIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(loginIntent);
                activity.finish();
            }
        }
    }
}
