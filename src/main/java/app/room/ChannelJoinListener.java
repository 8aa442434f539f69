/*
 * Click handler that asks the connected voice session to move the local user into this row's
 * channel, which it names by channel id.
 */
package app.room;

import android.view.View;

import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.model.IChannel;

public final class ChannelJoinListener implements View.OnClickListener {

    public final ChannelListAdapter adapter;
    public final IChannel channel;

    public ChannelJoinListener(ChannelListAdapter adapter, IChannel channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public final void onClick(View v) {
        IHumlaService service = adapter.service;
        // With no bound or connected service there is no session to join through, so the tap is
        // ignored.
        if (service == null || !service.isConnected()) return;
        adapter.service.HumlaSession().joinChannel(channel.getId());
    }
}
