// Stand-in for Firebase Realtime Database's Event (compile-level; the local database raises plain Runnables).
package events;

public abstract class Event {
    public abstract void raise();
}
