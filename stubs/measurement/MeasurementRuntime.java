// Stand-in for the measurement SDK's runtime (obfuscated in play-services-measurement): its components and state.
package measurement;

import android.content.Context;
import java.util.concurrent.atomic.AtomicInteger;

public class MeasurementRuntime {
    public Context context;
    public WorkerScheduler worker;
    public MeasurementLog log;
    public MeasurementConfig config;
    public Object clock;
    public MeasurementUtils utils;
    public PreferenceStore storage;
    public final AtomicInteger initCounter = new AtomicInteger();
    public Environment environment;
    public AppIdentity identity;
    public LocalStore localStore;
    public ServiceClient serviceClient;
    public MeasurementRecorder recorder;
    public SessionManager sessionManager;
    public String resourcePackage;
    public String initAppId;
    public String origin;
    public int componentCount;
    public boolean initialized;
    public long startTime;

    public AppIdentity getIdentity() {
        return identity;
    }

    public ServiceClient getServiceClient() {
        return serviceClient;
    }

    public LocalStore getDataStore() {
        return localStore;
    }

    public int getMeasurementState() {
        return 0;
    }

    public void verifyInitialized() {
        if (!initialized) {
            throw new IllegalStateException("AppMeasurement is not initialized");
        }
    }

    public boolean isUploadPossible() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public static void assertStarted(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void assertPresent(Object component) {
        assertStarted(component);
    }

    public static void assertInitialized(Object component) {
        assertStarted(component);
    }
}
