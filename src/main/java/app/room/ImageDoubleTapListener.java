/*
 * Handles double-tap and scroll gestures for one of two image views, chosen by mode. In mode 0, a
 * double tap on a ZoomableImageView toggles between 1x and 2.5x around the tapped point. In any
 * other mode, a double tap starts an animated zoom on a uCrop GestureCropImageView toward its
 * double-tap scale, capped at its maximum. In mode 1, scrolls pan that crop view.
 */
package app.room;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.yalantis.ucrop.view.GestureCropImageView;

import app.crop.ZoomRunnable;

public final class ImageDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
   public final int mode;
   public final AppCompatImageView view;

   public ImageDoubleTapListener(final AppCompatImageView view, final int mode) {
      this.mode = mode;
      this.view = view;
   }

   @Override
   public final boolean onDoubleTap(final MotionEvent event) {
      switch (mode) {
         case 0: {
            ZoomableImageView zoomable = (ZoomableImageView) view;
            // Any scale above 1 returns to 1 and any other goes to 2.5; the matrix gets the ratio,
            // so going from 1.8 back to 1 posts about 0.56.
            float target = zoomable.currentScale > 1.0F ? 1.0F : 2.5F;
            float scale = target / zoomable.currentScale;
            zoomable.currentScale = target;
            Matrix matrix = zoomable.matrix;
            matrix.postScale(scale, scale, event.getX(), event.getY());
            zoomable.fixTranslation();
            zoomable.setImageMatrix(zoomable.matrix);
            return true;
         }
         default: {
            GestureCropImageView cropView = (GestureCropImageView) view;
            float target = cropView.getDoubleTapTargetScale();
            float focusX = event.getX();
            float focusY = event.getY();
            if (target > cropView.getMaxScale()) {
               target = cropView.getMaxScale();
            }

            float scale = cropView.getCurrentScale();
            // The runnable is kept in the crop view's B field and posted; it gets the current
            // scale and the difference to the target, so going from 1 to a target of 3 gives a
            // delta of 2.
            cropView.post(cropView.B = new ZoomRunnable(cropView, scale, target - scale, focusX, focusY));
            return super.onDoubleTap(event);
         }
      }
   }

   @Override
   public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
      // Only mode 1 pans. The distances are negated because the detector reports scroll distance
      // opposite to the finger's movement.
      if (this.mode != 1) return super.onScroll(e1, e2, distanceX, distanceY);
      ((GestureCropImageView) view).b(-distanceX, -distanceY);
      return true;
   }
}
