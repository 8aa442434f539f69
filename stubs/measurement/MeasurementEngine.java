// Stand-in for the measurement service-side engine: apps, properties and pending tasks.
package measurement;

import java.util.List;

public class MeasurementEngine {
    public List<Runnable> pendingTasks;
    public final WorkerScheduler worker = new WorkerScheduler();

    public void ensureInitialized() {
    }

    public AppInfo getAppInfo(String appId) {
        return null;
    }

    public void deleteProperty(PropertyRequest request, AppInfo appInfo) {
    }

    public void setProperty(PropertyRequest request, AppInfo appInfo) {
    }

    public WorkerScheduler zzl() {
        return worker;
    }

    public void runPendingTasks() {
    }
}
