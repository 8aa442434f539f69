/*
 * Drives an action mode over one selection, read from selection.first for a channel or from
 * selection.second for a user. onCreateActionMode stores the selection on the screen held as model
 * and builds the menu. onActionItemClicked hands the item to ChannelMenuActions, pins the chat, or
 * passes it to UserMenuHandler, and then always finishes the mode. onDestroyActionMode clears the
 * stored selection and the fragment's actionMode.
 */
package app.room;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.sahabatnusantara.app.R;

import app.dispatch.MultiFunctionHandler;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.service.MumlaService;

/**
 * Action mode for a selected channel (kind 0, the channel actions) or user (kind 1, the user
 * menu actions plus "send message", which pins the chat to that user). The selection lives on the
 * channel screen while the mode runs.
 */
public final class ActionModeCallback implements ActionMode.Callback {
    /**
     * Id of the send-message item, which is added in code rather than drawn from the resource ids
     * the other user items use.
     */
    public static final int CHAT = 100;
    public final ChannelFragment fragment;
    public final SelectionModel model;
    public final MultiFunctionHandler selection;
    public final int kind;

    public ActionModeCallback(ChannelFragment fragment, SelectionModel model, MultiFunctionHandler selection, int kind) {
        this.fragment = fragment;
        this.model = model;
        this.selection = selection;
        this.kind = kind;
    }

    private ChannelMenuActions channelActions() {
        ChannelListAdapter adapter = fragment.adapter;
        // A fresh ChannelMenuActions is built on each call from the list adapter's service,
        // coordinator and fragment manager, so both menu preparation and clicks use the adapter's
        // state at that moment.
        return new ChannelMenuActions(fragment.getActivity(), (IChannel) selection.first, adapter.service, adapter.coordinator, adapter.fragmentManager);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        ((PinnableFragment) model).selection = selection;
        if (kind == 0) {
            IChannel channel = (IChannel) selection.first;
            mode.setTitle(channel.getName());
            channelActions().prepareMenu(menu, channel.getPermissions());
        } else {
            IUser user = (IUser) selection.second;
            mode.setTitle(user.getName());
            menu.add(Menu.NONE, CHAT, Menu.NONE, "Kirim Pesan");
            // The titles toggle with the user's local mute and ignore state, read once when the
            // mode is created.
            menu.add(Menu.NONE, R.id.context_local_mute, Menu.NONE, user.isLocalMuted() ? "Unmute Lokal" : "Mute Lokal");
            menu.add(Menu.NONE, R.id.context_ignore_messages, Menu.NONE, user.isLocalIgnored() ? "Berhenti Abaikan" : "Abaikan Pesan");
            menu.add(Menu.NONE, R.id.context_view_comment, Menu.NONE, "Lihat Komentar");
            MumlaService service = (MumlaService) ((MumlaActivity) fragment.getActivity()).service;
            // The own comment can be changed; another user's comment reset as the profile dialog offers it.
            if (user.getSession() == service.getSessionId()) {
                menu.add(Menu.NONE, R.id.context_change_comment, Menu.NONE, "Ubah Komentar");
            } else if ((user.getComment() != null && !user.getComment().isEmpty() || user.getCommentHash() != null)
                    && (service.getPermissions() & 0x21) > 0) {
                // Reset is offered only when the user has comment text or a comment hash and the
                // service's permissions share any bit with 0x21.
                menu.add(Menu.NONE, R.id.context_reset_comment, Menu.NONE, "Hapus Komentar");
            }
            menu.add(Menu.NONE, R.id.context_mute, Menu.NONE, "Mute");
            menu.add(Menu.NONE, R.id.context_deafen, Menu.NONE, "Deafen");
            menu.add(Menu.NONE, R.id.context_priority, Menu.NONE, "Prioritas Bicara");
            menu.add(Menu.NONE, R.id.context_move, Menu.NONE, R.string.user_menu_move);
            menu.add(Menu.NONE, R.id.context_kick, Menu.NONE, R.string.user_menu_kick);
            menu.add(Menu.NONE, R.id.context_ban, Menu.NONE, "Ban");
            menu.add(Menu.NONE, R.id.context_register, Menu.NONE, "Register");
        }
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the mode the menu is unchanged, so titles built in
        // onCreateActionMode are not refreshed while it runs.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled;
        if (kind == 0) {
            handled = channelActions().onMenuItemClick(item);
        } else if (item.getItemId() == CHAT) {
            PinnableFragment screen = (PinnableFragment) model;
            // The pinned user is stored on the screen even when no chat view exists, and is set on
            // the chat directly when one does.
            screen.pinned = selection.second;
            if (screen.chat != null) screen.chat.setPinned(selection.second);
            handled = true;
        } else {
            MumlaService service = (MumlaService) ((MumlaActivity) fragment.getActivity()).service;
            // UserMenuHandler handles the item id; its callback refreshes the channel fragment
            // after a change.
            handled = new UserMenuHandler(fragment.getActivity(), (IUser) selection.second, service,
                    fragment.getChildFragmentManager(), changed -> fragment.refresh()).handleMenuItem(item.getItemId());
        }
        // The mode closes after every click, handled or not, which leads to onDestroyActionMode
        // clearing the selection.
        mode.finish();
        return handled;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        ((PinnableFragment) model).selection = null;
        // Cleared so the fragment sees no running mode once this one ends.
        fragment.actionMode = null;
    }
}
