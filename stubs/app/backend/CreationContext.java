// Stand-in for datatransport's backend CreationContext: the context and the clock it was made with.
package app.backend;

import android.content.Context;
import app.checks.CheckListener;

public class CreationContext {
    public final Context context;
    public final CheckListener clock;

    public CreationContext(Context context, CheckListener clock) {
        this.context = context;
        this.clock = clock;
    }
}
