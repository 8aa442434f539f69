/*
 * Tests the drawer's server list from end to end on a connected MumlaActivity. A server is added
 * through the ServerAdd dialog, rejected first for an empty host and then for port 65536, and is
 * then renamed through ServerEdit. The test taps the saved row, cancels and then confirms the
 * switch, adds two access tokens for that server and deletes one. It reconnects and reads the
 * recorded service intent to check which tokens go out, and finally shows that an empty port field
 * is saved as 64738.
 */
package se.talvitec.mumla.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sahabatnusantara.app.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.room.TokenListFragment;
import app.servers.ServerEditFragment;
import o6.ServerListFragment;

/** Servers saved from the drawer's server list connect; the access tokens of that server are kept and sent on connect. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServersTest {

    @Test
    public void savedServerConnectsWithItsTokens() {
        AppHost host = new AppHost();
        MumlaActivity main = host.connect("ServersBudi");
        assertTrue(main.service.isConnected());
        // Opens the server list through the drawer: list position 7, with row id 6.
        main.drawerList.performItemClick(null, 7, 6); // "Server"
        AppHost.waitFor(() -> false, 100);
        ServerListFragment list = (ServerListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView rows = list.getView().findViewById(R.id.server_list);

        list.getView().findViewById(R.id.server_list_add).performClick();
        AppHost.waitFor(() -> false, 100);
        // The add form is a dialog fragment that can be found by the tag "ServerAdd"; its fields
        // are read and set directly.
        ServerEditFragment add = (ServerEditFragment) main.getSupportFragmentManager().findFragmentByTag("ServerAdd");
        AlertDialog form = (AlertDialog) add.getDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button with an empty host does not save. It only puts the
        // invalid_host error on the host field.
        assertEquals(main.getString(R.string.invalid_host), add.hostField.getError());
        add.hostField.setText("127.0.0.1");
        add.portField.setText("65536");
        // 65536 is one past the largest TCP port, so the form must report invalid_port_range on
        // the port field rather than save.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.invalid_port_range), add.portField.getError());
        add.portField.setText("64740");
        add.nameField.setText("Server lokal");
        add.usernameField.setText("SavedBudi");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> false, 100);
        // After a save the fragment in content_frame is looked up again, because the old reference
        // may no longer be the one on screen.
        list = (ServerListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("Server lokal", main.database.getServers().get(0).getName());

        // Edit: long press, "Ubah", new name.
        list.onItemLongClick(null, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppHost.waitFor(() -> false, 100);
        ServerEditFragment edit = (ServerEditFragment) main.getSupportFragmentManager().findFragmentByTag("ServerEdit");
        // The edit form opens already filled in with the saved port, 64740.
        assertEquals("64740", edit.portField.getText().toString());
        edit.nameField.setText("Server ubah");
        ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> false, 100);
        list = (ServerListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        rows = list.getView().findViewById(R.id.server_list);
        assertEquals(1, rows.getCount());
        // A row reads "name - host:port", so the rename replaces the row's text and adds no second
        // row.
        assertEquals("Server ubah - 127.0.0.1:64740", ((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());

        // Tapping it while connected asks first: cancel keeps the connection, confirm switches once the old one is gone.
        ListView saved = rows;
        // The confirmation names the server the app is connected to now, taken from the service's
        // target server.
        String current = main.getString(R.string.disconnectSure, main.service.getTargetServer().getName());
        saved.performItemClick(null, 0, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.screenText(ask.getWindow().getDecorView()).contains(current));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel leaves the app on the server it signed in to, which is not a saved one.
        assertTrue(main.service.isConnected() && !main.service.getTargetServer().isSaved());
        saved.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitConnected is handed a callback that taps the saved row again, so the tap can be
        // repeated while it waits for the new connection.
        assertTrue(host.waitConnected(main, () -> saved.performItemClick(null, 0, 0)));
        assertTrue(main.service.getTargetServer().isSaved());

        main.drawerList.performItemClick(null, 3, 3); // "Access Token"
        AppHost.waitFor(() -> false, 100);
        TokenListFragment tokens = (TokenListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Each pass fills the EditText inside the dialog's custom view and confirms it, so tokA
        // and then tokB are stored.
        for (String token : new String[] {"tokA", "tokB"}) {
            tokens.getView().findViewById(R.id.token_add).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(token);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.waitFor(() -> false, 50);
        }
        ListView tokenRows = tokens.getView().findViewById(R.id.token_list);
        // Deleting the first row removes tokA, leaving only tokB under the saved server's id.
        tokenRows.getAdapter().getView(0, null, tokenRows).findViewById(R.id.tokenItemDelete).performClick();
        long id = main.service.getTargetServer().getId();
        assertEquals(Collections.singletonList("tokB"), main.database.getAccessTokens(id));

        main.drawerList.performItemClick(null, 7, 6);
        AppHost.waitFor(() -> false, 100);
        list = (ServerListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ((ListView) list.getView().findViewById(R.id.server_list)).performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda hand back the intent it finds.
        Intent[] connect = new Intent[1];
        // peekNextStartedService returns the connect intent the app asked Robolectric to start,
        // and the test then reads its extras.
        assertTrue(AppHost.waitFor(() -> (connect[0] = shadowOf(main.getApplication()).peekNextStartedService()) != null, 10000));
        // Only the token that remains is put in the connect intent's "access_tokens" extra.
        assertEquals(Collections.singletonList("tokB"), connect[0].getStringArrayListExtra("access_tokens"));

        // A port field left empty saves Mumble's default port.
        list.onItemLongClick(null, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppHost.waitFor(() -> false, 100);
        ServerEditFragment cleared = (ServerEditFragment) main.getSupportFragmentManager().findFragmentByTag("ServerEdit");
        cleared.portField.setText("");
        ((AlertDialog) cleared.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The port field was cleared, so the saved server gets 64738.
        assertEquals(64738, main.database.getServers().get(0).getPort());
    }
}
