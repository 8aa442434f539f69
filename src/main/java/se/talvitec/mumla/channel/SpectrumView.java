package se.talvitec.mumla.channel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Bar "spectrum" under the active speaker: while someone talks the bars jump to random heights
 * every frame; when idle they lie flat.
 */
public class SpectrumView extends View {
    public static final int BARS = 16;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    public boolean talking;

    public SpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFD54F"));
    }

    public final void setTalking(boolean talking) {
        // Skips the redraw when nothing changed. A change to false redraws once, with flat bars.
        if (this.talking == talking) return;
        this.talking = talking;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 16 bars in 32 slots: a width of 320 gives barWidth 10, and bar 0 spans x 5 to 15.
        float barWidth = getWidth() / (float) (BARS * 2);
        float height = getHeight();
        for (int i = 0; i < BARS; i++) {
            // Idle bars keep a tenth of the height so the view stays visible.
            float level = talking ? 0.2f + 0.8f * random.nextFloat() : 0.1f;
            float left = barWidth * (2 * i + 0.5f);
            canvas.drawRect(left, height * (1 - level), left + barWidth, height, paint);
        }
        // Redraws every 80 ms, about 12 frames a second, only while talking.
        if (talking) postInvalidateDelayed(80);
    }
}
