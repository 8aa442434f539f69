// Stand-in for the realtime database's retry action (RetryHelper's scheduled runnable).
package app.dispatch;

public interface ScheduledAction {
    void run();
}
