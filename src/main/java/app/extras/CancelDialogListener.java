/*
 * Reacts to a dialog being cancelled, with kind choosing how target is cast and what happens. Kind
 * 0 disconnects the MumlaActivity's service and shows a cancelled toast. Kind 1 cancels a
 * ProgressTask. Kind 2 passes the dialog to CertificateExportActivity.cancelExport, and any other
 * value passes it to CertificateImportActivity.cancelImport.
 */
package app.extras;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sahabatnusantara.app.R;

import app.tasks.ProgressTask;

import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.preference.CertificateExportActivity;
import se.talvitec.mumla.preference.CertificateImportActivity;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public CancelDialogListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0 -> {
                MumlaActivity activity = (MumlaActivity) target;
                activity.service.disconnect();
                Toast.makeText(activity, R.string.cancelled, Toast.LENGTH_SHORT).show();
            }
            // Passing true to cancel lets the task be interrupted if it is already running.
            case 1 -> ((ProgressTask) target).cancel(true);
            case 2 -> CertificateExportActivity.cancelExport((CertificateExportActivity) target, dialog);
            default -> CertificateImportActivity.cancelImport((CertificateImportActivity) target, dialog);
        }
    }
}
