// Stand-in for the measurement SDK's component base class (obfuscated in play-services-measurement): owner runtime and shared accessors.
package component;

import measurement.MeasurementLog;
import measurement.MeasurementRuntime;
import measurement.MeasurementUtils;
import measurement.PreferenceStore;

public abstract class RuntimeComponent {
    public Object runtime;
    public boolean initialized;

    public RuntimeComponent() {
    }

    public RuntimeComponent(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    public PreferenceStore getStorage() {
        return ((MeasurementRuntime) runtime).storage;
    }

    public MeasurementUtils getUtils() {
        return ((MeasurementRuntime) runtime).utils;
    }

    public MeasurementLog zzj() {
        return ((MeasurementRuntime) runtime).log;
    }

    /**
     * Checks nothing here, whereas the measurement SDK's component throws when called off its
     * worker thread.
     */
    public void checkOnWorkerThread() {
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
