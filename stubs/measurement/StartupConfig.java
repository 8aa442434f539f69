// Stand-in for the measurement SDK's startup config: start time and init parameters.
package measurement;

import com.google.android.gms.internal.measurement.zzdl;

public class StartupConfig {
    public long startTimestamp;
    public zzdl initParams;
}
