/*
 * Shows the access tokens of the service's target server in a list and offers a dialog to add one.
 * When the view is built, tokens are read from the activity's database into the shared tokens
 * list, which DrawerAdapter displays. The add dialog's positive button gets an AccessTokenInput
 * wrapping the text field, and AccessTokenInput appends to this same list and refreshes the
 * adapter, as TokenDeleteListener does when it removes an entry.
 */
package app.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;

import app.extras.DialogClickListener;
import app.extras.DrawerAdapter;
import app.servername.AccessTokenInput;
import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * Access tokens of the connected (saved) server: listed with a delete button each, plus an add
 * button. They are sent when connecting to that server.
 */
public class TokenListFragment extends Fragment {
    /**
     * Backing list of the adapter; other classes change it directly, so each change must be
     * followed by a notify on the adapter.
     */
    public final ArrayList<String> tokens = new ArrayList<>();
    public DrawerAdapter adapter;
    /**
     * Stays -1 when there is no saved target server.
     */
    public long serverId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_token_list, container, false);
        MumlaActivity activity = (MumlaActivity) requireActivity();
        Server server = activity.service != null ? activity.service.getTargetServer() : null;
        // Tokens are read only for a saved server; otherwise the list starts empty and serverId
        // stays -1.
        if (server != null && server.isSaved()) {
            serverId = server.getId();
            tokens.addAll(activity.database.getAccessTokens(serverId));
        }
        adapter = new DrawerAdapter(this, activity, tokens);
        ((ListView) view.findViewById(R.id.token_list)).setAdapter(adapter);
        view.findViewById(R.id.token_add).setOnClickListener(v -> {
            EditText input = new EditText(activity);
            new AlertDialog.Builder(activity)
                    .setTitle("Tambah Token")
                    .setView(input)
                    .setPositiveButton(R.string.add, new DialogClickListener(new AccessTokenInput(activity, input, this), 5))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        });
        return view;
    }
}
