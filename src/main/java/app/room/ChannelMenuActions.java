/*
 * Builds a channel's menu from its permission bits and runs the chosen item against the connected
 * session. prepareMenu clears and refills the menu, so it can be called again whenever permissions
 * arrive. onMenuItemClick joins directly and opens ChannelEditDialogFragment to add a subchannel.
 * Removing and whispering first show a dialog.
 */
package app.room;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sahabatnusantara.app.R;

import app.data.CertificateStore;
import app.extras.DialogClickListener;
import app.extras.DialogClickListener2;
import app.ui.ChannelRemoval;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.model.IChannel;

/**
 * Actions on one channel, offered by its popup menu and its action mode: join, add a subchannel,
 * remove it, whisper to it. Only the actions the channel permissions allow are listed.
 */
public final class ChannelMenuActions implements PopupMenu.OnMenuItemClickListener {
    /**
     * These ids are the menu item ids and the case labels in onMenuItemClick.
     */
    public static final int JOIN = 1, ADD = 2, REMOVE = 3, WHISPER = 4;
    // Mumble channel permission bits.
    public static final int PERM_WRITE = 0x1, PERM_MAKE_CHANNEL = 0x40, PERM_WHISPER = 0x100, PERM_MAKE_TEMP_CHANNEL = 0x400;

    public final Context context;
    public final IChannel channel;
    public final IHumlaService service;
    public final CertificateStore coordinator;
    public final FragmentManager fragmentManager;

    public ChannelMenuActions(Context context, IChannel channel, IHumlaService service, CertificateStore coordinator, FragmentManager fragmentManager) {
        this.context = context;
        this.channel = channel;
        this.service = service;
        this.coordinator = coordinator;
        this.fragmentManager = fragmentManager;
    }

    public final void prepareMenu(Menu menu, int permissions) {
        // Clearing first keeps repeated calls from duplicating items.
        menu.clear();
        // Join is offered whatever the permissions are.
        menu.add(Menu.NONE, JOIN, Menu.NONE, "Gabung");
        // Either channel-making bit is enough. For example, 0x400 & 0x440 is nonzero, so add is
        // shown. Permissions 0x101 show remove and whisper but not add.
        if ((permissions & (PERM_MAKE_CHANNEL | PERM_MAKE_TEMP_CHANNEL)) != 0) {
            menu.add(Menu.NONE, ADD, Menu.NONE, R.string.channel_add);
        }
        if ((permissions & PERM_WRITE) != 0) {
            menu.add(Menu.NONE, REMOVE, Menu.NONE, "Hapus Channel");
        }
        if ((permissions & PERM_WHISPER) != 0) {
            menu.add(Menu.NONE, WHISPER, Menu.NONE, "Bisik ke Channel");
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Without a connection, no item is handled and false is returned.
        if (service == null || !service.isConnected()) return false;
        switch (item.getItemId()) {
            case JOIN:
                service.HumlaSession().joinChannel(channel.getId());
                return true;
            case ADD: {
                Bundle args = new Bundle();
                // The new channel's parent is this channel, passed to the dialog in its arguments
                // together with the adding flag.
                args.putInt("parent", channel.getId());
                args.putBoolean("adding", true);
                ChannelEditDialogFragment dialog = new ChannelEditDialogFragment();
                dialog.setArguments(args);
                dialog.show(fragmentManager, "ChannelAdd");
                return true;
            }
            case REMOVE:
                // Removal goes only to the positive button. Cancel has no listener and does
                // nothing.
                new MaterialAlertDialogBuilder(context)
                        .setMessage("Hapus channel " + channel.getName() + "?")
                        .setPositiveButton(R.string.confirm, new DialogClickListener(new ChannelRemoval(service, channel), 3))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            case WHISPER: {
                // The two option boxes are built in code and handed to the OK listener together
                // with this object.
                LinearLayout options = new LinearLayout(context);
                options.setOrientation(LinearLayout.VERTICAL);
                CheckBox linked = new CheckBox(context);
                linked.setText("Termasuk channel tertaut");
                CheckBox subchannels = new CheckBox(context);
                subchannels.setText("Termasuk subchannel");
                options.addView(linked);
                options.addView(subchannels);
                new MaterialAlertDialogBuilder(context)
                        .setTitle("Bisik ke " + channel.getName())
                        .setView(options)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener2(this, 1, linked, subchannels))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            }
            default:
                // Ids not listed here are reported as not handled.
                return false;
        }
    }
}
