// Stand-in for the measurement SDK's install-referrer client: no referrer service here.
package measurement;

public class ReferrerClient {
    public MeasurementRuntime owner;

    public boolean isAvailable() {
        return false;
    }

    public boolean isSupported() {
        return false;
    }
}
