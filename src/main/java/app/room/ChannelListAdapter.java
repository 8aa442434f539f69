/*
 * Turns the connected session's channel tree into a flat list of ChannelRow entries and binds each
 * entry to a row view. rebuildChannels walks the tree depth first. It starts at the root channel,
 * or at the own channel when the fragment's "pinned" argument is true. expandedChannels lives
 * across rebuilds and decides which channels list their contents. Binding picks the channel or
 * user layout from the row item's type and attaches listeners that are handed this adapter.
 */
package app.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.data.CertificateStore;
import app.drawable.CircleBitmapDrawable;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IUser;

/**
 * Channel tree as a flat list: each channel is followed, while expanded, by its users and then its
 * subchannels. A channel row joins on "join", opens the action mode on a tap and the channel menu
 * on its action view or a long press; a user row opens the user action mode.
 */
public final class ChannelListAdapter extends RecyclerView.Adapter<RowViewHolder> {
    public final Context context;
    public final ChannelFragment fragment;
    public final IHumlaService service;
    public final CertificateStore coordinator;
    public final FragmentManager fragmentManager;
    /** Channels are expanded unless set to false here. */
    public final Map<Integer, Boolean> expandedChannels = new HashMap<>();
    /**
     * RecyclerView positions index this list, and rebuildChannels rebuilds it from scratch.
     */
    public final ArrayList<ChannelRow> rows = new ArrayList<>();

    public ChannelListAdapter(Context context, ChannelFragment fragment, IHumlaService service, CertificateStore coordinator, FragmentManager fragmentManager) {
        this.context = context;
        this.fragment = fragment;
        this.service = service;
        this.coordinator = coordinator;
        this.fragmentManager = fragmentManager;
    }

    public final void rebuildChannels() {
        // Clearing first means a missing or disconnected service leaves an empty list.
        rows.clear();
        if (service == null || !service.isConnected()) return;
        IHumlaSession session = service.HumlaSession();
        // When the fragment has no arguments, the tree is not pinned.
        boolean pinned = fragment.getArguments() != null && fragment.getArguments().getBoolean("pinned");
        IChannel top = pinned ? session.getSessionChannel() : session.getRootChannel();
        if (top != null) addChannel(top, 0);
    }

    private void addChannel(IChannel channel, int depth) {
        // A channel id with no entry counts as expanded. An entry of false adds only the channel's
        // own row and skips all of its users and descendants.
        Boolean flag = expandedChannels.get(channel.getId());
        boolean expanded = flag == null || flag;
        rows.add(new ChannelRow(channel, depth, expanded));
        if (!expanded) return;
        for (IUser user : channel.getUsers()) {
            // Users come before subchannels, one level deeper. For example, root with user A and
            // subchannel B gives root(0), A(1), B(1), and then B's contents at depth 2.
            rows.add(new ChannelRow(user, depth + 1, false));
        }
        for (IChannel sub : channel.getSubchannels()) {
            addChannel(sub, depth + 1);
        }
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context).inflate(R.layout.list_channel_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        ChannelRow row = rows.get(position);
        // The indent is 16 dp per level, rounded to whole pixels before multiplying. For example,
        // density 2.0 at depth 3 gives 32 * 3 = 96 px.
        int indent = (int) (16 * context.getResources().getDisplayMetrics().density) * row.depth;
        holder.itemView.setPadding(indent, 0, 0, 0);
        if (row.item instanceof IChannel) {
            IChannel channel = (IChannel) row.item;
            holder.titleView.setText(channel.getName() + " (" + channel.getSubchannelUserCount() + ")");
            // View holders are recycled, so a user's avatar drawable must be cleared when the
            // holder shows a channel.
            holder.titleView.setCompoundDrawablesRelative(null, null, null, null);
            holder.expandView.setVisibility(View.VISIBLE);
            holder.expandView.setText(row.expanded ? "\u25BC" : "\u25B6");
            holder.expandView.setOnClickListener(new ChannelToggleListener(this, channel, row));
            holder.joinView.setVisibility(View.VISIBLE);
            holder.joinView.setOnClickListener(new ChannelJoinListener(this, channel));
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setOnClickListener(new ChannelMenuClickListener(this, channel));
            holder.itemView.setOnClickListener(new ChannelActionListener(this, channel));
            holder.itemView.setOnLongClickListener(new LongClickPerformer(holder));
        } else {
            IUser user = (IUser) row.item;
            holder.titleView.setText(user.getName());
            // A user with a texture shows it clipped round before the name.
            Bitmap texture = user.getTexture() != null ? BitmapFactory.decodeByteArray(user.getTexture(), 0, user.getTexture().length) : null;
            Drawable avatar = texture != null ? new CircleBitmapDrawable(context.getResources(), texture) : null;
            // The avatar is a 32 dp square. Compound drawables need bounds set to be drawn.
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            if (avatar != null) avatar.setBounds(0, 0, size, size);
            holder.titleView.setCompoundDrawablesRelative(avatar, null, null, null);
            // INVISIBLE keeps the expand slot's width so names stay aligned. The join and action
            // views take no space.
            holder.expandView.setVisibility(View.INVISIBLE);
            holder.joinView.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new UserClickListener(this, user));
            // The holder may have shown a channel row before, so its long-press listener is
            // cleared.
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
