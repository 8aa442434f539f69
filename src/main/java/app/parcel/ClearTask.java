/*
 * A Runnable whose run calls the static zzgw.zzc() with no arguments and does nothing else.
 */
package app.parcel;

import com.google.android.gms.internal.measurement.zzgw;

public final class ClearTask implements Runnable {
    public ClearTask() {
    }

    @Override
    public final void run() {
        zzgw.zzc();
    }
}
