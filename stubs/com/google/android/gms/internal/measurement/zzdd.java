// Stand-in for play-services-measurement's result-bundle callback (obfuscated zzdd).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public interface zzdd {
    void zza(Bundle result);
}
