package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;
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
                // The parent's container must be a FrameLayout; any other type throws
                // ClassCastException when the animation ends.
                FrameLayout frameLayout = (FrameLayout) this.parent.container;
      frameLayout.removeView(this.view);
    }
}
