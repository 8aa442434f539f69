// Stand-in for the measurement SDK's local event store.
package measurement;

import component.RuntimeComponent;

public class LocalStore extends RuntimeComponent {
    public LocalStore(MeasurementRuntime runtime) {
        super(runtime);
    }

    public void initialize() {
        initialized = true;
    }

    public void reset() {
    }
}
