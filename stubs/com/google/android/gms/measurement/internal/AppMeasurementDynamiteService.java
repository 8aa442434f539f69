// Stand-in for play-services-measurement's AppMeasurementDynamiteService: its runtime (obfuscated field a).
package com.google.android.gms.measurement.internal;

import measurement.MeasurementRuntime;

public class AppMeasurementDynamiteService {
    public MeasurementRuntime a;
}
