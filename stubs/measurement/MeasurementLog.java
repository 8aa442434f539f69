// Stand-in for the measurement SDK's logger: one channel per level.
package measurement;

import android.util.Log;
import log.LogChannel;

public class MeasurementLog {
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel internalError = new LogChannel(Log.ERROR);
    public final LogChannel warning = new LogChannel(Log.WARN);
    public final LogChannel alert = new LogChannel(Log.WARN);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);

    public static Object safeAppId(String appId) {
        return appId;
    }
}
