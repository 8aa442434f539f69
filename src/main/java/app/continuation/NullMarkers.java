package app.continuation;

import markers.MarkerType;

/**
 * Marker that stands in for a null value.
 */
public abstract class NullMarkers {

    /**
     * Static final, so every use shares this one instance.
     */
    public static final MarkerType NULL_MARKER = new MarkerType("NULL",2);
}
