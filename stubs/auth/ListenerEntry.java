// Stand-in for Firebase Auth's registered ID-token listener: its executor and listener.
package auth;

import java.util.concurrent.Executor;

public class ListenerEntry {
    public Executor executor;
    public Object listener;
}
