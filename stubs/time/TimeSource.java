// Stand-in for datatransport's Clock (merged wall/uptime clock by kind).
package time;

public class TimeSource {
    public final int kind;

    public TimeSource(int kind) {
        this.kind = kind;
    }
}
