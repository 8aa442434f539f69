package app.room;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.extras.ServerEventObserver;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.model.IChannel;

/**
 * Popup menu of one channel. Its items depend on the channel permissions; while it is open an
 * observer refills it when the server reports them.
 */
public final class ChannelPopupMenu implements PopupMenu.OnDismissListener {
    public final IHumlaService service;
    public final IChannel channel;
    public final PopupMenu popupMenu;
    public final ChannelMenuActions menuHandler;
    /**
     * While the menu is open, this observer refills it when the server reports permissions.
     */
    public final ServerEventObserver observer = new ServerEventObserver(this, 3);

    public ChannelPopupMenu(Context context, View anchor, ChannelMenuActions menuHandler, PopupMenu.OnMenuItemClickListener clickListener, IChannel channel, IHumlaService service) {
        this.service = service;
        this.channel = channel;
        this.menuHandler = menuHandler;
        popupMenu = new PopupMenu(context, anchor);
        // The click listener is separate from menuHandler and may be a different object.
        popupMenu.setOnMenuItemClickListener(clickListener);
        popupMenu.setOnDismissListener(this);
    }

    /**
     * Read from the channel on every call, so it reflects the latest report from the server.
     */
    public final int getPermissions() {
        return channel.getPermissions();
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        // Dropped on every dismissal, including one caused by an item click, so a closed menu is
        // never refilled.
        service.unregisterObserver(observer);
    }
}
