// Stand-in for the measurement SDK's delayed task: the time it was scheduled at.
package measurement;

public class DelayedTask {
    public long scheduledAt;

    public void runTask() {
    }

    public void start() {
    }
}
