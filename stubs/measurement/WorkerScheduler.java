// Stand-in for the measurement SDK's worker-thread scheduler.
package measurement;

import component.RuntimeComponent;

public class WorkerScheduler extends RuntimeComponent {
}
