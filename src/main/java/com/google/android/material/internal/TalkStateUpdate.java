package com.google.android.material.internal;

import app.room.ChannelListFragment;

/**
 * Runnable that shows a boolean state on the UI thread; kind 1 is the push-to-talk state of the
 * swipe-room screen.
 */
public final class TalkStateUpdate implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean value;

    public TalkStateUpdate(int kind, Object target, boolean value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Every kind is handled as the push-to-talk state, so target must be a
        // ChannelListFragment.
        ChannelListFragment fragment = (ChannelListFragment) target;
        fragment.pttActive = value;
        fragment.talking = value;
        // The knob looks pressed and slightly smaller while talking.
        fragment.pttKnob.setPressed(value);
        float scale = value ? 0.9f : 1.0f;
        // A 100 ms animation to 0.9 or back to 1.0. Starting it takes over any running scale
        // animation on the knob.
        fragment.pttKnob.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
        // The status label may be missing; the knob may not.
        if (fragment.pttStatus != null) {
            fragment.pttStatus.setText(value ? "SEDANG BICARA" : "TEKAN UNTUK BICARA");
        }
    }
}
