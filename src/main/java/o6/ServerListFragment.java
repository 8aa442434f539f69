/*
 * Lists saved servers through a ServerManager adapter that is built in onCreateView and refilled
 * in every onResume, so changes made in dialogs show when the page returns. A tap passes the
 * chosen server to the host MumlaActivity to connect. A long press opens an edit or delete menu,
 * and delete asks for confirmation first. The host captured in onAttach must be a MumlaActivity,
 * since the adapter and the tap handler cast it.
 */
package o6;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.extras.StoryEditListener;
import app.serverlist.ServerHolder;
import app.servers.CertificateChooser;
import app.servers.ServerEditFragment;
import app.servers.ServerManager;
import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * Saved servers: a tap connects, a long press offers edit and delete; buttons add a server, open
 * the public server list and the certificate chooser.
 */
public class ServerListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public Activity activity;
    /** Upper-cased key/value pairs, written by DialogClickListener2. */
    public final HashMap<String, String> store = new HashMap<>();
    public ServerManager manager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so this is set by the time the adapter and dialogs
        // use it.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_list, container, false);
        // Starts empty; the rows come from reload() in onResume, which follows onCreateView.
        manager = new ServerManager((MumlaActivity) activity, new ArrayList<>());
        ListView list = view.findViewById(R.id.server_list);
        list.setAdapter(manager);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        view.findViewById(R.id.server_list_add).setOnClickListener(
                v -> ServerEditFragment.create(null, 2).show(getParentFragmentManager(), "ServerAdd"));
        view.findViewById(R.id.server_list_public).setOnClickListener(v -> new ServerHolder(this).load());
        view.findViewById(R.id.server_list_certificates).setOnClickListener(v -> new CertificateChooser(this).show());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        manager.reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MumlaActivity) activity).connectToServer(manager.getItem(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Server server = manager.getItem(position);
        new AlertDialog.Builder(activity)
                .setTitle(server.getName())
                .setItems(new String[]{"Ubah", "Hapus"}, (dialog, which) -> {
                    // which is the index into the items array: 0 edits and 1 deletes.
                    if (which == 0) {
                        ServerEditFragment.create(server, 1).show(getParentFragmentManager(), "ServerEdit");
                    } else {
                        new AlertDialog.Builder(activity)
                                .setMessage("Hapus server " + server.getName() + "?")
                                .setPositiveButton(R.string.confirm, new StoryEditListener(6, manager, server))
                                .setNegativeButton(android.R.string.cancel, null)
                                .setOnDismissListener(d -> manager.notifyDataSetChanged())
                                .show();
                    }
                })
                .show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
