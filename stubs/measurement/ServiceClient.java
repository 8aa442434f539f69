// Stand-in for the measurement SDK's service client component: no service is bound here.
package measurement;

import component.RuntimeComponent;
import java.util.concurrent.atomic.AtomicReference;

public class ServiceClient extends RuntimeComponent {
    public MeasurementService service;

    public ServiceClient(MeasurementRuntime runtime) {
        super(runtime);
    }

    public void initialize() {
        initialized = true;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public boolean isRemote() {
        return false;
    }

    public void runOnService(Runnable task) {
    }

    public void sendConsent(boolean flush) {
    }

    public void recordActivity() {
    }

    public void requestAppInstanceId(AtomicReference result) {
    }

    public AppInfo buildAppInfo(boolean empty) {
        return new AppInfo();
    }
}
