// Stand-in for Firebase Realtime Database's token providers (kind 1 auth, kind 0 App Check); the local database needs no tokens.
package app.worker;

import com.google.firebase.inject.Deferred;

public final class WorkerFactory {
    public final Deferred provider;
    public final int kind;

    public WorkerFactory(Deferred provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }
}
