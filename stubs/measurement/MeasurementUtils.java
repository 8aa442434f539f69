// Stand-in for the measurement SDK's utils component.
package measurement;

import android.content.Context;
import com.google.android.gms.internal.measurement.zzdd;
import component.RuntimeComponent;
import java.util.concurrent.atomic.AtomicLong;

public class MeasurementUtils extends RuntimeComponent {
    public final AtomicLong randomId = new AtomicLong();

    public void sendLong(zzdd callback, Long value) {
    }

    public int getServiceVersion() {
        return 0;
    }

    public boolean isValidEventName(String kind, String name) {
        return name != null && !name.isEmpty();
    }

    public boolean isDebugApp(String appId, String debugAppPackage) {
        return appId != null && appId.equals(debugAppPackage);
    }

    public int getTriggerMode() {
        return 0;
    }

    public boolean hasPermission(String permission) {
        return false;
    }

    public static boolean isReceiverEnabled(Context context) {
        return false;
    }

    public static boolean isServiceEnabled(Context context) {
        return false;
    }

    public static boolean hasAppIdChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        return gmpAppId != null ? !gmpAppId.equals(storedGmpAppId) : admobAppId != null && !admobAppId.equals(storedAdmobAppId);
    }
}
