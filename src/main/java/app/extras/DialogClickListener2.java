/*
 * Dispatches a dialog click to one of four actions fixed by the constructor's kind, with the three
 * untyped slots holding that action's inputs. Kind 0 adds a server certificate to the app's BKS
 * trust store file and reconnects. Kind 1 points the voice session's whisper target at a channel.
 * Kind 2 records a picked value for a single-choice button. Any other kind saves an upper-cased
 * key/value pair from two text fields into the fragment's store. Each branch casts its slots back,
 * so the caller must pass the types that branch expects.
 */
package app.extras;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sahabatnusantara.app.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Locale;

import app.room.ChannelMenuActions;
import o6.ServerListFragment;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.Server;
import se.talvitec.humla.model.WhisperTargetChannel;
import se.talvitec.humla.util.VoiceTargetMode;
import se.talvitec.mumla.app.MumlaActivity;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    private final int kind;
    private final Object first;
    private final Object second;
    private final Object third;

    public DialogClickListener2(Object first, int kind, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (kind)  {
            case 0:
                // Adds the server's certificate to the local trust store, then reconnects.
                ServerEventObserver observer = (ServerEventObserver) first;
                Server server = (Server) second;
                X509Certificate cert = (X509Certificate) third;
                MumlaActivity dialogActivity = (MumlaActivity) observer.owner;
                try {
                    String hostName = server.getHost();
                    KeyStore keyStore = KeyStore.getInstance("BKS");
                    try {
                        // An existing store file is read first so that certificates trusted
                        // earlier are kept; when no file exists yet, load(null, null) starts an
                        // empty store instead.
                        FileInputStream keyStoreIn = dialogActivity.openFileInput("mumla-store.bks");
                        keyStore.load(keyStoreIn, "".toCharArray());
                        keyStoreIn.close();
                    } catch (FileNotFoundException fileNotFound) {
                        keyStore.load(null, null);
                    }
                    // The host name is the alias, so trusting the same host again replaces its
                    // earlier certificate entry.
                    keyStore.setCertificateEntry(hostName, cert);
                    // The whole store is written back, replacing the previous private file, and
                    // the reconnect below runs only if writing succeeds.
                    FileOutputStream keyStoreOut =
                            dialogActivity.openFileOutput(
                                    "mumla-store.bks", MumlaActivity.MODE_PRIVATE);
                    keyStore.store(keyStoreOut, "".toCharArray());
                    keyStoreOut.close();
                    Toast.makeText(dialogActivity, R.string.trust_added, Toast.LENGTH_LONG).show();
                    dialogActivity.connectToServer(server);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(dialogActivity, R.string.trust_add_failed, Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                ChannelMenuActions menu = (ChannelMenuActions) this.first;
                CheckBox linked = (CheckBox) this.second;
                CheckBox subchannels = (CheckBox) this.third;
                {
                IHumlaService humlaService = menu.service;
                // With no connection, nothing happens and no toast is shown.
                if (humlaService.isConnected()) {
                    IHumlaSession session = humlaService.HumlaSession();
                    // An active whisper target is unregistered first so that the old registration
                    // is released before a new one is made.
                    if (session.getVoiceTargetMode()
                            == VoiceTargetMode.WHISPER) {
                        session.unregisterWhisperTarget(
                                session.getVoiceTargetId());
                    }
                    byte target =
                            session.registerWhisperTarget(
                                    new WhisperTargetChannel(
                                            menu.channel,
                                            linked.isChecked(),
                                            subchannels.isChecked(),
                                            null));
                    // Only a positive id counts as success; zero or a negative byte leaves
                    // setVoiceTargetId uncalled and shows the shout_failed toast.
                    if (target > 0) {
                        session.setVoiceTargetId(target);
                    } else {
                        Toast.makeText(menu.context, R.string.shout_failed, Toast.LENGTH_LONG).show();
                    }
                }
            }
                break;
            case 2:
                // selectedTitle is a one-element array that works as a holder the caller can read
                // back; which indexes possibleValues, so choosing item 1 stores and shows
                // possibleValues[1].
                String[] selectedTitle = (String[]) this.first;
                String[] possibleValues = (String[]) this.second;
                Button button = (Button) this.third;
                selectedTitle[0] = possibleValues[which];
                button.setText(possibleValues[which]);
                break;
            default:
                ServerListFragment fragment = (ServerListFragment) this.first;
                EditText txt_key = (EditText) this.second;
                EditText txt_value = (EditText) this.third;
                {
                // Both texts are upper-cased with Locale.US so the result does not depend on the
                // device locale; for example, a key typed as abc is saved as ABC.
                String key = txt_key.getText().toString().toUpperCase(Locale.US);
                String value = txt_value.getText().toString().toUpperCase(Locale.US);
                fragment.store.put(key, value);
                // Only this branch dismisses the dialog explicitly.
                dialog.dismiss();
                break;
            }
        }
    }
}
