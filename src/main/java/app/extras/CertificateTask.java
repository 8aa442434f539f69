/*
 * Runs the two steps of entering a server from the login screen, chosen by mode. Mode 0 runs on a
 * background thread. If no client certificate is stored yet, it generates one, saves it under a
 * timestamped name and records its id in the preferences. It then posts a mode 1 copy of itself to
 * the main looper. Mode 1 builds a server entry from host, port and username, opens the main
 * activity with it and finishes the login screen. Certificate failures are only logged, so the
 * connection step still follows without a certificate.
 */
package app.extras;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sahabatnusantara.app.R;

import se.talvitec.mumla.app.LoginActivity;
import se.talvitec.mumla.app.MumlaActivity;

public final class CertificateTask implements Runnable {
    public final LoginActivity activity;
    public final String host;
    public final int port;
    public final String username;

    public CertificateTask(LoginActivity activity, String host, int port, String username,
            int mode) {
        this.activity = activity;
        this.host = host;
        this.port = port;
        this.username = username;
        // Mode 0 does the certificate work off the UI thread. Any other value starts activities,
        // so it is only reached through the main-looper post.
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                LoginActivity activity = this.activity;
                if (!activity.prefs.hasCertificate()) {
                    try {
                        // Pembuatan Sertifikat Otomatis
                        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                        // The generator writes the certificate bytes into the in-memory stream,
                        // and the store then receives them as one array.
                        se.talvitec.humla.net.HumlaCertificateGenerator
                                .generateCertificate(baos);
                        String name = activity.getString(
                                R.string.certificate_export_format,
                                new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", java.util.Locale.getDefault())
                                        .format(new java.util.Date()));
                        app.data.CertificateStore certStore = new app.data.CertificateStore(
                                activity);
                        app.data.CertificateResult listedCertificate = certStore
                                .save(name, baos.toByteArray());
                        // The preferences keep the id from the stored result so later code can
                        // find this certificate again.
                        long certId = listedCertificate.id;
                        certStore.close();
                        activity.prefs.setCertificateId(certId);
                        android.util.Log.d("LoginActivity", "Sertifikat otomatis dibuat, ID: " + certId);
                    } catch (Exception e) {
                        // After a failure, control still falls through to the mode 1 post, so
                        // login continues without a certificate.
                        android.util.Log.e("LoginActivity", "Gagal membuat sertifikat otomatis: " + e.getMessage());
                    }
                }
                // Mengirim ulang tugas ke Handler UI untuk langsung menyambung
                new Handler(Looper.getMainLooper()).post(new CertificateTask(activity, this.host, this.port, this.username, 1));
                return;
            default:
                // Navigation is skipped if the login screen is already closing, or if the host is
                // null or the port is -1. In that case the enter button stays disabled as the
                // click handler left it.
                if (!this.activity.isFinishing() && !this.activity.isDestroyed() && this.host != null && this.port != -1) {
                    // Buat objek Server untuk MumlaActivity
                    se.talvitec.humla.model.Server testServer = new se.talvitec.humla.model.Server(-1, "SAHABAT NUSANTARA", this.host, this.port, this.username, "");

                    // Arahkan ke MumlaActivity
                    Intent mumlaIntent = new Intent(this.activity, MumlaActivity.class);
                    mumlaIntent.putExtra("EXTRA_CONNECT_SERVER", testServer);
                    mumlaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivity(mumlaIntent);
                    // Finishing the login activity takes it off the back stack, so pressing back
                    // does not return to it.
                    this.activity.finish();
                }
                return;
        }
    }
    public final int mode;
}
