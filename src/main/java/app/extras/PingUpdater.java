/*
 * Periodic UI timers for the main activity, chosen by mode. Mode 0 only reposts itself every 5
 * seconds on the keep-alive handler. Any other mode updates the ping label every second on the
 * ping handler. It shows latency in milliseconds while connected and hides the label otherwise.
 */
package app.extras;

import android.view.View;
import android.widget.TextView;

import com.sahabatnusantara.app.R;

import se.talvitec.humla.IHumlaSession;
import se.talvitec.mumla.app.MumlaActivity;

public final class PingUpdater implements Runnable {
    public final int mode;
    public final MumlaActivity activity;

    public PingUpdater(MumlaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                // This mode does nothing but repost itself, so it keeps running until removed from
                // the handler.
                this.activity.keepAliveHandler.postDelayed(this, 5000);
                return;
            default:
                MumlaActivity activity = this.activity;
                if (activity.service != null && activity.service.isConnected()) {
                    try {
                        IHumlaSession session = activity.service.HumlaSession();
                        if (session != null) {
                            // Dividing by 1000 turns the session's latency into the milliseconds
                            // shown. UDP is preferred, and TCP is used when UDP gives 0 or less.
                            // For example, UDP 0 and TCP 45000 shows "45 ms".
                            long pingMs = session.getUDPLatency() / 1000;
                            if (pingMs <= 0) {
                                pingMs = session.getTCPLatency() / 1000;
                            }
                            TextView pingText = activity.findViewById(R.id.txt_ping_ms);
                            if (pingText != null) {
                                pingText.setText(String.format(java.util.Locale.US, "%d ms", pingMs));
                                pingText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Silently ignore
                    }
                } else {
                    TextView pingText = activity.findViewById(R.id.txt_ping_ms);
                    if (pingText != null) pingText.setVisibility(View.GONE);
                }
                // The repost runs on every path, including after a caught error, so updates
                // continue until removed from the handler.
                activity.pingHandler.postDelayed(this, 1000);
                return;
        }
    }
}
