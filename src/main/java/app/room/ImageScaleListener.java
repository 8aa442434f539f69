/*
 * Applies pinch zoom to one of two image views, chosen by mode. In mode 0 it scales a
 * ZoomableImageView's matrix, clamps the current scale between the view's min and max, and sets
 * the view's mode to 2 when a pinch begins. Scaling pivots on the view centre until the image
 * fills the view, then on the pinch focus. In any other mode the raw factor goes to the uCrop
 * GestureCropImageView, pivoting on that view's K and L values.
 */
package app.room;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.yalantis.ucrop.view.GestureCropImageView;

public final class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
   public final int mode;
   public final AppCompatImageView view;

   public ImageScaleListener(final AppCompatImageView view, final int mode) {
      this.mode = mode;
      this.view = view;
   }

   @Override
   public final boolean onScale(final ScaleGestureDetector detector) {
      switch (mode) {
         case 0:
            float scaleFactor = detector.getScaleFactor();
            ZoomableImageView zoomable = (ZoomableImageView) view;
            float origScale = zoomable.currentScale;
            float newScale = origScale * scaleFactor;
            zoomable.currentScale = newScale;
            if (newScale > zoomable.maxScale) {
               zoomable.currentScale = zoomable.maxScale;
               // At a limit the factor is recomputed so the matrix lands exactly on it: scale 2
               // with max 3 and factor 2 would reach 4, so the factor becomes 3 / 2 = 1.5.
               scaleFactor = zoomable.maxScale / origScale;
            } else if (newScale < zoomable.minScale) {
               zoomable.currentScale = zoomable.minScale;
               scaleFactor = zoomable.minScale / origScale;
            }

            // Zoom around the view centre while the image does not fill the view in both directions
            if (zoomable.originalWidth * zoomable.currentScale <= zoomable.viewWidth || zoomable.originalHeight * zoomable.currentScale <= zoomable.viewHeight) {
               Matrix matrix = zoomable.matrix;
               matrix.postScale(scaleFactor, scaleFactor, zoomable.viewWidth / 2.0F, zoomable.viewHeight / 2.0F);
            } else {
               Matrix matrix = zoomable.matrix;
               matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            // Runs after either pivot branch, so the translation is corrected on every scale step.
            zoomable.fixTranslation();
            break;
         default:
            GestureCropImageView crop = (GestureCropImageView) view;
            // The detector factor is passed without clamping, and the pivot is K and L rather than
            // the detector focus.
            crop.f(detector.getScaleFactor(), crop.K, crop.L);
      }

      // Returning true marks the factor as consumed, so the detector measures the next factor from
      // this event.
      return true;
   }

   @Override
   public boolean onScaleBegin(final ScaleGestureDetector detector) {
      // Only mode 0 records the state change; other modes keep the default result.
      if (this.mode != 0) return super.onScaleBegin(detector);
      ((ZoomableImageView) this.view).mode = 2;
      return true;
   }
}
