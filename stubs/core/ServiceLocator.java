// Stand-in for Firebase's app container (FirebaseApp): init once, then components by class (Remote Config, App Check, its provider).
package core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import serverconfig.ConfigComponent;
import services.AppServices;
import storageconfig.StorageConfig;

public class ServiceLocator {
    private static ServiceLocator instance;

    private final Map<Class<?>, Object> components = new HashMap<>();

    private ServiceLocator(Context context) {
        components.put(ConfigComponent.class, new ConfigComponent(context));
        components.put(AppServices.class, new AppServices(this));
        components.put(StorageConfig.class, new StorageConfig());
    }

    /**
     * Repeat calls replace the instance, while FirebaseApp throws if the default app already
     * exists.
     */
    public static void init(Context context) {
        instance = new ServiceLocator(context.getApplicationContext());
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public <T> T get(Class<T> type) {
        return type.cast(components.get(type));
    }

    /** Data collection is on by default. */
    public boolean isFeatureEnabled() {
        return true;
    }
}
