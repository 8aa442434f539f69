/*
 * Draws a bitmap as a filled oval with a thin outline. The bitmap is painted through a clamped
 * BitmapShader, and onBoundsChange sets that shader's local matrix so the image covers the bounds
 * and is centred in them. draw then fills an oval with that shader and strokes a second, slightly
 * inset oval in a colour taken from resources. getConstantState returns a StateWrapper, which
 * builds copies from the same resources and bitmap.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.sahabatnusantara.app.R;

public final class CircleBitmapDrawable extends Drawable {

    public final Bitmap bitmap;
    public final Paint bitmapPaint;
    public final StateWrapper constantState;
    public final Paint strokePaint;
    public final Resources resources;

    public CircleBitmapDrawable(final Resources res, final Bitmap bitmap) {
        resources = res;
        this.bitmap = bitmap;
        bitmapPaint = new Paint();
        {
            final BitmapShader shader
                    = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);
        }
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setDither(true);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(res.getColor(R.color.ripple_talk_state_disabled));
        // One density-independent pixel converted to pixels, for example 2 pixels on a screen with
        // density 2.
        strokePaint.setStrokeWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        1f, res.getDisplayMetrics()));
        strokePaint.setStyle(Paint.Style.STROKE);
        constantState = new StateWrapper(this);
    }

    @Override
    public void draw(final Canvas canvas) {
        final RectF rect = new RectF(getBounds());
        final RectF strokeRect = new RectF(getBounds());
        // A stroke is centred on its path, so insetting by half its width keeps the whole outline
        // inside the bounds: a 2px stroke in 100x100 bounds is drawn on an oval running from 1 to
        // 99.
        strokeRect.inset(strokePaint.getStrokeWidth() / 2f,
                strokePaint.getStrokeWidth() / 2f);
        // The fill depends on the shader matrix set in onBoundsChange, which the framework calls
        // when setBounds changes the bounds, so bounds must be set before the image is placed
        // correctly.
        canvas.drawOval(rect, bitmapPaint);
        canvas.drawOval(strokeRect, strokePaint);
    }

    @Override
    public ConstantState getConstantState() {
        return this.constantState;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        final RectF src = new RectF(
                0, 0,
                bitmap.getWidth(),
                bitmap.getHeight());
        final RectF dst = new RectF(bounds);
        final Matrix matrix = new Matrix();
        // The bitmap is scaled to cover the bounds, keeping its aspect ratio, and centred: a
        // 200x100 bitmap in 100x100 bounds scales by 1 and its middle 100x100 shows.
        final float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());
        matrix.setScale(scale, scale);
        // Moves the centre of the scaled bitmap onto the centre of the bounds: for the 200x100
        // example the x shift is 50 - 100 = -50 and the y shift is 50 - 50 = 0.
        matrix.postTranslate(dst.centerX() - src.centerX() * scale, dst.centerY() - src.centerY() * scale);
        // Because the transform lives on the shader rather than the canvas, draw needs no canvas
        // transform of its own.
        bitmapPaint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void setAlpha(final int alpha) {
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
    }

}
