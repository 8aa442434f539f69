package app.room;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with pinch zoom (ImageScaleListener), double-tap zoom (ImageDoubleTapListener) and
 * panning (TouchHandler). The image is first fitted into the view; that fitted size is scale 1.
 */
public class ZoomableImageView extends AppCompatImageView {
    /**
     * Holds the fit scale multiplied by the zoom, plus the pan translation. It is the matrix the
     * view draws with.
     */
    public final Matrix matrix = new Matrix();
    /** 0 idle, 1 panning, 2 zooming. */
    public int mode = 0;
    public final PointF startPoint = new PointF();
    public final PointF lastPoint = new PointF();
    public float minScale = 1.0f;
    public float maxScale = 4.0f;
    public float currentScale = 1.0f;
    public float viewWidth, viewHeight;
    public float originalWidth, originalHeight;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public ZoomableImageView(Context context) {
        super(context);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener(this, 0));
        gestureDetector = new GestureDetector(context, new ImageDoubleTapListener(this, 0));
        setImageMatrix(matrix);
        // With MATRIX the view draws through the image matrix instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchHandler(this, 1));
    }

    /**
     * Keeps the image inside the view: a side smaller than the view stays within it, a larger
     * side may not leave a gap at either edge.
     */
    public final void fixTranslation() {
        float[] values = new float[9];
        matrix.getValues(values);
        float fixX = fixOffset(values[Matrix.MTRANS_X], viewWidth, originalWidth * currentScale);
        float fixY = fixOffset(values[Matrix.MTRANS_Y], viewHeight, originalHeight * currentScale);
        // Only touches the matrix when the image has to move back into bounds.
        if (fixX != 0 || fixY != 0) matrix.postTranslate(fixX, fixY);
    }

    /**
     * Returns the shift that moves trans into the allowed range. View 1000 with content 600 allows
     * 0..400. Content 1500 allows -500..0, so trans 100 returns -100.
     */
    private static float fixOffset(float trans, float viewSize, float contentSize) {
        float min, max;
        if (contentSize <= viewSize) {
            min = 0;
            max = viewSize - contentSize;
        } else {
            min = viewSize - contentSize;
            max = 0;
        }
        if (trans < min) return min - trans;
        if (trans > max) return max - trans;
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taken from the measure specs, not from the final measured size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Fits only at scale 1, so a remeasure while zoomed keeps the user's zoom and pan. A
        // drawable with no intrinsic size cannot be fitted.
        if (currentScale != 1.0f || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Fit the image into the view and centre it.
        float imageW = drawable.getIntrinsicWidth();
        float imageH = drawable.getIntrinsicHeight();
        // View 1080x1920 and image 2000x1000 give fit = min(0.54, 1.92) = 0.54. The fitted size is
        // 1080x540, moved down by 690 to centre it.
        float fit = Math.min(viewWidth / imageW, viewHeight / imageH);
        matrix.setScale(fit, fit);
        originalWidth = imageW * fit;
        originalHeight = imageH * fit;
        matrix.postTranslate((viewWidth - originalWidth) / 2, (viewHeight - originalHeight) / 2);
        setImageMatrix(matrix);
    }
}
