/*
 * Caches the four views of one channel-tree row, found once by id when the holder is built, so
 * binding code can set text and listeners without searching the row again.
 */
package app.room;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sahabatnusantara.app.R;

/**
 * Views of one channel-tree row; actionView opens the row's menu.
 */
public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final TextView expandView;
    public final TextView titleView;
    public final View joinView;
    public final View actionView;

    /**
     * Each lookup runs once per inflated row; an id missing from the layout leaves that field
     * null.
     */
    public RowViewHolder(View itemView) {
        super(itemView);
        expandView = itemView.findViewById(R.id.channel_row_expand);
        titleView = itemView.findViewById(R.id.channel_row_title);
        joinView = itemView.findViewById(R.id.channel_row_join);
        actionView = itemView.findViewById(R.id.channel_row_action);
    }
}
