package app.room;

/**
 * One row of the channel tree: a channel (with its expanded flag) or a user, and its depth.
 */
public final class ChannelRow {
    /**
     * An IChannel or an IUser; the adapter treats anything that is not a channel as a user.
     */
    public final Object item;
    public final int depth;
    /**
     * Meaningful only for channel rows.
     */
    public final boolean expanded;

    public ChannelRow(Object item, int depth, boolean expanded) {
        this.item = item;
        this.depth = depth;
        this.expanded = expanded;
    }
}
