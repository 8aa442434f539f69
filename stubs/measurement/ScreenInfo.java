// Stand-in for the measurement SDK's screen record.
package measurement;

public class ScreenInfo {
    public long screenId;
    public String screenName;
    public String screenClass;
}
