/*
 * Adapts the saved servers to one-line list rows, keeping the same list it handed to ArrayAdapter
 * so reload can refill it in place from the activity's database and notify the view.
 */
package app.servers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * The saved servers as list rows ("name - host:port"), read from the activity's local database.
 */
public final class ServerManager extends ArrayAdapter<Server> {
    public final MumlaActivity owner;
    public final ArrayList<Server> servers;

    public ServerManager(MumlaActivity owner, ArrayList<Server> servers) {
        super(owner, android.R.layout.simple_list_item_1, servers);
        this.owner = owner;
        this.servers = servers;
    }

    public final void reload() {
        // Clearing and refilling the shared list, rather than replacing it, keeps the adapter
        // pointed at the data it shows.
        servers.clear();
        servers.addAll(owner.database.getServers());
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base row supplies the TextView; only its text is replaced, e.g. "Home -
        // example.org:64738".
        TextView view = (TextView) super.getView(position, convertView, parent);
        Server server = getItem(position);
        view.setText(server.getName() + " - " + server.getHost() + ":" + server.getPort());
        return view;
    }
}
