/*
 * Makes a long press on a row act as a click on the holder's action view, and reports the long
 * press as consumed.
 */
package app.room;

import android.view.View;

public final class LongClickPerformer implements View.OnLongClickListener {
   public final RowViewHolder owner;

   public LongClickPerformer(final RowViewHolder owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onLongClick(final View v) {
      this.owner.actionView.performClick();
      return true;
   }
}
