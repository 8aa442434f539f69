package app.extras;

import android.view.View;

import se.talvitec.mumla.app.MumlaActivity;

/**
 * Runs when the menu panel's close animation ends (kind 0): the panel is hidden.
 */
public final class AnimationEndAction implements Runnable {
    public final MumlaActivity activity;
    public final int kind;

    public AnimationEndAction(MumlaActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // GONE rather than INVISIBLE, so the hidden panel no longer takes layout space.
        activity.menuPanel.setVisibility(View.GONE);
    }
}
