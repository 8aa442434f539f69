// Stand-in for play-services-measurement's init parameters (obfuscated zzdl): params bundle and origin.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class zzdl {
    public Bundle zzg;
    public String zze;
}
