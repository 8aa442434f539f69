package androidx.core.content.res;

import android.view.View;
import android.widget.TextView;

import com.sahabatnusantara.app.R;

import app.extras.ServerEventObserver;
import app.room.ChannelListFragment;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * One runnable for UI updates that carry a number; the kind picks the update and the type the
 * target must have.
 */
public final class NumberUpdate implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The order is target, value, then kind.
     */
    public NumberUpdate(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // The view is looked up on every run, and a null result skips the update without
                // error.
                TextView totalOnline = ((MumlaActivity) target).findViewById(R.id.txt_total_online);
                if (totalOnline != null) {
                    // For example, a value of 12 shows "12 Online".
                    totalOnline.setText(value + " Online");
                    totalOnline.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 3:
                // Shows the page of the channel the session is in.
                ((ChannelListFragment) target).viewPager.setCurrentItem(value);
                return;
            default: {
                // Received tap-love: one floating heart per tap, at most 30 at once.
                ChannelListFragment fragment = (ChannelListFragment) ((ServerEventObserver) target).owner;
                // Math.min caps the loop: a value of 45 spawns 30 hearts, and zero or a negative
                // value spawns none.
                for (int i = 0; i < Math.min(value, 30); i++) {
                    fragment.spawnHeartFloat();
                }
                return;
            }
        }
    }
}
