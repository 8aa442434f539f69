// Stand-in for the Firebase WebSocket client's WebSocketException (compile-level).
package websocket;

public class WebSocketError extends RuntimeException {
    public WebSocketError(String message, Throwable cause) {
        super(message, cause);
    }
}
