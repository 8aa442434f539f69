// Stand-in for Glide's GifDrawable built from its package-private GifState: draws nothing.
package graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.drawable.StateWrapper;

public class ShaderDrawable extends Drawable {
    public final StateWrapper state;

    public ShaderDrawable(StateWrapper state) {
        this.state = state;
    }

    /**
     * Draws nothing, unlike Glide's GifDrawable, which draws the current GIF frame.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
