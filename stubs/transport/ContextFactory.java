// Stand-in for datatransport's CreationContextFactory: context and its two clocks.
package transport;

import android.content.Context;
import com.google.android.datatransport.runtime.time.Clock;

public class ContextFactory {
    public final Context context;
    public final int kind;
    public final Clock wallClock;
    public final Clock monotonicClock;

    public ContextFactory(Context context, int kind, Clock wallClock, Clock monotonicClock) {
        this.context = context;
        this.kind = kind;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
