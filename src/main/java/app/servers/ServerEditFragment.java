/*
 * Builds the server form dialog from its arguments and wires the positive button once the dialog
 * is shown. create packs the server and the action into the arguments, onAttach takes the host as
 * ServerEditListener, and onCreateDialog fills the fields and picks the title and button label
 * from the action. Saving runs through an ActionClickListener set on the button itself.
 */
package app.servers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sahabatnusantara.app.R;

import app.room.ActionClickListener;
import se.talvitec.humla.model.Server;
import settings.AppSettings;

/**
 * Server form: argument "server" (optional) fills it, argument "action" says what saving does
 * (0 connect, 1 update, 2 add). The positive button validates and saves without closing the
 * dialog on an error.
 */
public class ServerEditFragment extends DialogFragment {
    public EditText nameField, hostField, portField, usernameField, passwordField;
    public ServerEditListener listener;

    /**
     * Arguments survive re-creation of the fragment, unlike constructor parameters, so the form
     * can be rebuilt from them.
     */
    public static ServerEditFragment create(Server server, int action) {
        Bundle args = new Bundle();
        args.putParcelable("server", server);
        args.putInt("action", action);
        ServerEditFragment fragment = new ServerEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ServerEditListener, or this cast throws
        // ClassCastException on attach.
        listener = (ServerEditListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_server_edit, null);
        nameField = view.findViewById(R.id.server_edit_name);
        hostField = view.findViewById(R.id.server_edit_host);
        portField = view.findViewById(R.id.server_edit_port);
        usernameField = view.findViewById(R.id.server_edit_username);
        passwordField = view.findViewById(R.id.server_edit_password);
        // An empty username is saved as this hint.
        usernameField.setHint(new AppSettings(requireContext()).preferences.getString("defaultUsername", "Mumla_User"));
        // Null when no server was given; the fields then stay empty for a new entry.
        Server server = requireArguments().getParcelable("server");
        if (server != null) {
            nameField.setText(server.getName());
            hostField.setText(server.getHost());
            portField.setText(String.valueOf(server.getPort()));
            usernameField.setText(server.getUsername());
            passwordField.setText(server.getPassword());
        }
        int action = requireArguments().getInt("action");
        // Action 0 gives the connect title and a Sambung button; 1 gives the edit title and any
        // other value the add title, both with the save label.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(action == 0 ? "Sambung ke Server" : action == 1 ? "Ubah Server" : "Tambah Server")
                .setView(view)
                .setPositiveButton(action == 0 ? "Sambung" : getString(R.string.save), null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The buttons exist only once the dialog is shown, so the listener is set here; unlike a
        // builder listener, one set directly on the button does not dismiss the dialog, so the
        // form stays open unless the click handler closes it.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(this, 2)));
        return dialog;
    }
}
