/*
 * Paints a layered background in one pass: a radial base gradient over the bounds, 35 wobbly
 * vertical strokes, and a repeating set of diagonal sine waves, each with a thinner companion wave
 * and a row of dots, then a radial vignette on top. One Paint and one Path are reused for every
 * layer, so style, shader, color and stroke width are set again before each one. The dark flag
 * picks the palette; paint, path and random must be set before draw.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * Background with a radial gradient, wavy vertical lines, diagonal waves with dots and a vignette.
 */
public final class PatternBackgroundDrawable extends Drawable {

    public Paint paint;
    public Path  path;
    public Random random;
    public boolean dark;

    @Override
    public final void draw(Canvas canvas) {
        Random random = this.random;
        boolean dark = this.dark;
        Path path = this.path;
        Paint paint = this.paint;

        int width = getBounds().width();
        int height = getBounds().height();

        if(width == 0 || height == 0)
        {
            return;
        }

        float cx = (float)width / 2f;
        float cy = (float)height / 2f;

        float maxDim = Math.max(width, height);

        // ─── GLOBAL BASE GRADIENT ───
        int[] baseColors = dark
                ? new int[]{ 0xFF381B11, 0xFF1A0A04 }
                : new int[]{ 0xFFFFF7ED, 0xFFFFEDD5 };
        // The radius floor of 1 keeps RadialGradient from getting a non-positive radius, which it
        // rejects.
        RadialGradient baseGradient = new RadialGradient(
                cx, cy, Math.max(1f, maxDim * 0.72f), baseColors, null, Shader.TileMode.CLAMP
        );
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(baseGradient);
        canvas.drawRect(getBounds(), paint);

        // The shader must be cleared or it would override the colors of the strokes that follow.
        paint.setShader(null);

        // ─── WAVY VERTICAL LINES (fixed seed, so the same every frame) ───
        paint.setColor(dark ? Color.argb(114, 20, 7, 3) : Color.argb(30, 180, 83, 9));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.5f);

        random.setSeed(1337L);
        int horizontalLineSpacing = 35;
        int verticalLineSpacing = 250;
        float lineWobble = 45f;

        for(int i = 0; i < horizontalLineSpacing; i++) {
            // Despite its name, y is the line's x position; e.g. width 700 gives lines every 20
            // pixels from 0 to 680.
            float y = (float) width / horizontalLineSpacing * i;
            path.reset();
            path.moveTo(y, 0f);
            for(float j = 0; j < height; j += verticalLineSpacing) {
                // The control point shifts left or right by up to 0.5 times 45 times 2.5, about 56
                // pixels, and each quadratic segment spans 250 pixels of height, ending back on
                // the line's x.
                float ctrlX = (random.nextFloat() - 0.5f) * lineWobble * 2.5f + y;
                float ctrlY = (j + (j + verticalLineSpacing)) / 2f;
                path.quadTo(ctrlX, ctrlY, y, j + verticalLineSpacing);
            }
            canvas.drawPath(path, paint);
        }

        // ─── DIAGONAL WAVES ───
        int waveColor = dark ? Color.argb(71, 180, 83, 9) : Color.argb(38, 234, 88, 12);
        int waveColor2 = dark ? Color.argb(40, 251, 191, 36) : Color.argb(20, 217, 119, 6);
        float dStep = 1f / 30f;
        float waveAmp = 26f;
        float waveFreq = 12f;
        float waveGap = 550f;

        // Waves lean left one pixel per pixel of height, so k starts below zero and runs past
        // (width + height) / 550 to cover both corners; e.g. 1080 by 1920 gives k from -4 to 11,
        // sixteen waves 550 pixels apart.
        for(int k = -4; (double)k <= (double)(width + height) / 550.0 + 6.0; ++k) {
            float baseX = (float)k * waveGap;

            path.reset();
            boolean firstPoint = true;
            // Stepping d by 1/30 samples about 31 points from top to bottom; sin(d * 12π) gives
            // six full swings over the height, with an amplitude of 65 pixels.
            for(float d = 0f; d <= 1f; d += dStep) {
                float yVal = d * height;
                float xVal = baseX - yVal + waveAmp * 2.5f * (float)Math.sin(d * waveFreq * Math.PI);
                if (firstPoint) { path.moveTo(xVal, yVal); firstPoint = false; } else { path.lineTo(xVal, yVal); }
            }
            paint.setColor(waveColor);
            paint.setStrokeWidth(20f);
            canvas.drawPath(path, paint);

            path.reset();
            firstPoint = true;
            for(float d = 0f; d <= 1f; d += dStep) {
                float yVal2 = d * height;
                // The companion wave sits 62.5 pixels to the right and 0.6 radians out of phase.
                float xVal2 = baseX - yVal2 + 62.5f + waveAmp * 2.5f * (float)Math.sin(d * waveFreq * Math.PI + 0.6000000238418579);
                if (firstPoint) { path.moveTo(xVal2, yVal2); firstPoint = false; } else { path.lineTo(xVal2, yVal2); }
            }
            paint.setColor(waveColor2);
            paint.setStrokeWidth(6.25f);
            canvas.drawPath(path, paint);

            int blipColor = dark ? Color.argb(81, 251, 191, 36) : Color.argb(51, 234, 88, 12);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(blipColor);
            // Sixteen dots at even steps of height follow the main wave's curve, shifted 30 pixels
            // right.
            for (int m = 0; m <= 15; m++) {
                float d2 = (float)m / 15f;
                float yVal3 = d2 * height;
                float xVal3 = baseX - yVal3 + 30f + waveAmp * 2.5f * (float)Math.sin(d2 * waveFreq * Math.PI);
                canvas.drawCircle(xVal3, yVal3, 10f, paint);
            }
            // STROKE is restored because the next iteration draws paths with this same paint.
            paint.setStyle(Paint.Style.STROKE);
        }

        // ─── GLOBAL VIGNETTE ───
        int[] vigColors = dark
                ? new int[]{ 0x00000000, Color.argb(158, 0, 0, 0) }
                : new int[]{ 0x00000000, Color.argb(30, 69, 26, 3) };
        // The vignette uses a wider radius than the base gradient, 0.85 against 0.72 of the larger
        // side, fading from clear at the centre to a darker edge.
        RadialGradient vigGradient = new RadialGradient(
                cx, cy, Math.max(1f, maxDim * 0.85f), vigColors, null, Shader.TileMode.CLAMP
        );

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(vigGradient);
        canvas.drawRect(getBounds(), paint);
        paint.setShader(null);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
