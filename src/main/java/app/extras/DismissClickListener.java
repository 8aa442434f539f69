/*
 * Click handler that dismisses the AlertDialog it was built with; every mode value, including
 * values outside 0 to 2, reaches a branch that calls dismiss.
 */
package app.extras;

import android.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    
    public final AlertDialog dialog;
    public final int mode;
    
    public DismissClickListener(AlertDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
