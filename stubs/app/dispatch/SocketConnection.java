// Stand-in for Firebase Realtime Database's WebSocketConnection holder (compile-level; only library code names it).
package app.dispatch;

import java.util.concurrent.Executor;

public final class SocketConnection {
    public Executor executor;
}
