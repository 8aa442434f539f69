/*
 * Click handler for a channel row that starts or ends a contextual action mode for that channel.
 * On click it reads the adapter's fragment. If the fragment's current selection already holds this
 * channel and an action mode is running, the click finishes that mode. Otherwise it wraps the
 * channel in a new MultiFunctionHandler, starts a support action mode with an ActionModeCallback,
 * and stores the returned mode on the fragment so a later click can find it.
 */
package app.room;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.dispatch.MultiFunctionHandler;
import se.talvitec.humla.model.IChannel;

public final class ChannelActionListener implements View.OnClickListener {

    public final ChannelListAdapter adapter;
    public final IChannel channel;

    public ChannelActionListener(ChannelListAdapter adapter, IChannel channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public final void onClick(View view) {
        ChannelFragment fragment = adapter.fragment;
        // A null fragment means the adapter has no screen to act on, so the click does nothing.
        if (fragment != null) {
            // If same channel in action handler and action mode is active, finish it
            MultiFunctionHandler current = ((PinnableFragment) fragment.selectionModel).selection;
            if (current != null && this.channel.equals((IChannel) current.first)) {
                if (fragment.actionMode != null) {
                    fragment.actionMode.finish();
                    return;
                }
            }

            // This point is reached when the selection holds another channel or no action mode is
            // active, so even a tap on the same channel starts a fresh mode.
            SelectionModel selectionModel = fragment.selectionModel;
            MultiFunctionHandler handler = new MultiFunctionHandler(20, false);
            handler.first = channel;
            ActionModeCallback callback = new ActionModeCallback(
                    fragment,
                    selectionModel,
                    handler,
                    0
            );
            // The mode is kept on the fragment so that a second tap on the same channel reaches
            // the finish branch above.
            fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(callback);
        }
    }
}
