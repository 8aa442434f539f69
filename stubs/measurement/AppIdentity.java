// Stand-in for the measurement SDK's app identity component: package, version and app ids.
package measurement;

import component.RuntimeComponent;
import java.util.List;

public class AppIdentity extends RuntimeComponent {
    public long storedTime;
    public String externalId;
    public long startTimestamp;
    public String packageName;
    public String installerPackage;
    public String versionName;
    public long versionCode;
    public long buildTimestamp;
    public String googleAppId;
    public String admobAppId;
    public List<String> safelistedEvents;
    public int instantApp;

    public AppIdentity(MeasurementRuntime runtime) {
        super(runtime);
    }

    /**
     * Does nothing, so fields stay default unless assigned; the SDK reads them from
     * PackageManager.
     */
    public void initialize() {
    }

    public void refresh() {
    }

    public String getDebugAppId() {
        return null;
    }

    public String getGmpAppId() {
        return googleAppId;
    }
}
