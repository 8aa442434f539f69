package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences. The input method is one of
 * "voiceActivity", "ptt" (push-to-talk, the default) or "continuous"; the service gets it as
 * transmit mode 0, 1 or 2.
 */
public class AppSettings {
    public final SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The client certificate id used to connect; -1 means none has been chosen yet. */
    public boolean hasCertificate() {
        // -1 is the "none" marker, so a stored id of -1 also counts as no certificate.
        return preferences.getLong("certificateId", -1) != -1;
    }

    public void setCertificateId(long id) {
        preferences.edit().putLong("certificateId", id).apply();
    }

    public String getInputMethod() {
        // "ptt" when the setting was never saved.
        return preferences.getString("audioInputMethod", "ptt");
    }

    /**
     * "voiceActivity" gives 0, "continuous" gives 2, "ptt" and any unknown value give 1.
     */
    public int transmitMode() {
        String method = getInputMethod();
        if (method.equals("voiceActivity")) return 0;
        return method.equals("continuous") ? 2 : 1;
    }

    public boolean isVoiceActivity() {
        return transmitMode() == 0;
    }

    /** In toggle mode one press starts talking and the next one stops it. */
    public boolean isPushToTalkToggle() {
        return preferences.getBoolean("togglePushToTalk", false);
    }

    public boolean isTorEnabled() {
        return preferences.getBoolean("useTor", false);
    }

    /** Whether the chosen client certificate is sent when connecting. */
    public boolean isCertificateAuth() {
        // On unless the user turned it off.
        return preferences.getBoolean("useCertificate", true);
    }
}
