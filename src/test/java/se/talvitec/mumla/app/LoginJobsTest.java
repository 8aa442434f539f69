/*
 * Five tests open the login screen with the helper start, which signs the user out of Firebase
 * first, and drive its tasks. Some tests first seed state that the screen reads as it opens: an
 * update node in the app's database, a stored photo path in shared preferences. Results are read
 * back from the screen's views, its prefs wrapper, the database repository and Robolectric's
 * record of started activities, dialogs and toasts. Activity results are fed back with
 * receiveResult, so a pick and a crop run in order, and the stub geocoder's address stands in for
 * a location lookup.
 */
package se.talvitec.mumla.app;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.data.CertificateStore;
import app.database.DatabaseProvider;
import app.database.DatabaseReference;
import app.repo.Path;

import com.google.firebase.auth.FirebaseAuth;
import com.sahabatnusantara.app.R;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On the login screen: update notice, location, profile photo, Google sign-in, MASUK's checks. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginJobsTest {

    private static LoginActivity start() {
        // Signing out first means each screen opens without a signed-in user, whatever an earlier
        // test did.
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static Map<String, Object> update(int versionCode) {
        // Only the version code changes between calls; force_update is always true, so a newer
        // code must give a dialog that cannot be dismissed.
        return Map.of("latest_version_code", versionCode, "latest_version_name", "3.8.0",
                "update_url", "https://example.test/app.apk", "force_update", true);
    }

    /** A noisy photo, so that its JPEG is large. */
    private static File photo(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same pixels on each run; random fully opaque colours compress
        // poorly, so the JPEG grows large enough for the 50 KB check later.
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
        }
        // Creates the parent folder, which does not exist in a fresh sandbox.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    public void updateNodeShowsForcedUpdateDialog() {
        // The login screen reads the node once when it opens; the database runs the write first.
        DatabaseReference node = DatabaseProvider.getInstance().getReference("Update");
        // The value is written before the screen opens, since the screen reads the node only once
        // on opening.
        node.setValue(update(3070301)); // older than the app (3070302)
        start();
        AppHost.waitFor(() -> false, 300);
        // After the pause no dialog has appeared for an older version.
        assertNull(ShadowDialog.getLatestDialog());

        node.setValue(update(3080000));
        LoginActivity login = start();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = AppHost.screenText(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("Update Tersedia") && text.contains("Versi terbaru (3.8.0)"));
        // The dialog cannot be cancelled and hides its negative button, so updating is the only
        // way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(login).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(view.getAction())) view = shadowOf(login).getNextStartedActivity();
        assertEquals("https://example.test/app.apk", view.getDataString());
        assertTrue(login.isFinishing());
        node.setValue(null);
        // Clears the node and waits until the repository holds nothing, so later tests open
        // without the update dialog.
        AppHost.waitFor(() -> DatabaseProvider.getInstance().repo.valueAt(new Path("Update")) == null, 5000);
    }

    @Test
    public void locationFillsCityAndProvince() {
        LoginActivity login = start();
        String[] permissions = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        // Opening the screen already asked for the location permissions with request code 300.
        assertEquals(300, shadowOf(login).getLastRequestedPermission().requestCode);
        // With both permissions denied, the field shows a refusal hint instead of a place.
        login.onRequestPermissionsResult(300, permissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Izin lokasi ditolak", login.locationField.getHint().toString());

        // Only the coarse permission is granted, matching the result array where fine is denied
        // and coarse granted.
        shadowOf(login.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION); // approximate location only
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-6.26);
        fix.setLongitude(106.81);
        shadowOf((LocationManager) login.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(new Locale("id", "ID"));
        address.setSubAdminArea("Kota Jakarta Selatan");
        address.setAdminArea("DKI Jakarta");
        // The stub geocoder answers with this address, giving the sub-admin area and admin area.
        AppHost.HostGeocoder.address = address;
        int[] granted = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        login.onRequestPermissionsResult(300, permissions, granted);
        // The field joins sub-admin area and admin area with a comma, and the two parts are also
        // stored separately as rka_kota and rka_provinsi.
        assertTrue(AppHost.waitFor(() -> login.locationField.getText().toString().equals("Kota Jakarta Selatan, DKI Jakarta"), 5000));
        assertEquals("Kota Jakarta Selatan", login.prefs.preferences.getString("rka_kota", null));
        assertEquals("DKI Jakarta", login.prefs.preferences.getString("rka_provinsi", null));

        // With no address from the stub, the lookup fails and the field shows a not-detected hint.
        AppHost.HostGeocoder.address = null; // the geocoder service fails
        login.onRequestPermissionsResult(300, permissions, granted);
        assertTrue(AppHost.waitFor(() -> "Lokasi tidak terdeteksi".contentEquals(login.locationField.getHint()), 5000));
    }

    @Test
    public void photoIsPickedCroppedShownAndCleared() throws Exception {
        LoginActivity login = start();
        // An empty slot starts the picker with request code 200.
        login.slot1Card.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        File picked = photo(new File(login.getCacheDir(), "picked.jpg"), 800, 600);
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picked image leads straight to a crop request; the real UCropActivity is built from
        // that intent and its own result code and intent are passed back.
        ShadowActivity.IntentForResult crop = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadowOf(login).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        File saved = new File(login.getFilesDir(), "profiles/profile_photo.jpg");
        assertEquals(saved.getAbsolutePath(), login.prefs.preferences.getString("rka_photo_path", null));
        // The 800 by 600 source is saved as a 512 by 512 picture.
        assertEquals(512, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals(512, BitmapFactory.decodeFile(saved.getPath()).getHeight());
        assertNotNull(login.slot1Image.getDrawable());
        assertEquals(View.GONE, login.slot1PlusContainer.getVisibility());

        // Clicking a filled slot clears the photo: the path field, the stored preference, and the
        // plus placeholder returns.
        login.slot1Card.performClick();
        assertNull(login.photoPath);
        assertEquals(View.VISIBLE, login.slot1PlusContainer.getVisibility());
        assertFalse(login.prefs.preferences.contains("rka_photo_path"));
    }

    @Test
    public void googleSignInShowsProfileLayout() {
        LoginActivity login = start();
        assertEquals(View.VISIBLE, login.googleLoginLayout.getVisibility());
        login.findViewById(R.id.btn_google_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // A cancelled sign-in result carries code 0, which the toast reports.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Google Sign-In dibatalkan (Code: 0)", ShadowToast.getTextOfLatestToast());

        // The field is emptied so the check below shows the nickname being filled from the
        // signed-in display name.
        login.nicknameField.setText("");
        new AppHost().signIn(login, "u-sari", "Sari", "sari@example.test");
        assertEquals(View.GONE, login.googleLoginLayout.getVisibility());
        assertEquals(View.VISIBLE, login.profileSetupLayout.getVisibility());
        assertEquals("Sari", login.nicknameField.getText().toString());
        // The user record is written asynchronously; once the email is present, the name written
        // with it is checked.
        assertTrue(AppHost.waitFor(() -> DatabaseProvider.getInstance().repo.valueAt(new Path("users/u-sari/email")) != null, 5000));
        assertEquals("Sari", DatabaseProvider.getInstance().repo.valueAt(new Path("users/u-sari/name")));
        assertEquals("sari@example.test", DatabaseProvider.getInstance().repo.valueAt(new Path("users/u-sari/email")));
        // Still signed in, a new login screen keeps the device nickname it prefilled.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.profileSetupLayout.getVisibility());
        assertNotEquals("Sari", again.nicknameField.getText().toString());
    }

    @Test
    public void enterChecksNicknameCompressesAvatarAndMakesCertificateOnce() throws Exception {
        File saved = photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "profiles/profile_photo.jpg"), 512, 512);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rka_photo_path", saved.getAbsolutePath()).commit();
        LoginActivity login = start();
        new AppHost().signIn(login, "u-rina", "Rina", "rina@example.test");
        // Drops activities started so far, so the null check below sees only what the blank
        // nickname might start.
        shadowOf(login).clearNextStartedActivities();
        // A nickname of a single space counts as empty: an error is set, nothing starts and no
        // certificate is made.
        login.nicknameField.setText(" ");
        login.enterButton.performClick();
        assertEquals("Masukkan nama panggilan terlebih dahulu!", login.nicknameField.getError().toString());
        AppHost.waitFor(() -> false, 300);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.prefs.hasCertificate());

        // Enters twice, first on this screen and then on a fresh one; each poll takes the next
        // started intent until one targets MumlaActivity.
        for (int i = 0; i < 2; i++) {
            LoginActivity screen = i == 0 ? login : start();
            screen.nicknameField.setText("Rina");
            screen.enterButton.performClick();
            assertTrue(AppHost.waitFor(() -> {
                Intent next = shadowOf(screen).getNextStartedActivity();
                return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MumlaActivity.class.getName());
            }, 20000));
        }
        // The empty default decodes to no bytes, which fails the length check if no avatar was
        // stored.
        byte[] avatar = Base64.decode(login.prefs.preferences.getString("sn_avatar_base64", ""), Base64.DEFAULT);
        // The source file is over 50 KB, while the stored avatar must be non-empty and at most 50
        // KB.
        assertTrue(saved.length() + " -> " + avatar.length, saved.length() > 50 * 1024 && avatar.length > 0 && avatar.length <= 50 * 1024);
        assertTrue(login.prefs.hasCertificate());
        // Two entries leave exactly one certificate, so the second reused the first.
        assertEquals(1, new CertificateStore(login).getCertificates().size());
    }
}
