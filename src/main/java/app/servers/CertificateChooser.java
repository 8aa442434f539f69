/*
 * Lists the certificates stored in the activity's database and handles both row picks and the
 * three buttons in one onClick. The list is read once in the constructor and the rows follow its
 * order, so a row index maps straight to an entry. A picked row goes to StoryEditListener with the
 * chosen certificate; the buttons start generation, import or export.
 */
package app.servers;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.data.CertificateInfo;
import app.extras.DefaultCertificateGenerateTask;
import app.extras.StoryEditListener;
import o6.ServerListFragment;
import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.preference.CertificateExportActivity;
import se.talvitec.mumla.preference.CertificateImportActivity;

/**
 * Client-certificate chooser of the server list: picking one makes it the default; the buttons
 * generate a new one, import one or export one.
 */
public final class CertificateChooser implements DialogInterface.OnClickListener {
    public final ServerListFragment parent;
    public final ArrayList<CertificateInfo> certificates;

    public CertificateChooser(ServerListFragment parent) {
        this.parent = parent;
        // Snapshot taken when the chooser is built; certificates added later appear only in a new
        // chooser.
        this.certificates = ((MumlaActivity) parent.activity).database.getCertificates();
    }

    public final void show() {
        String[] names = new String[certificates.size()];
        for (int i = 0; i < names.length; i++) names[i] = certificates.get(i).name;
        new AlertDialog.Builder(parent.activity)
                .setTitle("Sertifikat")
                .setItems(names, this)
                .setPositiveButton("Buat Baru", this)
                .setNeutralButton("Impor", this)
                .setNegativeButton("Ekspor", this)
                .show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MumlaActivity activity = (MumlaActivity) parent.activity;
        // List rows report their index, 0 and up, while dialog buttons report negative constants,
        // which is how the two are told apart.
        if (which >= 0) {
            new StoryEditListener(7, this, certificates.get(which)).onClick(dialog, which);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            new DefaultCertificateGenerateTask(activity, activity).execute();
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            activity.startActivity(new Intent(activity, CertificateImportActivity.class));
        } else {
            activity.startActivity(new Intent(activity, CertificateExportActivity.class));
        }
    }
}
