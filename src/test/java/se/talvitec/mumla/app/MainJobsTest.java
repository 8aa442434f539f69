/*
 * Four tests run the app against the shared murmurd started through AppHost, covering connection
 * dialogs, the drawer and the bots in the MAIN GATE channel. The dialog helpers read Robolectric's
 * latest dialog, and nextActivity reads started activities from the application's shadow, since
 * each activity under test finishes and hands over through the application. Most waits poll
 * AppHost.waitFor while calling host.startRequestedService, because the activity asks for the
 * service and the test must start it before the connection goes on. Names get a time-based suffix
 * so runs do not collide on the shared server, and the bots test restores its channel and stops
 * its HTTP server in a finally block.
 */
package se.talvitec.mumla.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.sahabatnusantara.app.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.room.TokenListFragment;
import se.talvitec.humla.HumlaService;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.util.HumlaObserver;
import se.talvitec.mumla.service.MumlaService;

/** From the login screen against the shared murmurd: connection dialogs, drawer, bots. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainJobsTest {
    private static String unique(String name) {
        // Appends the nanosecond time modulo 1000000, at most six digits, to tell users apart on
        // the shared server.
        return name + (System.nanoTime() % 1000000);
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog exists or it is not showing, so contains checks
        // simply fail and polling goes on.
        return dialog != null && dialog.isShowing() ? AppHost.screenText(dialog.getWindow().getDecorView()) : "";
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Intent nextActivity(AppHost host) {
        // Started activities are read from the application's shadow, where the activities under
        // test record them.
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void connectingTrustLostAndDisconnect() throws Exception {
        AppHost host = new AppHost();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        host.signIn(login, "u-dewi", "Dewi", "dewi@example.test");
        String name = unique("TrustUser");
        login.nicknameField.setText(name);
        // Connecting shows its dialog; cancelling disconnects, and the clean disconnect returns to login.
        // (Cancelled as it shows: murmurd's certificate check may fail before the test looks.)
        MumlaActivity first = host.enter(login);
        String[] connecting = {""};
        // The observer records and cancels the connecting dialog the moment it shows, since a
        // certificate failure could replace it before the test looks.
        host.service.get().registerObserver(new HumlaObserver() {
            @Override
            public void onConnecting() {
                connecting[0] = latestDialogText();
                ShadowDialog.getLatestDialog().cancel();
            }
        });
        // Waits until the activity has asked for the service, then starts it so the connection
        // begins.
        AppHost.waitFor(() -> shadowOf(host.app).peekNextStartedService() != null, 20000);
        host.startRequestedService();
        assertTrue(connecting[0].contains("Menyambung ke 127.0.0.1:64740"));
        assertTrue(AppHost.waitFor(first::isFinishing, 5000));
        Intent back = nextActivity(host);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        // murmurd's self-signed certificate fails the TLS check: its details are shown; allow trusts and reconnects.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertTrue(AppHost.waitFor(again.enterButton::isEnabled, 5000));
        again.nicknameField.setText(name);
        MumlaActivity main = host.enter(again);
        // Each poll also starts any service requested meanwhile, as reconnecting can ask for it
        // again.
        assertTrue(AppHost.waitFor(() -> {
            host.startRequestedService();
            return latestDialogText().contains(main.getString(R.string.untrusted_certificate));
        }, 30000));
        assertTrue(latestDialogText().contains("SHA-256: "));
        // Cancel leaves the certificate untrusted and the spinner stopped; connecting again asks again.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing the certificate must stop the connecting spinner.
        assertTrue(AppHost.waitFor(() -> main.connectingProgress.getVisibility() == View.GONE, 5000));
        main.connectToServer(main.service.getTargetServer());
        assertTrue(AppHost.waitFor(() -> {
            host.startRequestedService();
            return latestDialogText().contains(main.getString(R.string.untrusted_certificate));
        }, 30000));
        // Allowing the certificate trusts it and reconnects.
        confirmLatestDialog();
        assertTrue(AppHost.waitFor(() -> {
            host.startRequestedService();
            return main.service != null && main.service.isConnected();
        }, 30000));
        KeyStore trusted = KeyStore.getInstance("BKS");
        trusted.load(main.openFileInput("mumla-store.bks"), new char[0]);
        // The trusted certificate is stored under the server's host as alias in the app's BKS
        // file.
        assertTrue(trusted.containsAlias("127.0.0.1"));

        // The network drops: the lost-connection dialog shows, and the service reconnects after its delay.
        java.lang.reflect.Field socket = HumlaService.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        ((Socket) socket.get(host.service.get())).close();
        assertTrue(AppHost.waitFor(() -> latestDialogText().contains("Koneksi terputus"), 10000));
        // Advancing the main looper by ten seconds runs the delayed reconnect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AppHost.waitFor(() -> main.service.isConnected(), 30000));

        // Back while connected asks first; confirming disconnects and returns to login.
        main.getOnBackPressedDispatcher().onBackPressed();
        // Back while connected shows a confirmation naming the target server.
        assertTrue(latestDialogText().contains(main.getString(R.string.disconnectSure, main.service.getTargetServer().getName())));
        confirmLatestDialog();
        assertTrue(AppHost.waitFor(() -> !host.service.get().isConnected() && main.isFinishing(), 5000));
        assertEquals(LoginActivity.class.getName(), nextActivity(host).getComponent().getClassName());
    }

    /** A kick, a port where nothing listens and a refused login each end in the lost-connection dialog, spinner hidden; only a drop reconnects. */
    @Test
    public void kickFailedConnectAndRefusalShowConnectionLost() throws Exception {
        AppHost host = new AppHost();
        MumlaActivity main = host.connect(unique("KickUser"));
        MumlaService admin = host.client("SuperUser", "superpw", null);
        // The admin kicks this user by session id with a reason, and the kick ends in the
        // lost-connection dialog.
        admin.kickBanUser(main.service.HumlaSession().getSessionId(), "diusir", false);
        assertTrue(AppHost.waitFor(() -> latestDialogText().contains("Koneksi terputus"), 10000));
        admin.disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Eleven seconds later the state is still CONNECTION_LOST: a kick brings no reconnect.
        assertEquals(HumlaService.ConnectionState.CONNECTION_LOST, host.service.get().getConnectionState());

        String[] names = {unique("DeadUser"), "Budi nama salah!"};
        // The first pass uses a port where nothing listens, the second the server's port with a
        // name it refuses.
        String[] ports = {"64799", "64740"};
        MumlaActivity last = main;
        for (int i = 0; i < 2; i++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Login"
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextActivity(host)).setup().get();
            assertTrue(AppHost.waitFor(login.enterButton::isEnabled, 5000));
            login.nicknameField.setText(names[i]);
            login.serverPortField.setText(ports[i]);
            MumlaActivity next = host.enter(login);
            assertTrue(AppHost.waitFor(() -> {
                host.startRequestedService();
                // Either failure must set the activity's connection dialog to the lost-connection
                // one.
                return next.connectionDialog != null && latestDialogText().contains("Koneksi terputus");
            }, 20000));
            assertEquals(View.GONE, next.connectingProgress.getVisibility());
            last = next;
        }
        assertFalse(last.service.isConnected());
    }

    @Test
    public void drawerOnlineCounterAndPing() {
        AppHost host = new AppHost();
        // The stored city and province reach the drawer header through the own comment once the
        // server echoes it back.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString("rka_kota", "Bandung").putString("rka_provinsi", "Jawa Barat").apply();
        String name = unique("DrawerUser");
        MumlaActivity main = host.connect(name);
        assertTrue(main.service.isConnected());
        TextView address = main.findViewById(R.id.txt_drawer_address);
        // The address reaches the header through the own comment, once murmurd has sent it back.
        assertTrue(AppHost.waitFor(() -> {
            // The drawer is opened on each poll so the header is laid out and refreshed.
            main.drawerLayout.openDrawer(GravityCompat.START, false);
            return address.getText().toString().equals("Bandung, Jawa Barat");
        }, 10000));
        assertEquals(name, ((TextView) main.findViewById(R.id.txt_drawer_name)).getText().toString());
        // A fresh user shows level 1 and zero diamonds and coins, and the email AppHost derives
        // from the name.
        assertEquals("LV:1", ((TextView) main.findViewById(R.id.txt_drawer_level)).getText().toString());
        assertEquals("💎 0", ((TextView) main.findViewById(R.id.txt_drawer_diamond)).getText().toString());
        assertEquals("🟡 0", ((TextView) main.findViewById(R.id.txt_drawer_koin)).getText().toString());
        assertEquals(name + "@example.test", ((TextView) main.findViewById(R.id.txt_drawer_email)).getText().toString());

        // Online counter and ping label (the ping label is refreshed each second).
        TextView online = main.findViewById(R.id.txt_total_online);
        // At least one user is online, matched without a leading zero.
        assertTrue(AppHost.waitFor(() -> online.getText().toString().matches("[1-9]\\d* Online"), 10000));
        // One second of looper time lets the ping label's refresh run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) main.findViewById(R.id.txt_ping_ms)).getText().toString().matches("\\d+ ms"));

        // "Access Token" (id 3) needs the connection: enabled now, and choosing it shows its screen.
        int tokens = 3;
        // The token item is enabled only while connected; after disconnecting it is disabled,
        // while item 7 stays enabled.
        assertTrue(main.listAdapter.isEnabled(tokens));
        main.drawerList.performItemClick(null, tokens, main.listAdapter.getItemId(tokens));
        AppHost.waitFor(() -> false, 200);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TokenListFragment);
        main.service.disconnect();
        assertFalse(main.listAdapter.isEnabled(tokens));
        assertTrue(main.listAdapter.isEnabled(7));
    }

    @Test
    public void botsJoinMainGate() throws Exception {
        // The returned id is passed back to AppHost.admin with a null name in the finally block.
        int gate = AppHost.admin(unique("MAIN GATE bots-"), 0);
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        List<String> fetched = new CopyOnWriteArrayList<>();
        // A local HTTP server serves the bot avatars and records each requested path.
        HttpServer avatars = HttpServer.create(new InetSocketAddress("127.0.0.1", 64741), 0);
        avatars.createContext("/avatars/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            // Only paths ending in bot1.jpg get a 200 with the four test bytes; every other path
            // gets a 404 and no body.
            boolean known = exchange.getRequestURI().getPath().endsWith("/bot1.jpg");
            exchange.sendResponseHeaders(known ? 200 : 404, known ? picture.length : -1);
            if (known) exchange.getResponseBody().write(picture);
            exchange.close();
        });
        avatars.start();
        try {
            AppHost host = new AppHost();
            List<IUser> bots = new CopyOnWriteArrayList<>();
            host.connect(unique("BotsUser"), new HumlaObserver() {
                @Override
                public void onUserJoinedChannel(IUser user, IChannel channel, IChannel old) {
                    // Users are counted when they join any channel whose upper-cased name contains
                    // MAIN GATE.
                    if (channel.getName().toUpperCase().contains("MAIN GATE")) bots.add(user);
                }
            });
            assertTrue(AppHost.waitFor(() -> bots.size() == 2, 20000));
            assertEquals("Bot-Sahabat", bots.get(0).getName());
            assertEquals("Bot-Nusantara", bots.get(1).getName());
            assertTrue(bots.get(0).getChannel().getUsers().contains(bots.get(1)));
            assertTrue(fetched.containsAll(List.of("/avatars/bot1.jpg", "/avatars/bot2.jpg")));
            // The first bot's texture is the four served bytes, while the second, whose avatar was
            // a 404, has none.
            assertEquals(picture.length, bots.get(0).getTexture().length);
            assertNull(bots.get(1).getTexture());
        } finally {
            // Stops the server at once so the port is free for later runs.
            avatars.stop(0);
            AppHost.admin(null, gate);
        }
    }
}
