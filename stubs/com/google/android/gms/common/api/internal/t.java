// Stand-in for play-services-base's RemoteCall under its obfuscated name (second argument untyped here).
package com.google.android.gms.common.api.internal;

public interface t<A, B> {
    void accept(A client, B source);
}
