// Stand-in for play-services-measurement's install-referrer service interface (obfuscated zzbz).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public interface zzbz {
    Bundle zza(Bundle request);
}
