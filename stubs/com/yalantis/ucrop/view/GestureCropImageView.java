// Stand-in for uCrop's GestureCropImageView (zoomable crop view): only the members the app's gesture listeners use.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GestureCropImageView extends AppCompatImageView {
    /** The pending zoom animation. */
    public Runnable B;
    /** Mid point (x, y) of the current two-finger gesture. */
    public float K;
    public float L;

    private final Matrix matrix = new Matrix();
    private float currentScale = 1f;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** One of five double-tap steps from scale 1 to the max scale. */
    public float getDoubleTapTargetScale() {
        return currentScale * (float) Math.pow(getMaxScale(), 1 / 5f);
    }

    /**
     * This is fixed here, while uCrop works out the max scale from the image and view sizes.
     */
    public float getMaxScale() {
        return 10f;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    /** Moves the image by (dx, dy). */
    public void b(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /** Scales the image by deltaScale about (px, py). */
    public void f(float deltaScale, float px, float py) {
        currentScale *= deltaScale;
        matrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(matrix);
    }
}
