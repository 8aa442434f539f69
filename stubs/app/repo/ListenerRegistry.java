// Stand-in for Firebase Realtime Database's ZombieEventManager: the live registrations, by registration.
package app.repo;

import java.util.HashMap;
import java.util.Map;

public final class ListenerRegistry {
    public static final ListenerRegistry INSTANCE = new ListenerRegistry();

    public final Map records = new HashMap();
}
