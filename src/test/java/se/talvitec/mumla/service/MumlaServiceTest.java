package se.talvitec.mumla.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.Server;
import se.talvitec.humla.net.HumlaCertificateGenerator;
import se.talvitec.humla.util.HumlaException;
import se.talvitec.humla.util.HumlaObserver;

/** The voice service against the local murmurd that tools/murmur starts (127.0.0.1:64740, SuperUser password superpw). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MumlaServiceTest {
    private static final int PORT = 64740;
    private static File trustStore;
    private final List<MumlaService> services = new ArrayList<>();

    static class Recorder extends HumlaObserver {
        boolean connected, disconnected;
        HumlaException error;
        X509Certificate[] untrusted;
        final List<IMessage> messages = new ArrayList<>();

        @Override public void onConnected() { connected = true; }
        @Override public void onDisconnected(HumlaException e) { disconnected = true; error = e; }
        @Override public void onTLSHandshakeFailed(X509Certificate[] chain) { untrusted = chain; }
        @Override public void onMessageLogged(IMessage message) { messages.add(message); }
    }

    @After
    public void tearDown() {
        for (MumlaService service : services) service.disconnect();
    }

    private MumlaService start(String name, String password, int port, Recorder recorder, byte[] certificate) {
        Intent intent = new Intent("se.talvitec.humla.CONNECT")
                .putExtra("server", new Server(-1, "local", "127.0.0.1", port, name, password))
                .putExtra("trust_store", trustStore != null ? trustStore.getPath() : null)
                .putExtra("trust_store_password", "").putExtra("trust_store_format", "PKCS12")
                .putExtra("certificate", certificate);
        MumlaService service = Robolectric.buildService(MumlaService.class, intent).create().get();
        service.registerObserver(recorder);
        service.onStartCommand(intent, 0, 1);
        services.add(service);
        return service;
    }

    /** Connects and waits for onConnected; the first time, trusts murmurd's self-signed certificate on its handshake failure. */
    private MumlaService connect(String name, String password, Recorder recorder, byte[] certificate) throws Exception {
        if (trustStore == null) {
            Recorder probe = new Recorder();
            start(name, password, PORT, probe, null);
            await(() -> probe.disconnected);
            assertNotNull(probe.untrusted);
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("127.0.0.1", probe.untrusted[0]);
            trustStore = File.createTempFile("mumla-store", ".p12");
            try (FileOutputStream out = new FileOutputStream(trustStore)) {
                store.store(out, new char[0]);
            }
        }
        MumlaService service = start(name, password, PORT, recorder, certificate);
        await(() -> recorder.connected);
        return service;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static IChannel find(IChannel parent, String name) {
        for (IChannel channel : parent.getSubchannels()) if (name.equals(channel.getName())) return channel;
        return null;
    }

    @Test
    public void connectReachesOnConnectedWithRootChannelAndOwnUser() throws Exception {
        ByteArrayOutputStream certificate = new ByteArrayOutputStream();
        HumlaCertificateGenerator.generateCertificate(certificate);
        MumlaService service = connect("alice", "", new Recorder(), certificate.toByteArray());

        assertTrue(service.isConnected());
        IUser self = service.HumlaSession().getSessionUser();
        assertEquals("alice", self.getName());
        assertEquals(0, service.getRootChannel().getId());
        assertTrue(service.getRootChannel().getUsers().contains(self));
        assertFalse(self.getHash().isEmpty());
    }

    @Test
    public void channelMessageAndCommentReachTheOtherClient() throws Exception {
        Recorder adminEvents = new Recorder(), bobEvents = new Recorder();
        MumlaService admin = connect("SuperUser", "superpw", adminEvents, null);
        MumlaService bob = connect("bob", "", bobEvents, null);
        String room = "Room " + System.nanoTime();

        admin.createChannel(0, room, "", 0, false);
        await(() -> find(bob.getRootChannel(), room) != null);
        int roomId = find(bob.getRootChannel(), room).getId();
        bob.joinChannel(roomId);
        await(() -> admin.getChannel(roomId).getUsers().size() == 1 && bob.getSessionChannel().getId() == roomId);

        admin.sendChannelTextMessage(roomId, "halo semua", false);
        await(() -> !bobEvents.messages.isEmpty());
        assertEquals("halo semua", bobEvents.messages.get(0).getMessage());
        assertEquals("SuperUser", bobEvents.messages.get(0).getActorName());

        String story = "my story ".repeat(20); // over 128 bytes: the server sends a hash, the client fetches it
        bob.setUserComment(bob.getSessionId(), story);
        await(() -> story.equals(admin.getChannel(roomId).getUsers().get(0).getComment()));
    }

    @Test
    public void kickGivesTheKickedClientTheReason() throws Exception {
        MumlaService admin = connect("SuperUser", "superpw", new Recorder(), null);
        Recorder carolEvents = new Recorder();
        MumlaService carol = connect("carol", "", carolEvents, null);

        admin.kickBanUser(carol.getSessionId(), "spam", false);
        await(() -> carolEvents.disconnected);
        assertEquals(HumlaException.HumlaDisconnectReason.USER_REMOVE, carolEvents.error.getReason());
        assertEquals("spam", carolEvents.error.getUserRemove().getReason());
        assertFalse(carol.isConnected());
    }

    @Test
    public void refusedConnectionEndsInOnDisconnectedWithError() throws Exception {
        Recorder events = new Recorder();
        MumlaService service = start("dave", "", PORT + 1, events, null);
        await(() -> events.disconnected);
        assertEquals(HumlaException.HumlaDisconnectReason.CONNECTION_ERROR, events.error.getReason());
        assertFalse(service.isConnected());
    }
}
