/*
 * Checks that entering from the sign-in screen leads to a live connection whose rooms fill the
 * main activity's pager. It builds LoginActivity with Robolectric, signs in through AppHost,
 * enters MumlaActivity, accepts the self-signed certificate dialog and then polls until the
 * service reports it is connected.
 */
package se.talvitec.mumla.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import androidx.viewpager.widget.ViewPager;

import com.sahabatnusantara.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** After sign-in, MASUK opens the main activity, which connects to the local murmurd and shows its channels as rooms. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MumlaActivityTest {

    @Test
    public void enterConnectsAndShowsRooms() {
        AppHost host = new AppHost();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the tasks already queued on the main looper, so the login screen has finished
        // setting up before it is shown and used.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.show("login", login.getWindow().getDecorView());
        host.signIn(login, "u-budi", "Budi", "budi@example.test");
        AppHost.show("signed in", login.getWindow().getDecorView());
        login.nicknameField.setText("Budi");

        MumlaActivity main = host.enter(login);
        // murmurd's certificate is self-signed: the app asks whether to trust it; allow.
        assertTrue(AppHost.waitFor(() -> {
            // Robolectric only records startService requests, so every poll calls
            // startRequestedService before it checks the dialog or the connection.
            host.startRequestedService();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            return dialog != null && AppHost.screenText(dialog.getWindow().getDecorView()).contains(main.getString(R.string.untrusted_certificate));
        }, 20000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> {
            host.startRequestedService();
            return main.service != null && main.service.isConnected();
        }, 30000));
        ViewPager rooms = main.findViewById(R.id.room_view_pager);
        assertTrue(AppHost.waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0, 10000));
        AppHost.show("rooms", main.getWindow().getDecorView());
        // The pager has one page for the root and one for each direct subchannel: a root with
        // three subchannels gives four pages.
        assertEquals(main.service.HumlaSession().getRootChannel().getSubchannels().size() + 1, rooms.getAdapter().getCount());
    }
}
