package app.ui;

import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.model.IChannel;

/**
 * The channel whose removal waits for confirmation, with the service that removes it.
 */
public final class ChannelRemoval {
    /**
     * Kept with the channel, so the confirmation handler needs nothing else to remove it.
     */
    public final IHumlaService service;
    public final IChannel item;

    public ChannelRemoval(IHumlaService service, IChannel item) {
        this.service = service;
        this.item = item;
    }
}
