// Stand-in for the measurement SDK's trigger broadcast receiver (merged into Glide's package by R8).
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
