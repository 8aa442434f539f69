/*
 * Handles a button press in one of several dialogs: the constructor's kind picks the branch, and
 * the four untyped slots hold that branch's inputs, which onClick casts back. Kinds 0 and 2 set a
 * server's username from a text field, falling back to the stored default. Kind 0 then connects
 * through the activity, and kind 2 hands the server to the activity's database. Kind 1 maps the
 * tapped list item to a custom-ID dialog, and any other kind forwards to the certificate-import
 * password handler. The caller must fill each slot with the type its branch casts to, or onClick
 * throws ClassCastException.
 */
package app.extras;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.InputStream;

import settings.AppSettings;
import m6.PublicServer;
import o6.ServerListFragment;
import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.preference.CertificateImportActivity;
import com.google.firebase.auth.FirebaseUser;

public final class ActionClickListener2 implements DialogInterface.OnClickListener {

    /**
     * Branch selector read only in onClick; every value other than 0, 1 and 2 takes the default
     * branch.
     */
    private final int kind;
    private final Object first;
    private final Object second;
    private final Object third;
    private final Object fourth;

    public ActionClickListener2(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (kind){
            case 0:
                MumlaActivity activity = (MumlaActivity) this.first;
                EditText input = (EditText) this.second;
                // third must be a PublicServer, or the cast fails even though it is used only
                // as a Server.
                Server connectInfo = (PublicServer) this.third;
                AppSettings settings = (AppSettings) this.fourth;
                // Falls back to the default username when the field is left empty.
                if (input.getText().toString().isEmpty()) {
                    String defaultUsername =
                            settings.preferences.getString("defaultUsername", "Mumla_User");
                    connectInfo.setUsername(defaultUsername);
                } else {
                    String username = input.getText().toString();
                    connectInfo.setUsername(username);
                }
                activity.connectToServer(connectInfo);
                break;
            case 1:
                MumlaActivity activity_1 = (MumlaActivity) this.first;
                FirebaseUser user = (FirebaseUser) this.second;
                // which is the index of the tapped list item, so both arrays must be at least as
                // long as the list; tapping item 2 passes intOptions[2] and longOptions[2].
                int intOptions[] = (int[]) this.third;
                long longOptions[] = (long[]) this.fourth;
                activity_1.showCustomIdDialog(user, intOptions[which], longOptions[which]);
                break;
                case 2:
                    ServerListFragment fragment = (ServerListFragment) this.first;
                    EditText usernameInput = (EditText) this.second;
                    Server server = (Server) this.third;
                    AppSettings appSettings = (AppSettings) this.fourth;
                    // An empty field gets the stored defaultUsername, or Mumla_User when that
                    // preference is unset, before the server is passed on.
                    if (usernameInput.getText().length() > 0) {
                        String username = usernameInput.getText().toString();
                        server.setUsername(username);
                    } else {
                        String username = appSettings.preferences.getString("defaultUsername", "Mumla_User");
                        server.setUsername(username);
                    }
                    ((MumlaActivity) fragment.activity).database.k(server);
                    break;
            default:
                // The dialog and the pressed button index are passed through unchanged, together
                // with the import activity, the password field, the string and the stream.
                CertificateImportActivity.onPasswordEntered((CertificateImportActivity) this.first,
                        (EditText) this.second, (String) this.third,
                        (InputStream) this.fourth, dialog, which);
                break;
        }
    }
}
