/*
 * Drives the certificate screens end to end under Robolectric: a host connects as one user, then
 * the server list's certificate button opens a chooser whose positive, negative and neutral
 * buttons create, export and import certificates. Each step that starts an activity is followed by
 * a short looper run so the started intent can be read from the shadow and built into a real
 * activity. The snapshot taken after generation fixes the indexes later steps use: the generated
 * certificate is second, the imported one third. The last step connects with the imported
 * certificate and compares the session user's hash with a SHA-1 of its DER encoding.
 */
package se.talvitec.mumla.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sahabatnusantara.app.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.data.CertificateInfo;
import se.talvitec.mumla.preference.CertificateExportActivity;
import se.talvitec.mumla.preference.CertificateImportActivity;

/** The first-run dialog makes a default certificate; export writes it, import adds it back, the connection uses the chosen one. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CertificatesTest {

    @Test
    public void generateExportImportAndConnect() throws Exception {
        // Creating the host registers BouncyCastle and puts its PKCS12 key store first, so a plain
        // getInstance("PKCS12") below reads the app's files with it.
        AppHost host = new AppHost();
        MumlaActivity main = host.connect("CertBudi");
        // MASUK made the first certificate the default (the login screen also turns the first-run dialog off).
        assertEquals(1, main.database.getCertificates().size());
        // The default certificate is kept as a preference; -1 comes back when none was saved.
        assertEquals(main.database.getCertificates().get(0).id, main.settings.preferences.getLong("certificateId", -1));
        main.drawerList.performItemClick(null, 7, 6); // "Server"
        // The condition never holds, so this only runs the main looper for about 100 ms to let the
        // screen switch settle.
        AppHost.waitFor(() -> false, 100);
        // The certificate chooser's "Buat Baru" runs the first-run dialog's task: a new certificate, made the default.
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.server_list_certificates).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Generation finishes after the click returns, so the count is polled for up to 30
        // seconds.
        assertTrue(AppHost.waitFor(() -> main.database.getCertificates().size() == 2, 30000));
        ArrayList<CertificateInfo> certificates = main.database.getCertificates();
        // Relies on the list keeping creation order: the new certificate follows the one MASUK
        // made.
        CertificateInfo generated = certificates.get(1);
        assertTrue(AppHost.waitFor(() -> main.settings.preferences.getLong("certificateId", -1) == generated.id, 5000));

        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.server_list_certificates).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Ekspor"
        // Runs the looper briefly so the export activity's start is recorded before it is read.
        AppHost.waitFor(() -> false, 50);
        CertificateExportActivity export = Robolectric.buildActivity(CertificateExportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, certificates.size() - 1, 0);
        // Export names the file after the certificate and puts it in the app's external files
        // directory.
        File file = new File(export.getExternalFilesDir(null), generated.name + ".p12");
        // The exported file holds exactly the stored bytes.
        assertArrayEquals(main.database.getCertificate(generated.id), Files.readAllBytes(file.toPath()));

        // A password-protected file as keytool writes it (the JDK's PKCS12), made from the exported certificate.
        KeyStore exported = KeyStore.getInstance("PKCS12");
        // Stored certificates open with an empty password.
        exported.load(new ByteArrayInputStream(Files.readAllBytes(file.toPath())), new char[0]);
        String alias = exported.aliases().nextElement();
        // The JDK's own provider is named explicitly because the host put BouncyCastle's PKCS12
        // first.
        KeyStore keytool = KeyStore.getInstance("PKCS12", "SUN");
        keytool.load(null, null);
        // The key and chain are copied under a real password, giving a file the app cannot read
        // without asking for it.
        keytool.setKeyEntry(alias, exported.getKey(alias, new char[0]), "rahasia".toCharArray(), exported.getCertificateChain(alias));
        File protectedFile = new File(export.getExternalFilesDir(null), "budi-sandi.p12");
        try (FileOutputStream out = new FileOutputStream(protectedFile)) {
            keytool.store(out, "rahasia".toCharArray());
        }

        // Import asks for the password, again after a wrong one.
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.server_list_certificates).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // "Impor"
        AppHost.waitFor(() -> false, 50);
        CertificateImportActivity importer = Robolectric.buildActivity(CertificateImportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Answers the import screen's file request with the protected file, as a picker would.
        shadowOf(importer).receiveResult(shadowOf(importer).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(protectedFile)));
        // After the wrong password the count stays at 2 and a new prompt appears, which the next
        // pass fetches as the latest dialog; the right password makes it 3.
        for (String password : new String[] {"salah", "rahasia"}) {
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) prompt.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(password);
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.waitFor(() -> false, 50);
            assertEquals(password.equals("salah") ? 2 : 3, main.database.getCertificates().size());
        }
        CertificateInfo imported = main.database.getCertificates().get(2);
        // An imported certificate is named after its file.
        assertEquals(protectedFile.getName(), imported.name);

        // Chosen and used to connect (switching asks first): murmurd sees its hash.
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.server_list_certificates).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // Picking a row sets the default at once.
        assertEquals(imported.id, main.settings.preferences.getLong("certificateId", -1));
        main.connectToServer(main.service.getTargetServer());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] connect = new Intent[1];
        // Peeking leaves the start queued, so waitConnected's startRequestedService still hands it
        // to the service.
        assertTrue(AppHost.waitFor(() -> (connect[0] = shadowOf(main.getApplication()).peekNextStartedService()) != null, 10000));
        byte[] chosen = main.database.getCertificate(imported.id);
        // The connect request carries the chosen certificate's stored bytes.
        assertArrayEquals(chosen, connect[0].getByteArrayExtra("certificate"));
        assertTrue(host.waitConnected(main, () -> main.connectToServer(main.service.getTargetServer())));
        // The hash arrives with later user state, so it is awaited separately after connecting.
        assertTrue(AppHost.waitFor(() -> main.service.HumlaSession().getSessionUser().getHash() != null, 10000));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new ByteArrayInputStream(chosen), new char[0]);
        byte[] der = store.getCertificate(store.aliases().nextElement()).getEncoded();
        StringBuilder sha1 = new StringBuilder();
        // Each digest byte becomes two lower-case hex digits, so a byte of 10 gives "0a", the form
        // the session reports.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(der)) sha1.append(String.format("%02x", b));
        assertEquals(sha1.toString(), main.service.HumlaSession().getSessionUser().getHash());
    }
}
