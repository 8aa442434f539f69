// Stand-in for Firebase Realtime Database's token providers (kind 1 auth, kind 0 App Check); the local database needs no tokens.
package app.worker;

import app.dispatch.Dispatcher;

public final class WorkerFactory {
    public final Dispatcher dispatcher;
    public final int kind;

    public WorkerFactory(Dispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }
}
