// Stand-in for the measurement SDK's session manager: its session timer.
package measurement;

public class SessionManager {
    public final DelayedTask timer = new DelayedTask();
}
