// Stand-in for Firebase Realtime Database's WebSocket client (compile-level; no connection is made here).
package app.connection;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class WebSocketClient {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public Object eventHandler;

    public void sendFrame(byte[] data, byte opcode) {
    }
}
