/*
 * Shows the stored client certificates by name in a list dialog; choosing one writes its bytes
 * from CertificateStore to "<name>.p12" in the app's external files folder and reports the outcome
 * in a toast. The store is opened in onCreate and kept in a field for the click handler, then
 * closed in onDestroy. The certificates list is indexed by the dialog's item position, so the
 * names array and the list must stay in the same order.
 */
package se.talvitec.mumla.preference;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.data.CertificateInfo;
import app.data.CertificateStore;
import app.extras.CancelDialogListener;

/**
 * Lets the user pick a stored client certificate and writes it as "<name>.p12" into the app's
 * external files folder; closes when done or cancelled.
 */
public class CertificateExportActivity extends AppCompatActivity implements DialogInterface.OnClickListener {
    public CertificateStore store;
    public ArrayList<CertificateInfo> certificates;

    public static void cancelExport(CertificateExportActivity activity, DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = new CertificateStore(this);
        certificates = store.getCertificates();
        String[] names = new String[certificates.size()];
        for (int i = 0; i < names.length; i++) names[i] = certificates.get(i).name;
        new AlertDialog.Builder(this)
                .setTitle("Ekspor Sertifikat")
                .setItems(names, this)
                .setOnCancelListener(new CancelDialogListener(this, 2))
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CertificateInfo certificate = certificates.get(which);
        // getExternalFilesDir(null) is the app's own external folder; a certificate named "work"
        // becomes work.p12 there, replacing any file of that name.
        File file = new File(getExternalFilesDir(null), certificate.name + ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(store.getCertificate(certificate.id));
            Toast.makeText(this, "Disimpan ke " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Gagal mengekspor: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Finishes after either outcome, so one export is done per launch.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The store stays open while the dialog shows because onClick still reads from it; it is
        // closed only here.
        store.close();
        super.onDestroy();
    }
}
