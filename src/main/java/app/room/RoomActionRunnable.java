/*
 * Deferred UI action chosen by an integer code and run against the channel list fragment's views
 * and counters. Codes 0 to 4 each change one thing: they dim the tap-love button, restore the gift
 * button and reset sawerCount, page the ViewPager back or forward, or set the push-to-talk
 * container's visibility. Any other code falls through the switch and flushes the accumulated
 * tapCount as a single channel text message.
 */
package app.room;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sahabatnusantara.app.R;

public final class RoomActionRunnable implements Runnable {
    public final ChannelListFragment fragment;
    public final int action;

    public RoomActionRunnable(final ChannelListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                final View tapLoveButton = fragment.tapLoveButton;
                if (tapLoveButton != null) {
                    // The button is only faded to alpha 0.1, not hidden, so it stays on screen and
                    // keeps its layout space.
                    tapLoveButton.setAlpha(0.1f);
                    return;
                }
                return;
            case 1:
                final ChannelListFragment context = this.fragment;
                final ImageView sawerButton = context.sawerButton;
                if (sawerButton != null) {
                    sawerButton.setImageResource(R.drawable.ic_gift_heart);
                    // The click listener is replaced together with the icon, pointing the button
                    // at PanelClickListener action 2.
                    context.sawerButton.setOnClickListener(new PanelClickListener(context, 2));
                }
                // The counter is reset even when the button view is gone.
                context.sawerCount = 0;
                return;
            case 2:
                final ViewPager viewPager = fragment.viewPager;
                // From the first page this asks for index -1; ViewPager clamps the value into its
                // valid range.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                return;
            case 3:
                final ViewPager viewPager2 = fragment.viewPager;
                viewPager2.setCurrentItem(viewPager2.getCurrentItem() + 1, true);
                return;
            case 4:
                final ChannelListFragment owner = fragment;
                final boolean pttInput = owner.settings.getInputMethod().equals("ptt");
                // The container shows only when the input method is "ptt" and the mic is neither
                // muted nor deafened; for example, "ptt" with micMuted true gives GONE.
                final boolean showPtt = !owner.micMuted && !owner.audioDeafened && pttInput;
                final View pttContainer = owner.pttContainer;
                int visibility;
                if (showPtt) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                pttContainer.setVisibility(visibility);
                return;
        }
        // Sends the collected taps as one channel message, capped at 3000.
        final ChannelListFragment owner = this.fragment;
        if (owner.tapCount > 0 && owner.getMumlaService() != null && owner.getMumlaService().isConnected()) {
            try {
                // For example, 4200 collected taps send "[TAPLOVE:3000]" and the extra 1200 are
                // dropped.
                owner.getMumlaService().HumlaSession()
                        .sendChannelTextMessage(owner.getMumlaService().HumlaSession().getSessionChannel().getId(), "[TAPLOVE:" + Math.min(owner.tapCount, 3000) + "]", false);
            } catch (final Exception ignored) {
            }
            // The reset follows the try, so taps from a failed send are discarded rather than
            // retried.
            owner.tapCount = 0;
        }
    }
}
