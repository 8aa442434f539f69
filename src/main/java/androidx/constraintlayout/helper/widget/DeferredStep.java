package androidx.constraintlayout.helper.widget;

import android.media.ToneGenerator;
import android.view.View;
import android.widget.ImageView;

import app.extras.ServerEventObserver;
import app.room.RoomPageFragment;
import se.talvitec.mumla.app.LoginActivity;

/**
 * One runnable for several small deferred UI steps; the kind picks the step and the type the
 * target must have.
 */
public final class DeferredStep implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * Nothing is checked here. run() casts target to the type its kind needs.
     */
    public DeferredStep(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind other than 4, 5, 6 and 8 falls to the default and needs a ServerEventObserver
        // target.
        switch (kind) {
            case 4: {
                // The geocoder failed: only the hint tells the user, the field keeps its text.
                LoginActivity activity = (LoginActivity) target;
                if (activity.locationField != null) {
                    activity.locationField.setHint("Lokasi tidak terdeteksi");
                }
                return;
            }
            case 5:
                // End of the "alam semesta" spin: the image fades before it is removed.
                ((ImageView) target).animate().alpha(0.0f).setDuration(100).start();
                return;
            case 6:
                // The poke tone has ended, so the generator's native resources are freed.
                ((ToneGenerator) target).release();
                return;
            case 8: {
                RoomPageFragment page = (RoomPageFragment) target;
                // INVISIBLE rather than GONE keeps the name's space, so the surrounding layout
                // does not shift.
                if (page.speakerNameView != null) {
                    page.speakerNameView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            default:
                // A gift was shown in this room: its page reloads the users' counters.
                ((RoomPageFragment) ((ServerEventObserver) target).owner).refreshRoom();
                return;
        }
    }
}
