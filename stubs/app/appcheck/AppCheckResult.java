// Stand-in for an App Check result holder handed to a listener: its value.
package app.appcheck;

public class AppCheckResult {
    public Object value;
}
