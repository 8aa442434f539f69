// Stand-in for Firebase Realtime Database's Connection (compile-level; only library code of the merged classes names it).
package app.dispatch;

public final class Connection {
}
