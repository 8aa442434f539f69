// Stand-in for Firebase Realtime Database's WebsocketConnection (compile-level; the local database opens no socket).
package app.dispatch;

import logging.CheckListener;

public final class WebSocketConnection {
    public boolean closed;
    public Object currentFrame;
    public CheckListener logger = new CheckListener();

    public static void handleClose(WebSocketConnection connection) {
        connection.closed = true;
    }

    public void resetKeepAlive() {
    }

    public void appendFrame(String text) {
    }

    public void handleFrameCount(int count) {
    }
}
