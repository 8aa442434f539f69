// Stand-in for the measurement service binder: its engine.
package measurement;

public class ServiceBinder {
    public MeasurementEngine engine;
}
