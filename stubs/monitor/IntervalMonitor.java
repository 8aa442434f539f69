// Stand-in for the measurement SDK's interval monitor: store and interval.
package monitor;

import measurement.PreferenceStore;

public class IntervalMonitor {
    public final PreferenceStore store;
    public final long interval;

    public IntervalMonitor(PreferenceStore store, long interval) {
        this.store = store;
        this.interval = interval;
    }
}
