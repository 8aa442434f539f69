// Stand-in for a play-services-measurement feature gate (obfuscated zznb): off.
package com.google.android.gms.internal.measurement;

public final class zznb {
    public static boolean zza() {
        return false;
    }
}
