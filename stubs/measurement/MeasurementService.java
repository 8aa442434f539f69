// Stand-in for the measurement service binder interface.
package measurement;

public interface MeasurementService {
    void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName);
}
