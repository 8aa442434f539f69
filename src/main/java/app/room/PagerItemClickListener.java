/*
 * Item handler for a picker shown in a dialog: choosing a position scrolls the fragment's view
 * pager to that page with animation, then closes the dialog.
 */
package app.room;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

public final class PagerItemClickListener implements AdapterView.OnItemClickListener {

    public final ChannelListFragment fragment;
    public final AlertDialog dialog;

    public PagerItemClickListener(ChannelListFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the channel list, so a missing pager or an out-of-range
        // index only closes the dialog; for example, position 3 with 3 channels skips the scroll.
        if (fragment.viewPager != null && position >= 0 && position < fragment.channels.size()) {
            fragment.viewPager.setCurrentItem(position, true);
        }
        // The dialog is dismissed whether or not the pager moved.
        dialog.dismiss();
    }
}
