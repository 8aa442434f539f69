// Stand-in for the Firebase WebSocket client's error (compile-level; only library code of the merged classes names it).
package app.connection;

public class Frame extends Exception {
}
