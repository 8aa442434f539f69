// Stand-in for the measurement SDK's trigger broadcast receiver, in the package its callers name.
package com.bumptech.glide.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import measurement.MeasurementRuntime;

public class t extends BroadcastReceiver {
    public final MeasurementRuntime runtime;

    public t(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
