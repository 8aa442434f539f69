package app.gift;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.RemoveViewOnEnd;

import se.talvitec.mumla.app.MumlaActivity;

/**
 * Shows received gifts over the main screen: DispatchTask kind 6 builds the big animations in
 * container, and plain gifts pop up as an icon that RemoveViewOnEnd takes away.
 */
public final class GiftSender {
    public final MumlaActivity activity;
    public final FrameLayout container;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public GiftSender(MumlaActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public final void showGiftIcon(int drawableRes) {
        ImageView icon = new ImageView(activity);
        icon.setImageResource(drawableRes);
        // 160 dp in pixels: density 2.0 gives 320 px.
        int size = (int) (160 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        container.addView(icon, params);
        icon.setScaleX(0.2f);
        icon.setScaleY(0.2f);
        // Grows from 0.2 to 1.5 while fading out over two seconds; the view is removed at the end,
        // so icons do not pile up in container.
        icon.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.0f).setDuration(2000)
                .setListener(new RemoveViewOnEnd(this, icon)).start();
    }
}
