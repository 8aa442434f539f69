// Stand-in for the measurement SDK's consent settings: status per consent type and the setting's source.
package measurement;

import android.os.Bundle;
import java.util.EnumMap;

public class ConsentSettings {
    public final EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
    public final int source;

    public ConsentSettings(Boolean adStorage, Boolean analyticsStorage, int source) {
        statuses.put(ConsentType.AD_STORAGE, status(adStorage));
        statuses.put(ConsentType.ANALYTICS_STORAGE, status(analyticsStorage));
        this.source = source;
    }

    public ConsentSettings(EnumMap map, int source) {
        statuses.putAll(map);
        this.source = source;
    }

    static ConsentStatus status(Boolean value) {
        return value == null ? ConsentStatus.UNINITIALIZED : value ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
    }

    /**
     * Ignores the bundle and leaves both types UNINITIALIZED; the SDK reads ad_storage and
     * analytics_storage from it as granted or denied.
     */
    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        return new ConsentSettings(null, null, source);
    }

    public static boolean canOverride(int source, int current) {
        return source <= current;
    }

    public boolean hasSettings() {
        for (ConsentStatus status : statuses.values()) {
            if (status != ConsentStatus.UNINITIALIZED) {
                return true;
            }
        }
        return false;
    }

    public boolean isGranted(ConsentType type) {
        return statuses.get(type) != ConsentStatus.DENIED;
    }
}
