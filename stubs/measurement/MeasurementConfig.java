// Stand-in for the measurement SDK's config component: manifest metadata and flags.
package measurement;

import android.os.Bundle;
import component.RuntimeComponent;

public class MeasurementConfig extends RuntimeComponent {
    public String debugAppPackage;

    public boolean isFlagEnabled(String appId, FeatureFlags.Flag flag) {
        return Boolean.TRUE.equals(flag.get(null));
    }

    public Bundle getMetadata() {
        return null;
    }

    public Boolean getBooleanSetting(String key) {
        return null;
    }

    public ConsentStatus getConsentStatus(String key) {
        return ConsentStatus.UNINITIALIZED;
    }

    public boolean isServiceProcess() {
        return false;
    }
}
