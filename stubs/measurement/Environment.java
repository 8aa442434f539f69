// Stand-in for the measurement SDK's environment component.
package measurement;

import component.RuntimeComponent;

public class Environment extends RuntimeComponent {
    public Environment(MeasurementRuntime runtime) {
        super(runtime);
    }

    public void register() {
        ((MeasurementRuntime) runtime).initCounter.incrementAndGet();
    }
}
