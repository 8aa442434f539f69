// Stand-in for datatransport's CreationContextFactory: context and its two clocks.
package transport;

import android.content.Context;
import time.TimeSource;

public class ContextFactory {
    public final Context context;
    public final int kind;
    public final TimeSource wallClock;
    public final TimeSource monotonicClock;

    public ContextFactory(Context context, int kind, TimeSource wallClock, TimeSource monotonicClock) {
        this.context = context;
        this.kind = kind;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
