// Stand-in for Firebase App Check (FirebaseAppCheck): the installed provider and the token auto-refresh flag, nothing else.
package services;

import core.ServiceLocator;
import storage.StorageManager;

public class AppServices {
    public final ServiceLocator serviceLocator;
    public StorageManager storage;
    public final Settings settings = new Settings();

    public AppServices(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    public static class Settings {
        public boolean enabled;
    }
}
