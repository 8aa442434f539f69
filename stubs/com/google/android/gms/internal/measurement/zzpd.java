// Stand-in for a play-services-measurement feature gate (obfuscated zzpd): off.
package com.google.android.gms.internal.measurement;

public final class zzpd {
    public static boolean zza() {
        return false;
    }
}
