/*
 * Each instance performs one fixed action on the activity it was built with and is meant to be
 * posted or run as a Runnable. Mode 1 only reads the live voice session and hands its total to a
 * NumberUpdate posted with runOnUiThread. The other modes change views directly, which Android
 * allows only on the UI thread, so they must run there.
 */
package app.extras;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;

import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IChannel;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * Runnable whose action is picked by mode: 1 counts online users, 0 hides the connecting progress, and any
 * other value resets and hides the total-online label.
 */
public final class OnlineUsersUpdater implements Runnable {

    private final int mode;
    private final MumlaActivity activity;

    public OnlineUsersUpdater(MumlaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        MumlaActivity activity = this.activity;
        switch (mode) {
            case 1:
                // Counts the users in every channel below the root and posts the total to the UI thread.
                try {
                    // A null session or root channel ends the count quietly, with nothing posted.
                    IHumlaSession session = activity.service.HumlaSession();
                    if (session != null) {
                        IChannel root = session.getRootChannel();
                        if (root != null) {
                            ArrayList<IChannel> allChannels = new ArrayList<>();
                            com.bumptech.glide.Helpers.collectChannels(root, allChannels);

                            // The total is the sum of each collected channel's user list size; for
                            // example, two channels holding 3 and 2 users post 5.
                            int totalOnline = 0;
                            for (IChannel channel : allChannels) {
                                totalOnline += channel.getUsers().size();
                            }

                            activity.runOnUiThread(new androidx.core.content.res.NumberUpdate(activity, totalOnline, 2));
                        }
                    }
                } catch (Exception e) {
                    // Any exception is logged with its message only, and the label keeps its
                    // previous value.
                    Log.e("se.talvitec.mumla.app.MumlaActivity", "Failed to update total online users: " + e.getMessage());
                }
                break;

            case 0:
                activity.connectingProgress.setVisibility(View.GONE);
                break;

            default:
                // The lookup returns null when the label is absent from the current layout, and
                // then nothing changes.
                TextView tvTotalOnline = activity.findViewById(R.id.txt_total_online);
                if (tvTotalOnline != null) {
                    // The text is reset before the label is hidden, so it does not show a stale
                    // count if it is made visible before the next update.
                    tvTotalOnline.setText("0 Online");
                    tvTotalOnline.setVisibility(View.GONE);
                }
                break;
        }
    }
}
