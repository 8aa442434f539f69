/*
 * Click handler that flips a channel row's expanded flag and redraws the channel list.
 */
package app.room;

import android.view.View;

import se.talvitec.humla.model.IChannel;

public final class ChannelToggleListener implements View.OnClickListener {

    public final ChannelListAdapter adapter;
    public final IChannel channel;
    public final ChannelRow state;

    public ChannelToggleListener(ChannelListAdapter adapter, IChannel channel, ChannelRow state) {
        this.adapter = adapter;
        this.channel = channel;
        this.state = state;
    }

    @Override
    public final void onClick(View v) {
        // The new value is the inverse of the row's current state, so each tap toggles it; it is
        // stored in the adapter's map under the channel id.
        adapter.expandedChannels.put(channel.getId(), !state.expanded);
        // The list is rebuilt before the adapter is notified, so the notified data already holds
        // the expanded or collapsed rows.
        adapter.rebuildChannels();
        adapter.notifyDataSetChanged();
    }
}
