/*
 * Starts the app's service locator and storage wiring, applies the night mode stored in default
 * preferences, and keeps watching those preferences so later theme or language changes apply at
 * once.
 */
package se.talvitec.mumla.app;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.PreferenceManager;

import core.ServiceLocator;

import services.AppServices;

import storage.StorageManager;

import storageconfig.StorageConfig;

public class MumlaApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Maps the "theme" value to a night mode. A missing value means forceDark, and an unknown
     * value also goes dark and is rewritten to "forceDark". If the listener sees that rewrite, it
     * reapplies a known value, so the rewrite cannot repeat.
     */
    public static void applyTheme(SharedPreferences settings) {
        String theme = settings.getString("theme", "forceDark");
        switch (theme) {
            case "system":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case "forceLight":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "forceDark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                // Force update the preference to match
                settings.edit().putString("theme", "forceDark").apply();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Inisialisasi layanan aplikasi
        try {
			// The locator must be initialised before any get call. Any exception here is only
			// printed and startup continues, so the services may be only partly set up.
			ServiceLocator.init(this);
			AppServices services = ServiceLocator.getInstance().get(AppServices.class);
			boolean enabled = services.serviceLocator.isFeatureEnabled();
			services.storage = (StorageManager) services.serviceLocator.get(StorageConfig.class);
			services.settings.enabled = enabled;
		} catch (Exception e) {
			e.printStackTrace();
		}

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        applyTheme(settings);

        // SharedPreferences holds listeners by weak reference; registering the Application, which
        // lives as long as the process, keeps this listener reachable.
        settings.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Platforms that report a clear() with a null key are ignored here, as are keys other than
        // theme and language.
        if (key == null)
            return;

        switch (key) {
            case "theme":
                applyTheme(sharedPreferences);

                break;
            case "language":
                // "system" gives an empty locale list, which follows the device locale; any other
                // value is parsed as language tags, for example "sv" or "pt-BR".
                String code = sharedPreferences.getString("language", "system");
                final LocaleListCompat lang = code.equals("system")
                        ? LocaleListCompat.getEmptyLocaleList()
                        : LocaleListCompat.forLanguageTags(code);
                AppCompatDelegate.setApplicationLocales(lang);
                break;
        }
    }
}
