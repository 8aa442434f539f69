package app.dispatch;

/**
 * Holds the swipe-room fragment for a database read started on its behalf (MultiFunctionHandler
 * kind 21).
 */
public final class RoomListener {
    /**
     * Typed as Object, so the reader must cast it back.
     */
    public final Object fragment;

    public RoomListener(Object fragment) {
        this.fragment = fragment;
    }
}
