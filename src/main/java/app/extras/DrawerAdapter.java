/*
 * One adapter serves two lists, chosen by kind: kind 0 draws the navigation drawer from
 * DrawerHeader and DrawerItem entries for a MumlaActivity, and kind 1 lists token strings for a
 * TokenListFragment with a delete button on each row. For kind 0, the view type picks the layout
 * to inflate and reuse, and isEnabled greys out items that need a live connection. Kind 1 uses the
 * ArrayAdapter defaults for everything except getView.
 */
package app.extras;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sahabatnusantara.app.R;

import app.room.TokenDeleteListener;
import app.room.TokenListFragment;

import java.util.ArrayList;

import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.MumlaActivity;

public final class DrawerAdapter extends ArrayAdapter {

    /**
     * Set only by the constructors: 0 for the drawer and 1 for the token list; every switch
     * handles any value other than 0 in its default branch.
     */
    public final int kind;

    @Override
    public int getItemViewType(int i) {
        switch (kind) {
            case 0:
                // DrawerHeader rows are headers (type 0); everything else is a clickable item (type
                // 1).
                return !(getItem(i) instanceof DrawerHeader) ? 1 : 0;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public long getItemId(int i) {
        switch (kind) {
            case 0:
                // Kind 0 requires every item to be a DrawerEntry, and it returns the entry's own
                // id rather than the position.
                return ((DrawerEntry) getItem(i)).id;
            default:
                return super.getItemId(i);
        }
    }

    @Override
    public int getViewTypeCount() {
        switch (kind) {
            case 0:
                // Two view types let the list recycle header rows and item rows separately, so a
                // reused convertView always has the layout its type expects.
                return 2;
            default:
                return super.getViewTypeCount();
        }
    }

    @Override
    public boolean isEnabled(int i) {
        switch (kind) {
            case 0:
                int type = getItemViewType(i);
                if (type != 1) return false;
                // Example: an item with id 3 is enabled only while the service is connected, and
                // an item with id 5 is always enabled.
                int itemId = (int) getItemId(i);
                // These entries need a live server connection
                boolean shouldBeEnabled = (itemId == 1 || itemId == 2 || itemId == 3 || itemId == 4 || itemId == 17);
                if (!shouldBeEnabled) return true;
                // For kind 0 the constructor does not set source, so a MumlaActivity must be
                // assigned to it before rows are checked or drawn.
                MumlaActivity activity = (MumlaActivity) source;
                return activity.service != null && activity.service.isConnected();
            default:
                return super.isEnabled(i);
        }
    }

    /**
     * Holds the MumlaActivity for kind 0 or the TokenListFragment for kind 1, and each branch
     * casts it to that type.
     */
    public Object source;

    public DrawerAdapter(Context context, int id) {
        super(context, id);
        kind = 0;
    }

    public DrawerAdapter(TokenListFragment fragment, Activity activity, ArrayList list) {
        super(activity, android.R.layout.simple_list_item_1, list);
        kind = 1;
        this.source = fragment;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup parent) {
        switch (this.kind) {
            case 0:
                MumlaActivity activity = (MumlaActivity) this.source;
                int rowType = getItemViewType(i);
                View v = convertView;
                
                // Inflation happens only when there is no recycled view; a recycled view already
                // matches rowType because of the two view types.
                if (v == null) {
                    if (rowType == 0) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        v = inflater.inflate(R.layout.list_drawer_header, parent, false);
                    } else if (rowType == 1) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        v = inflater.inflate(R.layout.list_drawer_item, parent, false);
                    }
                }

                if (rowType == 0) {
                    DrawerEntry entry = (DrawerHeader) getItem(i);
                    TextView titleView = v.findViewById(R.id.drawer_header_title);

                    // The header with id 0 shows the connected server's name, or its host when the
                    // name is empty; without a connection it shows the entry's title.
                    if ((int) getItemId(i) == 0) {
                        if (activity.service != null && activity.service.isConnected()) {
                            String serverName = "";
                            if (activity.service != null && activity.service.isConnected()) {
                                Server server = activity.service.getTargetServer();
                                serverName = server.getName().isEmpty() ? server.getHost() : server.getName();
                            }
                            titleView.setText(serverName);
                        } else {
                            titleView.setText(entry.title);
                        }
                    } else {
                        titleView.setText(entry.title);
                    }

                } else if (rowType == 1) {
                    DrawerItem section = (DrawerItem) getItem(i);
                    TextView titleView = v.findViewById(R.id.drawer_item_title);
                    ImageView iconView = v.findViewById(R.id.drawer_item_icon);
                    titleView.setText(section.title);
                    iconView.setImageResource(section.icon);
                    boolean enabled = isEnabled(i);
                    int neonGreen = 0xFF00FF88;
                    int neonBlue = 0xFF00B0FF;
                    int white = 0xFFFFFFFF;
                    int whiteDim = 0x55FFFFFF;
                    int blueDim = 0x5500B0FF;
                    // Item id 11 always gets white text and keeps its icon's own colors with no
                    // filter; other items use neon blue when enabled and translucent dimmed colors
                    // when disabled.
                    int iconTint = section.id == 11 ? neonGreen : (enabled ? neonBlue : blueDim);
                    int textColor = section.id == 11 ? white : (enabled ? white : whiteDim);

                    if (section.id == 11) {
                        iconView.clearColorFilter();
                    } else {
                        iconView.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN);
                    }
                    titleView.setTextColor(textColor);
                    TextView arrowView = v.findViewById(R.id.drawer_item_arrow);
                    // The arrow is styled only when the inflated layout contains it.
                    if (arrowView != null) {
                        arrowView.setTextColor(enabled ? neonBlue : blueDim);
                        arrowView.setAlpha(enabled ? 1.0f : 0.3f);
                    }
                }
                return v;

            default:
                View convertView2 = convertView;
                if (convertView2 == null) {
                    // When no view is recycled, token rows are inflated through the fragment's
                    // activity.
                    convertView2 = ((TokenListFragment) source).getActivity().getLayoutInflater().inflate(R.layout.token_row, null, false);
                }

                String token = (String) getItem(i);
                ((TextView) convertView2.findViewById(R.id.tokenItemTitle)).setText(token);
                ((ImageButton) convertView2.findViewById(R.id.tokenItemDelete)).setOnClickListener(new TokenDeleteListener(this, i));
                return convertView2;
        }
    }
}
