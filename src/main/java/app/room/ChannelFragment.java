/*
 * Shows the channel tree in a RecyclerView and keeps it current. The parent fragment is taken as
 * the selection model when the view is created. The adapter exists only after onServiceAvailable.
 * From then on, every channel or user event from treeObserver calls refresh, which rebuilds the
 * adapter's rows and redraws the whole list.
 */
package app.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sahabatnusantara.app.R;

import app.ui.BaseRoomFragment;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.util.HumlaObserver;
import se.talvitec.humla.util.IHumlaObserver;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * Channel tree page of the classic channel screen; its host (the parent fragment) is the
 * selection model. The tree is rebuilt whenever channels or users change.
 */
public class ChannelFragment extends BaseRoomFragment {
    public SelectionModel selectionModel;
    public ActionMode actionMode;
    public RecyclerView list;
    public ChannelListAdapter adapter;

    /**
     * The base class gets this observer through getServiceObserver. Any channel or user change
     * leads to a full rebuild, not a per-row update.
     */
    public final HumlaObserver treeObserver = new HumlaObserver() {
        @Override public void onChannelAdded(IChannel channel) { refresh(); }
        @Override public void onChannelRemoved(IChannel channel) { refresh(); }
        @Override public void onChannelStateUpdated(IChannel channel) { refresh(); }
        @Override public void onUserConnected(IUser user) { refresh(); }
        @Override public void onUserJoinedChannel(IUser user, IChannel newChannel, IChannel oldChannel) { refresh(); }
        @Override public void onUserRemoved(IUser user, String reason) { refresh(); }
        @Override public void onUserStateUpdated(IUser user) { refresh(); }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must implement SelectionModel, or this cast throws ClassCastException.
        selectionModel = (SelectionModel) getParentFragment();
        View view = inflater.inflate(R.layout.fragment_channel_tree, container, false);
        list = view.findViewById(R.id.channel_tree_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public IHumlaObserver getServiceObserver() {
        return treeObserver;
    }

    @Override
    public void onServiceAvailable(IHumlaService service) {
        // The activity is cast to MumlaActivity to reach its database. The adapter also gets this
        // fragment, whose arguments decide pinning, and the child fragment manager for the dialogs
        // it opens.
        adapter = new ChannelListAdapter(getActivity(), this, service, ((MumlaActivity) getActivity()).database, getChildFragmentManager());
        list.setAdapter(adapter);
        refresh();
    }

    public final void refresh() {
        // Events can arrive before onServiceAvailable has built the adapter, so refresh does
        // nothing until then. onServiceAvailable calls refresh itself once the adapter is set.
        if (adapter == null) return;
        adapter.rebuildChannels();
        // The row list is replaced as a whole, so the full list is redrawn.
        adapter.notifyDataSetChanged();
    }
}
