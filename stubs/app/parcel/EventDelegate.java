// Stand-in for the measurement SDK's event delegate interface (renamed) that ForwardingService forwards to.
package app.parcel;

import android.os.Bundle;
import java.util.List;
import java.util.Map;

public interface EventDelegate {
    void sendEvent(String origin, String name, Bundle bundle);
    Map getProperties(String name, String values, boolean hasDynamicValue);
    void putValue(String eventType, String eventName, Bundle values);
    List listEntries(String eventType, String eventName);
    int countFor(String eventType);
    void clearFor(String eventType);
    void removeFor(String packageName);
    String getAppId();
    String getOrigin();
    String getName();
    String getValue();
    long getTimestamp();
    void setDefaults(Bundle defaults);
}
