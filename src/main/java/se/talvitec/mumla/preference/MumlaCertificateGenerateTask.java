/*
 * Runs as a ProgressTask. doInBackground builds a new client certificate into memory with
 * HumlaCertificateGenerator and names it by formatting the current time into the
 * certificate_export_format string. It then saves the certificate through CertificateStore and
 * returns what the store gives back. onPostExecute, after the base class's handling, shows the new
 * name in a toast, or a failure message when the result is null.
 */
package se.talvitec.mumla.preference;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sahabatnusantara.app.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.data.CertificateResult;
import app.data.CertificateStore;
import app.tasks.ProgressTask;
import se.talvitec.humla.net.HumlaCertificateGenerator;

/**
 * Generates a new client certificate and stores it in the local database under a dated name;
 * the result is null when generation failed.
 */
public class MumlaCertificateGenerateTask extends ProgressTask<Void, CertificateResult> {

    public MumlaCertificateGenerateTask(Context context) {
        super(context);
    }

    @Override
    public String getProgressMessage() {
        return "Membuat sertifikat...";
    }

    @Override
    protected CertificateResult doInBackground(Void... params) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            HumlaCertificateGenerator.generateCertificate(out);
            // The time has second precision, so two certificates generated within the same second
            // get the same name.
            String name = context.getString(R.string.certificate_export_format,
                    new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()));
            CertificateStore store = new CertificateStore(context);
            CertificateResult result = store.save(name, out.toByteArray());
            store.close();
            return result;
        } catch (Exception e) {
            Log.e("CertificateGenerate", "Failed to generate a certificate: " + e);
            // Any exception is logged and turned into null, which onPostExecute reports as a
            // failure.
            return null;
        }
    }

    @Override
    public void onPostExecute(CertificateResult result) {
        super.onPostExecute(result);
        Toast.makeText(context, result != null ? "Sertifikat dibuat: " + result.name : "Gagal membuat sertifikat", Toast.LENGTH_SHORT).show();
    }
}
