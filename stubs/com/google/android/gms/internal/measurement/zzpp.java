// Stand-in for a play-services-measurement feature gate (obfuscated zzpp): off.
package com.google.android.gms.internal.measurement;

public final class zzpp {
    public static boolean zza() {
        return false;
    }
}
