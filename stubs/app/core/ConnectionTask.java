// Stand-in for Firebase Realtime Database's WebSocket send task (compile-level; only library code names it).
package app.core;

import app.dispatch.Connection;

public final class ConnectionTask implements Runnable {
    public final Connection connection;
    public final String message;
    public final int kind;

    public ConnectionTask(Connection connection, String message, int kind) {
        this.connection = connection;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
