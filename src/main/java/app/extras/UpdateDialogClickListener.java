/*
 * Button handler for an update dialog. It opens the download URL with whatever app handles VIEW
 * intents, and shows a toast if none can. If closeApp is set, it then closes every activity in the
 * task. The callback's target must be a LoginActivity, or the cast fails.
 */
package app.extras;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.tasks.DispatchingCallback;
import se.talvitec.mumla.app.LoginActivity;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {

    public final DispatchingCallback callback;

    public final String downloadUrl;

    public final boolean closeApp;

    public UpdateDialogClickListener(DispatchingCallback callback, String url, boolean finishAfter) {
        this.callback = callback;
        this.downloadUrl = url;
        this.closeApp = finishAfter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        LoginActivity activity = (LoginActivity) this.callback.target;
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl)));
        } catch (Exception e) {
            Toast.makeText(activity, "Gagal membuka link update.", Toast.LENGTH_SHORT).show();
        }
        // This runs even when opening the link failed, so a required update still closes the app.
        if (this.closeApp) activity.finishAffinity();
    }
}
