// Stand-in for Analytics' AnalyticsConnector event logging as Remote Config calls it (name, params).
package i2;

import android.os.Bundle;

public interface EventLogger {
    void logEvent(String name, Bundle params);
}
