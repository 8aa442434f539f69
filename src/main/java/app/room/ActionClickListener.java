/*
 * Routes clicks from three screens through one listener. The int type fixed at construction
 * chooses both the cast applied to the stored target and the action taken. Type 0 treats the
 * target as a PinnableFragment and resets a whisper voice target when the service is connected.
 * Type 1 dismisses an ImagePreviewDialog. Any other type validates the server form, builds a
 * Server and hands it to the MumlaActivity listener. Each branch casts without checking, so a type
 * that does not match its target throws ClassCastException.
 */
package app.room;

import android.view.View;

import app.servers.ServerEditFragment;
import app.servers.ServerEditListener;

import com.sahabatnusantara.app.R;

import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.Server;
import se.talvitec.humla.util.VoiceTargetMode;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * One click listener for three targets chosen by type: 0 clears a whisper target, 1 dismisses a
 * ImagePreviewDialog, any other value saves the server edit form.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Typed loosely as a context-menu listener so one field can hold any of the three targets;
     * each branch downcasts it to the class its type needs.
     */
    public final View.OnCreateContextMenuListener fragment;

    public ActionClickListener(View.OnCreateContextMenuListener target, int type) {
        this.type = type;
        this.fragment = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                PinnableFragment fragment = (PinnableFragment) this.fragment;
                if (fragment.getMumlaService() != null && fragment.getMumlaService().isConnected()) {
                    IHumlaSession humlaSession = fragment.getMumlaService().HumlaSession();
                    if (humlaSession.getVoiceTargetMode() == VoiceTargetMode.WHISPER) {
                        // The old id is read before the session is switched to target 0, so it can
                        // still be unregistered after the switch; the session is never left
                        // pointing at the id being released.
                        byte oldId = humlaSession.getVoiceTargetId();
                        humlaSession.setVoiceTargetId((byte) 0);
                        humlaSession.unregisterWhisperTarget(oldId);
                    }
                }
                return;
            }
            case 1: {
                ImagePreviewDialog dialog = (ImagePreviewDialog) this.fragment;
                dialog.dismiss();
                return;
            }
            default: {
                ServerEditFragment fragment = (ServerEditFragment) this.fragment;
                // The host is checked on the raw text, so a host of only spaces passes here and is
                // then trimmed to an empty string below.
                if (fragment.hostField.getText().length() == 0) {
                    fragment.hostField.setError(fragment.getString(R.string.invalid_host));
                    return;
                } else {
                    // An empty port passes validation; the parse below then fails quietly and the
                    // port stays Mumble's default, 64738.
                    if (fragment.portField.getText().length() > 0) {
                        // This is only a range check: the parsed value is thrown away and the text
                        // is parsed again below. For example "70000" gets the range error, and
                        // "12a" throws NumberFormatException and gets the same message.
                        try {
                            int port = Integer.parseInt(fragment.portField.getText().toString());
                            if (port < 1 || port > 65535) {
                                fragment.portField.setError(fragment.getString(R.string.invalid_port_range));
                                return;
                            }
                        } catch (NumberFormatException e) {
                            fragment.portField.setError(fragment.getString(R.string.invalid_port_range));
                            return;
                        }
                    }
                    String name = fragment.nameField.getText().toString().trim();
                    String host = fragment.hostField.getText().toString().trim();
                    int port = 64738;
                    try {
                        port = Integer.parseInt(fragment.portField.getText().toString());
                    } catch (NumberFormatException ignored) {
                    }
                    String username = fragment.usernameField.getText().toString().trim();
                    String password = fragment.passwordField.getText().toString();
                    if (username.equals("")) {
                        // A blank username falls back to the field's hint text, which must be
                        // non-null for toString() to succeed.
                        username = fragment.usernameField.getHint().toString();
                    }

                    Server oldServerFromArgs = fragment.getArguments().getParcelable("server");
                    // -1 stands for a server with no stored id, used when the dialog was opened
                    // without a "server" argument.
                    long id = -1;
                    if (oldServerFromArgs != null) {
                        id = oldServerFromArgs.getId();
                    }

                    Server server = new Server(id, name, host, port, username, password);
                    ServerEditListener listener = fragment.listener;
                    int action = fragment.getArguments().getInt("action");
                    // The "action" argument indexes the array returned by e.c(3), and e.b turns
                    // that element into a branch number; results other than 0, 1 and 2 match no
                    // branch but still dismiss the form.
                    int adapterAction = com.bumptech.glide.e.c(3)[action];
                    // The fragment's listener must be the MumlaActivity itself, or this cast
                    // throws.
                    MumlaActivity mumlaActivity = (MumlaActivity) listener;
                    int i = com.bumptech.glide.e.b(adapterAction);
                    if (i != 0) {
                        if (i != 1) {
                            if (i == 2) {
                                mumlaActivity.database.k(server);
                                mumlaActivity.showPage(6);
                            }
                        } else {
                            mumlaActivity.database.updateServer(server);
                            mumlaActivity.showPage(6);
                        }
                    } else {
                        // Branch 0 connects with the built server and changes no page. Branch 1
                        // updates the server in the database and branch 2 passes it to database.k,
                        // and both then show page 6.
                        mumlaActivity.connectToServer(server);
                    }
                    // Dismissal follows every path that passed validation, including branch
                    // numbers that matched nothing.
                    fragment.dismiss();
                    return;
                }
            }
        }
    }
}
