// Stand-in for the measurement SDK's DMA consent: ad-user-data status, source and stored form.
package measurement;

import android.os.Bundle;
import java.util.EnumMap;

public class DmaConsent {
    public final EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
    public final int source;
    public final String serialized;

    public DmaConsent(Boolean adUserData, int source, Boolean personalizedAds, String cps) {
        statuses.put(ConsentType.AD_USER_DATA, ConsentSettings.status(adUserData));
        this.source = source;
        this.serialized = String.valueOf(source);
    }

    public DmaConsent(EnumMap map, int source, Boolean personalizedAds, String cps) {
        statuses.putAll(map);
        this.source = source;
        this.serialized = String.valueOf(source);
    }

    public static DmaConsent parse(String stored) {
        return new DmaConsent((Boolean) null, 100, null, null);
    }

    public static DmaConsent fromBundle(int source, Bundle bundle) {
        return new DmaConsent((Boolean) null, source, null, null);
    }

    public static Boolean readPersonalizedAds(Bundle bundle) {
        return null;
    }
}
