/*
 * Touch handler whose behaviour is chosen by touchAction. With 0 it drives push-to-talk through
 * the owning fragment's service, and any other value only forwards a press to the fragment's
 * onTouchDown and lets the touch continue. In mode 0 each talk-key call to the service is paired
 * with a setPttActive call, so the fragment's push-to-talk state changes together with the
 * service.
 */
package app.room;

import android.view.MotionEvent;
import android.view.View;

import se.talvitec.humla.model.TalkState;

public final class PushToTalkTouchListener implements View.OnTouchListener {
    public final ChannelListFragment owner;
    public final int touchAction;

    public PushToTalkTouchListener(final ChannelListFragment fragment, int touchAction) {
        this.touchAction = touchAction;
        this.owner = fragment;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        switch (this.touchAction) {
            case 0:
                // Stays false when no service is bound, so the touch is left unconsumed; when a
                // service exists it is set true at the end whatever the action was.
                boolean consumed = false;
                final ChannelListFragment owner = this.owner;
                if (owner.getMumlaService() != null) {
                    // In toggle mode only the press is handled; otherwise press starts and release stops talking.
                    final boolean toggleMode = owner.settings.isPushToTalkToggle();
                    final int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_UP) {
                            if (!toggleMode) {
                                owner.getMumlaService().onTalkKeyUp();
                                owner.setPttActive(false);
                            }
                        }
                    } else if (toggleMode) {
                        try {
                            // A missing session or user, or an exception while reading them,
                            // leaves consumed false and is treated like a passive user.
                            if (owner.getMumlaService().HumlaSession() != null && owner.getMumlaService().HumlaSession().getSessionUser() != null && owner.getMumlaService().HumlaSession().getSessionUser().getTalkState() != TalkState.PASSIVE) {
                                consumed = true;
                            }
                        } catch (Exception ignored) {
                        }
                        // consumed means "currently talking" at this point: a TALKING state gives
                        // activate false, and PASSIVE gives activate true.
                        final boolean activate = !consumed;
                        owner.getMumlaService().onTalkKeyUp();
                        owner.setPttActive(activate);
                    } else {
                        owner.getMumlaService().onTalkKeyDown();
                        owner.setPttActive(true);
                    }

                    consumed = true;
                }

                return consumed;
            default:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.owner.onTouchDown();
                }
                // Returning false lets the view's own touch handling proceed after the press is
                // reported.
                return false;
        }
    }
}
