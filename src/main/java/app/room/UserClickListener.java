/*
 * Toggles a support action mode for one user when that user's row is clicked. If the fragment's
 * current selection already holds this user and an action mode is open, the click finishes it.
 * Otherwise it starts a new action mode, whose callback carries a handler that holds the user.
 */
package app.room;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import app.dispatch.MultiFunctionHandler;
import se.talvitec.humla.model.IUser;

public final class UserClickListener implements View.OnClickListener {
   public final ChannelListAdapter owner;
   public final IUser user;

   public UserClickListener(final ChannelListAdapter owner, final IUser user) {
      this.owner = owner;
      this.user = user;
   }

   @Override
   public final void onClick(final View v) {
      ChannelFragment channelFragment = this.owner.fragment;
      // With no fragment set on the adapter, the click does nothing.
      if (channelFragment == null) return;
      // The selection model is assumed to be a PinnableFragment; any other type throws
      // ClassCastException.
      PinnableFragment pinnableFragment = (PinnableFragment) channelFragment.selectionModel;
      final IUser user = this.user;
      // Tapping the already selected user closes its action mode
      if (pinnableFragment.selection != null && user.equals((IUser) pinnableFragment.selection.second)) {
         ActionMode actionMode = channelFragment.actionMode;
         if (actionMode != null) {
            actionMode.finish();
            return;
         }
      }
      // Also reached when the user is selected but no action mode is stored, in which case a new
      // one is started.
      SelectionModel model = channelFragment.selectionModel;
      MultiFunctionHandler handler = new MultiFunctionHandler(20, false);
      handler.second = user;
      ActionModeCallback callback = new ActionModeCallback(channelFragment, model, handler, 1);
      // The new mode replaces the stored one; an activity that is not an AppCompatActivity makes
      // the cast throw.
      channelFragment.actionMode = ((AppCompatActivity) channelFragment.getActivity()).startSupportActionMode(callback);
   }
}
