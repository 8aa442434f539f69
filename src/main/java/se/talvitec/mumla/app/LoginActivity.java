/*
 * Shows the login screen after checking the package name and the signing-certificate hash, then
 * shows either a Google sign-in panel or a profile-setup panel depending on whether FirebaseAuth
 * has a current user. The profile fields (nickname, photo, location) are prefilled from
 * AppSettings preferences, and the nickname falls back to one built from the device name. A photo
 * returned for request 200 is cropped by uCrop (request 69) into the app's private files, and its
 * path is saved. Location comes from a last-known fix or from one network update after the
 * permission request (300). Clicks, the sign-in result and location results go to listener objects
 * that receive this activity.
 */
package se.talvitec.mumla.app;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.trusted.DeferredTask;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.privacysandbox.ads.adservices.java.internal.ConfigFetchListener;

import app.tasks.DispatchingCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.sahabatnusantara.app.R;
import com.yalantis.ucrop.UCropActivity;

import core.ServiceLocator;
import core.ThemeHelper;

import app.database.DatabaseProvider;

import app.extras.GoogleSignInCallback;
import app.extras.LocationUpdateListener;
import app.extras.LoginClickListener;

import app.ui.SecurityUtils;

import serverconfig.ConfigComponent;
import serverconfig.ConfigInstance;
import serverconfig.FetchSettings;
import serverconfig.FetchTask;

import settings.AppSettings;

import java.io.File;

public class LoginActivity extends AppCompatActivity {
    public static int initMarker;
    public Button enterButton;
    public EditText nicknameField;
    public EditText serverHostField;
    public EditText serverPortField;
    public EditText locationField;
    public AppSettings prefs;
    public LocationManager locationManager;
    public LocationUpdateListener locationListener;

    public CardView slot1Card;
    public ImageView slot1Image;
    public LinearLayout slot1PlusContainer;

    /**
     * Absolute path of the current profile photo; stays null until a saved file is found or a crop
     * finishes.
     */
    public String photoPath = null;

    public FirebaseAuth firebaseAuth;
    public GoogleSignInClient signInClient;
    /**
     * Registered in onCreate, since AndroidX requires registerForActivityResult to run before the
     * activity reaches STARTED.
     */
    public ActivityResultLauncher<Intent> signInLauncher;

    public View googleLoginLayout;
    public View profileSetupLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before any layout is attached so content can draw into a short-edge display cutout;
        // the field exists only from API 28.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.onCreate(savedInstanceState);

        // 1. Proteksi Package Name
        if (!"com.example.voicecommunity".equals(getPackageName())) {
            // On a mismatch, finishAffinity closes this activity and those under it in the task,
            // and the return skips inflating the layout.
            android.util.Log.e("SecurityUtils", "Integrity Check Failed: Package Name Mismatch!");
            Toast.makeText(this, "Aplikasi telah dimodifikasi atau dikloning! Menghentikan...", Toast.LENGTH_LONG).show();
            finishAffinity();
            return;
        }

        // 2. Proteksi Signature (Keystore)
        if (!SecurityUtils.EXPECTED_SIGNATURE_HASHES.get(0).startsWith("GANTI_DENGAN")) {
            String currentSigHash = SecurityUtils.getSignatureHash(this);

            boolean isValid = false;
            if (currentSigHash != null && !currentSigHash.isEmpty()) {
                for (String expected : SecurityUtils.EXPECTED_SIGNATURE_HASHES) {
                    if (currentSigHash.equalsIgnoreCase(expected)) {
                        isValid = true;
                        break;
                    }
                }
            }

            if (!isValid) {
                android.util.Log.e("SecurityUtils", "Integrity Check Failed: Signature Mismatch!");
                Toast.makeText(this, "Aplikasi telah dimodifikasi atau dikloning! Menghentikan...", Toast.LENGTH_LONG).show();
                finishAffinity();
                return;
            }
        } else {
            // Hash masih placeholder: pemeriksaan dilewati, hash tetap dihitung
            SecurityUtils.getSignatureHash(this);
        }

        // Inflated only after both checks pass, so a failed check never builds the UI.
        setContentView(R.layout.activity_login);

        googleLoginLayout = findViewById(R.id.layout_google_login);
        profileSetupLayout = findViewById(R.id.layout_profile_setup);

        firebaseAuth = FirebaseAuth.getInstance();
        
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        // Requesting an ID token for the web client id makes the sign-in result carry a token that
        // can be exchanged with Firebase.
        signInClient = GoogleSignIn.getClient(this, gso);

        signInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new GoogleSignInCallback(this)
        );

        Button googleBtn = findViewById(R.id.btn_google_login);
        if (googleBtn != null) {
            // The integer tells the shared listener which view was tapped: 0 here, 1 for the photo
            // slot and 2 for the enter button.
            googleBtn.setOnClickListener(new LoginClickListener(this, 0));
        }

        View root = findViewById(R.id.login_root_view);
        if (root != null) {
            root.setBackground(ThemeHelper.getLoginBackground(this));
        }

        prefs = new AppSettings(this);
        // Mencegah wizard muncul
        prefs.preferences.edit().putBoolean("firstRun", false).apply();
        
        // Initialize UI components
        slot1Card = findViewById(R.id.card_slot_1);
        // Photo slot views: the image shows the chosen photo, and the plus container is hidden
        // once a photo exists.
        slot1Image = findViewById(R.id.img_slot_1);
        slot1PlusContainer = findViewById(R.id.plus_container_1);
        
        nicknameField = findViewById(R.id.edt_nickname);
        serverHostField = findViewById(R.id.edt_server_host);
        serverPortField = findViewById(R.id.edt_server_port);
        locationField = findViewById(R.id.edt_location);
        enterButton = findViewById(R.id.btn_enter);

        // Click listeners
        slot1Card.setOnClickListener(new LoginClickListener(this, 1));

        // Setup default nickname dari nama perangkat
        SharedPreferences pref = prefs.preferences;
        // A saved nickname wins. Otherwise the default is built from the manufacturer and model:
        // "abc" and "Model 7 (2)" give "abc_Model 7 (2)". Disallowed characters become
        // underscores, giving "abc_Model_7__2_". Runs of underscores collapse to "abc_Model_7_2_",
        // then one leading or trailing underscore is trimmed, giving "abc_Model_7_2". The result
        // is cut to 25 characters.
        String lastNick = pref.getString("rka_nickname", "");
        if (!lastNick.isEmpty()) {
            nicknameField.setText(lastNick);
        } else {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String defaultNick = (manufacturer + "_" + model).replaceAll("[^a-zA-Z0-9_\\[\\]\\{\\}\\-\\.\\@\\~]", "_");
            defaultNick = defaultNick.replaceAll("_+", "_");
            // After the collapse there is at most one underscore at each end; the length guard
            // keeps a lone "_" from becoming empty.
            if (defaultNick.startsWith("_") && defaultNick.length() > 1) defaultNick = defaultNick.substring(1);
            if (defaultNick.endsWith("_") && defaultNick.length() > 1) defaultNick = defaultNick.substring(0, defaultNick.length() - 1);
            if (defaultNick.length() > 25) defaultNick = defaultNick.substring(0, 25);
            nicknameField.setText(defaultNick);
        }

        // Kosongkan host dan port
        serverHostField.setText("");
        // Host and port are blanked on every creation, so nothing typed earlier is restored here.
        serverPortField.setText("");

        // Load existing photo if any
        String savedPhotoPath = pref.getString("rka_photo_path", "");
        // The path is adopted only if the file still exists; otherwise photoPath stays null and
        // the plus container stays visible.
        if (!savedPhotoPath.isEmpty()) {
            File photoFile = new File(savedPhotoPath);
            if (photoFile.exists()) {
                photoPath = savedPhotoPath;
                slot1Image.setImageURI(Uri.fromFile(photoFile));
                slot1PlusContainer.setVisibility(android.view.View.GONE);
            }
        }

        // Load existing location if any
        String savedProvinsi = pref.getString("rka_provinsi", "");
        String savedKota = pref.getString("rka_kota", "");
        
        // Joins city and province: "Bandung" and "Jawa Barat" give "Bandung, Jawa Barat". If only
        // one is saved, that one is shown alone, and if both are empty the field keeps its
        // existing text.
        String displayLocation = "";
        if (!savedKota.isEmpty() && !savedProvinsi.isEmpty()) {
            displayLocation = savedKota + ", " + savedProvinsi;
        } else if (!savedKota.isEmpty()) {
            displayLocation = savedKota;
        } else if (!savedProvinsi.isEmpty()) {
            displayLocation = savedProvinsi;
        }

        if (!displayLocation.isEmpty() && locationField != null) {
            locationField.setText(displayLocation);
        }

        // Eager Background Update Check
        DatabaseProvider.getInstance().getReference("Update").addListener(new DispatchingCallback(this, 9));

        // Request location
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested with code 300, which onRequestPermissionsResult
            // checks; the branch is chosen only by whether coarse location is already granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    300);
        } else {
            requestLocation();
        }

        // Disable login button initially
        enterButton.setEnabled(false);
        // The button starts disabled; in this method only the catch branch below enables it again.
        enterButton.setText("Mempersiapkan server...");

        // Muat konfigurasi awal; jika gagal, tombol langsung diaktifkan
        try {
            ConfigInstance config = ServiceLocator.getInstance().get(ConfigComponent.class).getDefault();
            // Only fetchInterval is carried from builder into settings, so the fetch runs with a
            // zero minimum interval.
            FetchSettings builder = new FetchSettings();
            builder.fetchInterval = 0L;
            FetchSettings settings = new FetchSettings();
            settings.fetchInterval = builder.fetchInterval;
            // The fetch task runs on the config's own executor. The completion listener is
            // attached with this activity, so the Tasks API removes it when the activity stops.
            Tasks.call(config.executor, new FetchTask(0, config, settings));
            config.fetch().addOnCompleteListener(this, new ConfigFetchListener(8, this, config));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to look up the config or start the fetch leaves the user able to log in,
            // with the button label restored.
            enterButton.setEnabled(true);
            enterButton.setText("MASUK");
        }

        // Attached after the config step, so the button has a listener whether or not that step
        // threw.
        enterButton.setOnClickListener(new LoginClickListener(this, 2));

        // Chooses the panel from the current Firebase user; onLoginSuccess calls it again after
        // sign-in.
        updateLayoutVisibility();

        TextView loginTitle = findViewById(R.id.login_title);
        TextView loginCopyright = findViewById(R.id.login_copyright);
        if (loginTitle == null || loginCopyright == null ||
            !loginTitle.getText().toString().trim().equalsIgnoreCase("VOICE COMMUNITY") ||
            !loginCopyright.getText().toString().trim().equalsIgnoreCase("Copyright @example_dev")) {
            android.util.Log.e("LoginActivity", "UI Integrity Check Failed: Copyright atau Judul dihapus/berubah!");
            enterButton.setVisibility(android.view.View.GONE);
            nicknameField.setEnabled(false);
            Toast.makeText(this, "Aplikasi modifikasi ilegal terdeteksi! Akses ditolak.", Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request 200 must return a content URI. The crop output always goes to
        // profiles/profile_photo.jpg in the private files directory, replacing any earlier photo.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri sourceUri = data.getData();
            try {
                File destDir = new File(getFilesDir(), "profiles");
                // mkdirs creates the profiles directory on first use; its result is not checked.
                if (!destDir.exists()) destDir.mkdirs();

                File destFile = new File(destDir, "profile_photo.jpg");
                Uri dest = Uri.fromFile(destFile);

                Bundle options = new Bundle();
                // The colour options are merged into the same extras via putAll; all keys are
                // uCrop intent extra names.
                options.putInt("com.yalantis.ucrop.ToolbarColor", Color.parseColor("#121212"));
                options.putInt("com.yalantis.ucrop.StatusBarColor", Color.parseColor("#000000"));
                options.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", Color.WHITE);
                options.putInt("com.yalantis.ucrop.UcropColorControlsWidgetActive", Color.parseColor("#2ECC71"));

                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putParcelable("com.yalantis.ucrop.InputUri", sourceUri);
                extras.putParcelable("com.yalantis.ucrop.OutputUri", dest);
                extras.putAll(options);
                // Forces a square crop, and the output is scaled to at most 512 by 512 pixels.
                extras.putFloat("com.yalantis.ucrop.AspectRatioX", 1f);
                extras.putFloat("com.yalantis.ucrop.AspectRatioY", 1f);
                extras.putInt("com.yalantis.ucrop.MaxSizeX", 512);
                extras.putInt("com.yalantis.ucrop.MaxSizeY", 512);

                intent.setClass(this, UCropActivity.class);
                intent.putExtras(extras);

                // The crop result comes back through this method as request 69.
                startActivityForResult(intent, 69);
            } catch (Exception e) {
                android.util.Log.e("LoginActivity", "Gagal memulai uCrop: " + e.getMessage());
                Toast.makeText(this, "Gagal memproses foto", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 69 && resultCode == RESULT_OK) {
            Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            if (resultUri != null) {
                // The path is rebuilt from the same fixed location used as the crop output, not
                // taken from resultUri.
                photoPath = new File(getFilesDir(), "profiles/profile_photo.jpg").getAbsolutePath();
                
                // Reset dulu agar ImageView memuat ulang file yang sama
                slot1Image.setImageURI(null);
                slot1Image.setImageURI(Uri.fromFile(new File(photoPath)));
                // Hides the plus container so the new photo shows, and saves the path so the next
                // onCreate reloads it.
                slot1PlusContainer.setVisibility(android.view.View.GONE);
                
                // Simpan path foto
                prefs.preferences.edit().putString("rka_photo_path", photoPath).apply();
            }
        }
    }
    
    /**
     * Tries the last-known network fix, then GPS, if either location permission is granted. Errors
     * from the lookup are logged and treated as no fix. A found fix is handed to a DeferredTask on
     * a new thread. Otherwise one network update is requested, delivered on the main looper to a
     * listener kept in locationListener so onDestroy can cancel it.
     */
    public void requestLocation() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            Location lastLoc = null;
            try {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    lastLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastLoc == null) {
                        lastLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            } catch (Exception e) {
                android.util.Log.e("LoginActivity", "getLastKnownLocation error: " + e.getMessage());
            }
            if (lastLoc != null) {
                new Thread(new DeferredTask(9, this, lastLoc)).start();
            } else {
                try {
                    // Only the coarse grant is checked here, so with just fine location granted
                    // and no cached fix, no update is requested.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationListener = new LocationUpdateListener(this);
                        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, android.os.Looper.getMainLooper());
                    }
                } catch (Exception e) {
                    android.util.Log.e("LoginActivity", "requestLocationUpdate error: " + e.getMessage());
                }
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 300) {
            // Either location permission is enough: approximate location alone still asks for a fix.
            if (java.util.Arrays.stream(grantResults).anyMatch(result -> result == PackageManager.PERMISSION_GRANTED)) {
                requestLocation();
            } else {
                // The hint is shown when no result is granted, which also covers an empty
                // grantResults array from a cancelled request.
                if (locationField != null) locationField.setHint("Izin lokasi ditolak");
            }
        }
    }

    /**
     * Re-evaluates which panel to show after a successful sign-in.
     */
    public void onLoginSuccess() {
        updateLayoutVisibility();
    }

    public void updateLayoutVisibility() {
        // A signed-in user gets the profile panel. The Google display name fills the nickname only
        // if the field is blank, so a saved or device-derived nickname set in onCreate is kept.
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            googleLoginLayout.setVisibility(android.view.View.GONE);
            profileSetupLayout.setVisibility(android.view.View.VISIBLE);
            
            // Prefill nickname dari Google Account jika kolom masih kosong
            if (nicknameField.getText().toString().trim().isEmpty()) {
                String displayName = user.getDisplayName();
                if (displayName != null) {
                    nicknameField.setText(displayName);
                }
            }
        } else {
            googleLoginLayout.setVisibility(android.view.View.VISIBLE);
            profileSetupLayout.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // A fix still awaited is no longer wanted once the screen is gone.
        if (locationManager != null && locationListener != null) locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides the status and navigation bars again each time the window regains focus, such
            // as after a dialog closes. Sticky immersive mode lets a swipe show the bars only for
            // a moment.
            getWindow().getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
