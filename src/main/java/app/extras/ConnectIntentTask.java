/*
 * Builds the connect intent for MumlaService off the main thread and then starts the service with
 * it. doInBackground reads transmit and audio options from AppSettings and its SharedPreferences.
 * It reads access tokens, local mute and ignore lists and an optional client certificate from the
 * CertificateStore, and packs everything as extras on a CONNECT action. onPostExecute hands the
 * result to startService. The activity, database and settings fields must be assigned before
 * execute is called, because doInBackground dereferences all three without checks.
 */
package app.extras;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.sahabatnusantara.app.R;

import java.io.File;
import java.util.ArrayList;

import app.data.CertificateStore;
import settings.AppSettings;

import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.service.MumlaService;

// Async task to prepare intent for connecting to background service
public final class ConnectIntentTask extends AsyncTask<Server, Void, Intent> {
    public MumlaActivity activity;
    public CertificateStore database;
    public AppSettings settings;
    @Override
    public Intent doInBackground(Server[] servers) {
        Intent intent;
        Context activityContext = activity;
        CertificateStore dbHelper = database;
        // Only the first server passed to execute is used.
        Server currentServer = servers[0];
        AppSettings appSettings = settings;
        int inputMethod = appSettings.transmitMode();
        SharedPreferences prefs = appSettings.preferences;
        // Voice activity mode pairs the default audio source with the voice-call stream; every
        // other mode uses the microphone source with the music stream.
        int audioSource = appSettings.isVoiceActivity() ? MediaRecorder.AudioSource.DEFAULT : MediaRecorder.AudioSource.MIC;
        int audioStream = appSettings.isVoiceActivity() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
        intent = new Intent(activityContext, MumlaService.class);
        intent.putExtra("server", currentServer);
        intent.putExtra("client_name", activityContext.getString(R.string.app_name) + " 1.0.2");
        intent.putExtra("transmit_mode", inputMethod);
        // Stored as whole percentages and sent as fractions: the default threshold of 50 becomes
        // 0.5f, and an input volume of 100 becomes a boost of 1.0f.
        intent.putExtra("detection_threshold",  ((float) prefs.getInt("vadThreshold", 50)) / 100.0f);
        intent.putExtra("amplitude_boost", ((float) prefs.getInt("inputVolume", 100)) / 100.0f);
        intent.putExtra("auto_reconnect", prefs.getBoolean("autoReconnect", true));
        intent.putExtra("auto_reconnect_delay", 10 * 1000);
        intent.putExtra("use_opus", !prefs.getBoolean("disableOpus", false));
        // These preferences are stored as strings, so a non-numeric value makes parseInt throw
        // NumberFormatException and the task fails.
        intent.putExtra("input_frequency", Integer.parseInt(prefs.getString("input_quality", "48000")));
        intent.putExtra("input_quality", prefs.getInt("input_bitrate", 40000));
        intent.putExtra("force_tcp", prefs.getBoolean("forceTcp", false));
        intent.putExtra("use_tor", appSettings.isTorEnabled());
        intent.putStringArrayListExtra("access_tokens", dbHelper.getAccessTokens(currentServer.getId()));
        intent.putExtra("audio_source", audioSource);
        intent.putExtra("audio_stream", audioStream);
        intent.putExtra("frames_per_packet", Integer.parseInt(prefs.getString("audio_per_packet", "2")));
        File trustStoreFile = new File(activityContext.getFilesDir(), "mumla-store.bks");
        // The trust store path is sent only when the file exists in the app's files directory;
        // otherwise the extra is null.
        intent.putExtra("trust_store", trustStoreFile.exists() ? trustStoreFile.getAbsolutePath() : null);
        intent.putExtra("trust_store_password", "");
        intent.putExtra("trust_store_format", "BKS");
        intent.putExtra("half_duplex", prefs.getBoolean("half_duplex", false));
        intent.putExtra("enable_preprocessor", prefs.getBoolean("preprocessor_enabled", true));
        intent.putExtra("echo_cancellation_method", prefs.getString("echo_cancellation_method", "none"));
        // Mute and ignore histories are looked up only for saved servers, keyed by the server id.
        if (currentServer.isSaved()) {
            Cursor cursor = dbHelper.getReadableDatabase().query("local_mute",
                    new String[] { "user" },
                    "server=?",
                    new String[] { String.valueOf(currentServer.getId()) },
                    null, null, null);
            // One move from the initial position lands on the first row. On an empty result the
            // cursor is then after the last row, so the loop adds nothing.
            cursor.moveToNext();
            ArrayList<Integer> localMutes = new ArrayList<Integer>();
            while (!cursor.isAfterLast()) {
                localMutes.add(cursor.getInt(0));
                cursor.moveToNext();
            }
            cursor.close();
            cursor = dbHelper.getReadableDatabase().query("local_ignore",
                    new String[] { "user" },
                    "server=?",
                    new String[] { String.valueOf(currentServer.getId()) },
                    null, null, null);
            cursor.moveToFirst();
            ArrayList<Integer> localIgnores = new ArrayList<Integer>();
            while (!cursor.isAfterLast()) {
                localIgnores.add(cursor.getInt(0));
                cursor.moveToNext();
            }
            cursor.close();
            intent.putExtra("local_mute_history", localMutes);
            intent.putExtra("local_ignore_history", localIgnores);
        }
        if (appSettings.isCertificateAuth()) {
            long certId = prefs.getLong("certificateId", -1);
            byte[] certificate = dbHelper.getCertificate(certId);
            // When getCertificate returns null the certificate extra is left out entirely.
            if (certificate != null)
                intent.putExtra("certificate", certificate);
        }
        intent.setAction("se.talvitec.humla.CONNECT");
        return intent;
    }
    @Override
    public void onPostExecute(Intent intent) {
        super.onPostExecute(intent);
        // Runs on the main thread after doInBackground returns.
        activity.startService(intent);
    }
}
