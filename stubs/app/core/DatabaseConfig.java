// Stand-in for Firebase Realtime Database's Context/DatabaseConfig (compile-level; only library code names it).
package app.core;

public final class DatabaseConfig {
    public Object eventTarget;

    public Object getLogger(String component) {
        return component;
    }
}
