package app.room;

import android.animation.ValueAnimator;

/**
 * Pulses the room's jargon line: over one animator cycle (0 to 1) it grows and brightens, then
 * shrinks and dims back.
 */
public final class JargonAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final RoomPageFragment page;

    public JargonAnimListener(RoomPageFragment page) {
        this.page = page;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The view may already be gone while the animator is still running.
        if (page.jargonView == null) return;
        // The animator must produce floats; an int animator would make this cast throw.
        float value = (Float) animation.getAnimatedValue();
        // 0 at both ends of the cycle, 1 in the middle.
        float pulse = (float) Math.sin(Math.PI * value);
        // Alpha runs 0.6 to 1.0 and scale 1.0 to 1.05. At value 0.25, pulse is 0.707, giving alpha
        // 0.88 and scale 1.035.
        page.jargonView.setAlpha(0.6f + 0.4f * pulse);
        page.jargonView.setScaleX(1.0f + 0.05f * pulse);
        page.jargonView.setScaleY(1.0f + 0.05f * pulse);
    }
}
