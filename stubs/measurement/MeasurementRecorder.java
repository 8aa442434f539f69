// Stand-in for the measurement SDK's event recorder component (consent, user properties, triggers).
package measurement;

import component.RuntimeComponent;
import java.util.ArrayList;
import java.util.List;

public class MeasurementRecorder extends RuntimeComponent {
    public EventInterceptor interceptor;
    public TcfPrefListener tcfListener;
    public PrefChangeTask prefTask;
    public ReferrerClient referrerClient = new ReferrerClient();
    public final List pendingTriggers = new ArrayList();

    public List getPendingTriggers() {
        return pendingTriggers;
    }

    public void processTriggers() {
    }

    public RuntimeComponent getSessionComponent() {
        return this;
    }

    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
    }

    public void applyConsent(ConsentSettings consent, long timestamp, boolean propagate) {
    }

    public void updateConsent(ConsentSettings consent) {
    }

    public void applyDmaConsent(DmaConsent consent, boolean propagate) {
    }

    public void setUserProperty(String origin, String name, String value, boolean fromApp) {
    }

    public void updateTcfData() {
    }

    public void setAppInstanceId(String id) {
    }

    public void startCollection() {
    }
}
