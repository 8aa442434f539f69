// Stand-in for a play-services-measurement internal (obfuscated zzgw): compile-level only.
package com.google.android.gms.internal.measurement;

public final class zzgw {
    public static void zzc() {
    }
}
