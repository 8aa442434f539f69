/*
 * Animator listener that removes a given image view from the gift sender's container once the
 * animation ends; a cancelled animation also ends, so removal happens then too.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import app.gift.GiftSender;

public final class RemoveViewOnEnd   extends AnimatorListenerAdapter {
  public final GiftSender parent;

  public final ImageView view;

  public RemoveViewOnEnd(GiftSender parent, ImageView  view) {
    super();
    this.parent = parent;
    this.view = view;
  }

  @Override 
    public final void onAnimationEnd(Animator animation) {
      this.parent.container.removeView(this.view);
    }
}
