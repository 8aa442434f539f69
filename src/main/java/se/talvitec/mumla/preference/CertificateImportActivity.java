/*
 * Lets the user pick a file with the system content picker, reads it fully into memory and tries
 * to load it as a PKCS12 key store, first with an empty password. If loading fails, a password
 * dialog appears, and onPasswordEntered calls tryImport again on the same in-memory stream. On
 * success the key store is saved again with an empty password into CertificateStore, under the
 * picked Uri's last path segment. Each outcome other than showing the password prompt finishes the
 * activity.
 */
package se.talvitec.mumla.preference;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;

import app.data.CertificateStore;
import app.extras.ActionClickListener2;
import app.extras.CancelDialogListener;

/**
 * Imports a PKCS12 client certificate chosen by the user. A file with a password asks for it (and
 * again after a wrong one); the certificate is stored without a password, under the file's name.
 */
public class CertificateImportActivity extends AppCompatActivity {
    /**
     * Registered in a field initializer so it exists before the activity starts, as the Activity
     * Result API requires; the chosen content Uri, or null, goes to onPicked.
     */
    public final ActivityResultLauncher<String> picker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicked);

    public static void cancelImport(CertificateImportActivity activity, DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }

    /** Password dialog's positive button: tries the typed password. */
    public static void onPasswordEntered(CertificateImportActivity activity, EditText passwordField, String name, InputStream data, DialogInterface dialog, int which) {
        // The same stream is passed back; tryImport resets it to the start before each attempt.
        activity.tryImport(name, data, passwordField.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched only on a fresh start, so a recreated activity does not open a second picker.
        if (savedInstanceState == null) picker.launch("*/*");
    }

    public final void onPicked(Uri uri) {
        // A null Uri means the picker was closed without a choice.
        if (uri == null) {
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies up to 4096 bytes at a time until read returns -1; the whole file is kept in
            // memory so it can be read again for each password attempt.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            // Falls back to "certificate" when the Uri has no path segment.
            String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "certificate";
            tryImport(name, new ByteArrayInputStream(bytes.toByteArray()), "");
        } catch (Exception e) {
            Toast.makeText(this, "Gagal membaca berkas: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public final void tryImport(String name, InputStream data, String password) {
        KeyStore keyStore;
        try {
            // A ByteArrayInputStream with no mark resets to its start, so a failed earlier load
            // does not leave the position in the middle of the data.
            data.reset();
            keyStore = KeyStore.getInstance("PKCS12");
            // The first call passes an empty string, which becomes an empty char array.
            keyStore.load(data, password.toCharArray());
        } catch (Exception e) {
            // Most likely a wrong or missing password: ask for it.
            EditText passwordField = new EditText(this);
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(this)
                    .setTitle("Password Sertifikat")
                    .setView(passwordField)
                    .setPositiveButton(android.R.string.ok, new ActionClickListener2(this, passwordField, name, data, 3))
                    .setOnCancelListener(new CancelDialogListener(this, 3))
                    .show();
            // Returns without finishing: the activity stays open behind the password dialog.
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Storing with an empty char array saves the entries without a password.
            keyStore.store(out, new char[0]);
            CertificateStore store = new CertificateStore(this);
            store.save(name, out.toByteArray());
            store.close();
            Toast.makeText(this, "Sertifikat diimpor: " + name, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Gagal mengimpor: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Finishes after both the success toast and the error toast.
        finish();
    }
}
