/*
 * Click handler that closes the alert dialog it was given.
 */
package app.room;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissListener implements View.OnClickListener {

    public final int actionId;
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Both case 0 and the default branch call dismiss(), so every actionId closes the dialog.
        switch (actionId) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
