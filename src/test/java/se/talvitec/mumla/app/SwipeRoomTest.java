/*
 * Drives the main activity's swipe-room screen against a shared murmurd. Each test signs in
 * through LoginActivity, trusts the server certificate and waits for the room pager. It then
 * creates channels tagged with a per-run number as SuperUser and adds plain MumlaService clients,
 * whose Inbox observers record what the app sends. Room pages, chat, gifts, tap-love, pokes and
 * push-to-talk are checked through the ChannelListFragment's fields and the text on screen. Room
 * backgrounds and coin balances are written and read in the in-app database through put and get.
 * tearDown removes the channels listed in created and disconnects every client and the app's own
 * service.
 */
package se.talvitec.mumla.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseProvider;
import app.database.DatabaseReference;
import app.repo.ListenerRecord;
import app.repo.ListenerRegistry;
import app.room.ChannelListFragment;
import app.room.RoomPageFragment;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.util.HumlaObserver;
import se.talvitec.mumla.service.MumlaService;

/** The swipe rooms of the main activity, from the app's start against the shared murmurd, with other plain clients. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SwipeRoomTest {
    /**
     * A number below 100000 taken from the clock and appended to user and room names, so names
     * from different runs on the shared server differ.
     */
    private final String tag = Long.toString(System.nanoTime() % 100000);
    /**
     * Every extra client opened through client(), so that tearDown can disconnect it.
     */
    private final List<MumlaService> clients = new ArrayList<>();
    /**
     * Names of the channels this test made under the root, which tearDown removes.
     */
    private final List<String> created = new ArrayList<>();
    private AppHost host;
    private MumlaActivity main;
    private ChannelListFragment rooms;

    /**
     * Collects the text of each message logged to a plain client, so a test can wait for what the
     * app sent.
     */
    static class Inbox extends HumlaObserver {
        final List<String> texts = new ArrayList<>();
        @Override public void onMessageLogged(IMessage message) { texts.add(message.getMessage()); }
    }

    @After
    public void tearDown() {
        // The removal runs as a fresh SuperUser client, because createRooms already disconnected
        // the admin it used to create the rooms.
        if (!created.isEmpty()) {
            MumlaService admin = client("SuperUser", "superpw", null);
            // The lookup only searches the root's direct subchannels, which is where createRooms
            // puts every room.
            for (String name : created) admin.removeChannel(find(admin.getRootChannel(), name).getId());
            // Gives the server a moment to process the removals before the clients below
            // disconnect.
            AppHost.waitFor(() -> false, 300);
        }
        for (MumlaService service : clients) service.disconnect();
        if (main != null) main.service.disconnect();
    }

    /** Signs in, enters, trusts murmurd and returns the swipe-room screen once it shows the rooms. */
    private ChannelListFragment start(String uid, String name) {
        host = new AppHost();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        host.signIn(login, uid, name, uid + "@example.test");
        login.nicknameField.setText(name);
        main = host.enter(login);
        assertTrue("no trust dialog", AppHost.waitFor(() -> {
            host.startRequestedService();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && AppHost.screenText(dialog.getWindow().getDecorView()).contains(main.getString(R.string.untrusted_certificate));
        }, 60000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Every poll calls startRequestedService, because Robolectric only records the service
        // start the app asks for.
        boolean connected = AppHost.waitFor(() -> {
            host.startRequestedService();
            return main.service != null && main.service.isConnected();
        }, 60000);
        // If the connection fails, the text of the latest dialog becomes the failure message.
        assertTrue(AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()), connected);
        rooms = (ChannelListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The pager adapter is set up only after connecting, so the wait is for an adapter that
        // has at least one page.
        assertTrue(AppHost.waitFor(() -> rooms.pagerAdapter != null && rooms.pagerAdapter.getCount() > 0, 20000));
        return rooms;
    }

    /** A plain second client, trusting murmurd through the store the app saved. */
    private MumlaService client(String name, String password, HumlaObserver observer) {
        // host.client connects with the certificate store the app saved, and the service is kept
        // in clients for tearDown.
        MumlaService service = host.client(name, password, observer);
        clients.add(service);
        return service;
    }

    /** Creates channels under the root (as SuperUser, who then leaves) and waits until the app's pager has them. */
    private void createRooms(String... names) {
        MumlaService admin = client("SuperUser", "superpw", null);
        for (String name : names) {
            // Parent id 0 is used as the root, so each room is a direct child of it.
            admin.createChannel(0, name, "", 0, false);
            created.add(name);
        }
        assertTrue(AppHost.waitFor(() -> {
            // The wait ends only once every name has a page in the app's channel list.
            for (String name : names) if (indexOf(name) < 0) return false;
            return true;
        }, 10000));
        admin.disconnect();
        // The admin comes out of clients once it has disconnected, so tearDown does not disconnect
        // it a second time.
        clients.remove(admin);
        // Let the events of the admin's leaving settle: each refresh moves the pager back to the session's room.
        AppHost.waitFor(() -> false, 1500);
    }

    /**
     * Searches only the direct subchannels of parent, by exact name, and returns null when none
     * matches.
     */
    private static IChannel find(IChannel parent, String name) {
        for (IChannel channel : parent.getSubchannels()) if (name.equals(channel.getName())) return channel;
        return null;
    }

    /**
     * Depth first: users of this channel first, then each subchannel in turn. It returns null if
     * nobody in the tree has that name.
     */
    private static se.talvitec.humla.model.IUser user(IChannel channel, String name) {
        for (se.talvitec.humla.model.IUser user : channel.getUsers()) if (name.equals(user.getName())) return user;
        for (IChannel sub : channel.getSubchannels()) if (user(sub, name) != null) return user(sub, name);
        return null;
    }

    /**
     * Returns the pager position of the room with that name, or -1 if it is not there yet.
     */
    private int indexOf(String name) {
        for (int i = 0; i < rooms.channels.size(); i++) if (rooms.channels.get(i).getName().equals(name)) return i;
        return -1;
    }

    /**
     * True once the app's own session is in the channel with that name.
     */
    private boolean inRoom(String name) {
        return name.equals(main.service.HumlaSession().getSessionChannel().getName());
    }

    private RoomPageFragment page(String name) {
        for (Fragment fragment : rooms.getChildFragmentManager().getFragments()) {
            // Pages that are not attached have no fragment, so this returns null until the pager
            // has built the page for that room.
            if (fragment instanceof RoomPageFragment && ((RoomPageFragment) fragment).channelId == rooms.channels.get(indexOf(name)).getId()) {
                return (RoomPageFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Adds the ids in pre-order (a channel, then each of its subtrees), which is the order the
     * pager is expected to list its pages.
     */
    private static void preOrder(IChannel channel, List<Integer> out) {
        out.add(channel.getId());
        for (IChannel sub : channel.getSubchannels()) preOrder(sub, out);
    }

    private static void put(String path, Object value) {
        // Writes through the database's public reference API, the same path a live listener would
        // see.
        DatabaseReference ref = DatabaseProvider.getInstance().getReference(path);
        ref.setValue(value);
    }

    private static Object get(String path) {
        DatabaseReference ref = DatabaseProvider.getInstance().getReference(path);
        // Reads the stored value at the reference's path straight from the repo, without adding a
        // listener.
        return ref.repo.valueAt(ref.path);
    }

    @Test
    public void roomsArePagesThatJoinWithDialogArrowsAndBackground() {
        start("u-rooms-" + tag, "Ani" + tag);
        String a = "RoomA-" + tag, b = "RoomB-" + tag;
        createRooms(a, b);
        List<Integer> tree = new ArrayList<>();
        preOrder(main.service.HumlaSession().getRootChannel(), tree);
        // One page for every channel in the tree, root included.
        assertEquals(tree.size(), rooms.pagerAdapter.getCount());
        for (int i = 0; i < tree.size(); i++) {
            // Page i carries the channel id at position i in pre-order in its "channel_id"
            // argument.
            assertEquals((int) tree.get(i), ((RoomPageFragment) rooms.pagerAdapter.getItem(i)).getArguments().getInt("channel_id"));
        }

        // Swiping the pager to a room is enough to join it, with no further action.
        rooms.viewPager.setCurrentItem(indexOf(a));
        assertTrue(AppHost.waitFor(() -> inRoom(a), 10000));
        assertTrue(AppHost.waitFor(() -> page(a) != null && page(a).getView() != null, 5000));
        // The right arrow on room A's page moves to B, the next page, and the left arrow on B
        // moves back to A.
        page(a).getView().findViewById(R.id.btn_room_right).performClick();
        assertTrue(AppHost.waitFor(() -> inRoom(b), 10000));
        page(b).getView().findViewById(R.id.btn_room_left).performClick();
        assertTrue(AppHost.waitFor(() -> inRoom(a), 10000));

        // Tapping the room name opens a dialog that lists the rooms, with names shown in upper
        // case.
        page(a).getView().findViewById(R.id.layout_room_name_container).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> false, 200);
        String listed = AppHost.screenText(dialog.getWindow().getDecorView());
        assertTrue(listed, listed.contains(b.toUpperCase()));
        ListView list = dialog.findViewById(R.id.lst_dialog_rooms);
        // The dialog list is in pager order, so B's pager index picks B.
        list.performItemClick(null, indexOf(b), 0);
        assertTrue(AppHost.waitFor(() -> inRoom(b), 10000));

        Map<String, Object> background = new HashMap<>();
        background.put("bg_url", "file:///nonexistent/bg.png");
        // An expiry one hour (3600000 ms) ahead makes the background active, so the image is shown
        // even though the file does not exist.
        background.put("expiry", System.currentTimeMillis() + 3600000L);
        put("room_backgrounds/" + b, background);
        assertTrue(AppHost.waitFor(() -> rooms.backgroundImage.getVisibility() == View.VISIBLE, 5000));
        // Moving only the expiry to one second in the past hides the image again.
        put("room_backgrounds/" + b + "/expiry", System.currentTimeMillis() - 1000L);
        assertTrue(AppHost.waitFor(() -> rooms.backgroundImage.getVisibility() == View.GONE, 5000));

        // Leaving the rooms detaches the room background listener.
        Object listener = rooms.backgroundListener;
        main.drawerList.performItemClick(null, 2, 2); // "Channel"
        AppHost.waitFor(() -> false, 200);
        // Once the drawer switches away, no listener record still holds the callback that the room
        // screen registered.
        assertTrue(ListenerRegistry.INSTANCE.records.keySet().stream().noneMatch(record -> ((ListenerRecord) record).callback == listener));
    }

    /** Joins the app to a new room of its own and brings a plain client named name into it. */
    private MumlaService withGuest(String room, String name, Inbox inbox) {
        // The room is new, so the app and the guest are its only users and the wait below can
        // check for exactly two.
        createRooms(room);
        rooms.viewPager.setCurrentItem(indexOf(room));
        assertTrue(AppHost.waitFor(() -> inRoom(room), 10000));
        MumlaService guest = client(name, "", inbox);
        guest.joinChannel(find(guest.getRootChannel(), room).getId());
        assertTrue(AppHost.waitFor(() -> main.service.HumlaSession().getSessionChannel().getUsers().size() == 2, 10000));
        return guest;
    }

    @Test
    public void chatOverlaySendsAndListsMessagesButNoPokes() {
        start("u-chat-" + tag, "Ben" + tag);
        String room = "Chat-" + tag;
        Inbox inbox = new Inbox();
        // Sari's Inbox shows whether the app's chat text reached the room.
        MumlaService sari = withGuest(room, "Sari" + tag, inbox);

        rooms.chatToggleButton.performClick();
        assertEquals(View.VISIBLE, rooms.chatOverlay.getVisibility());
        assertEquals(room, rooms.roomNameHeader.getText().toString());
        rooms.chatInput.setText("halo semua");
        rooms.chatSendButton.performClick();
        assertTrue(AppHost.waitFor(() -> inbox.texts.contains("halo semua"), 10000));
        int roomId = sari.getSessionChannel().getId();
        // A text that starts with "[COLEK]" is the poke form. After it and "halo juga" the list
        // holds two entries with "halo juga" second, so the poke was not added to the chat list.
        sari.sendChannelTextMessage(roomId, "[COLEK] hai", false);
        sari.sendChannelTextMessage(roomId, "halo juga", false);
        assertTrue(AppHost.waitFor(() -> rooms.chatAdapter.messages.size() == 2, 10000));
        assertEquals("halo juga", ((IMessage) rooms.chatAdapter.messages.get(1)).getMessage());
        rooms.chatToggleButton.performClick();
        assertEquals(View.GONE, rooms.chatOverlay.getVisibility());
    }

    @Test
    public void giftSheetSpendsSendsAndReceivesOnce() {
        String uid = "u-gift-" + tag, name = "Citra" + tag, guestName = "Dodi" + tag;
        start(uid, name);
        Inbox inbox = new Inbox();
        MumlaService dodi = withGuest("Gift-" + tag, guestName, inbox);

        rooms.sawerButton.performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.waitFor(() -> rooms.dataLoaded, 5000));
        // The opened sheet shows the starting balances: 100 coins and 0 diamonds.
        assertTrue(AppHost.screenText(sheet.getWindow().getDecorView()).contains("Koin: \ud83e\ude99 100 | Diamond: \ud83d\udc8e 0"));
        assertTrue(AppHost.waitFor(() -> Long.valueOf(100).equals(get("Users/" + uid + "/koin")), 5000));
        // The gift target spinner starts on the only other user in the room, the guest.
        assertEquals(guestName, ((android.widget.Spinner) sheet.findViewById(R.id.spinner_sawer_target)).getSelectedItem());
        sheet.findViewById(R.id.btn_gift_coffee).performClick();
        rooms.sawerButton.performClick();
        // A Kopi gift goes out as the channel text "[SAWERAN:Kopi:<target>:1]".
        assertTrue(AppHost.waitFor(() -> inbox.texts.contains("[SAWERAN:Kopi:" + guestName + ":1]"), 10000));
        // Kopi is worth 10 points in the gift table, so the stored coins drop from 100 to 90.
        assertTrue(AppHost.waitFor(() -> Long.valueOf(90).equals(get("Users/" + uid + "/koin")), 5000));
        assertTrue(rooms.giftContainer.getChildCount() > 0);

        put("Users/" + uid + "/koin", 5);
        // The fragment's koinBalance follows the database value, here 5 coins.
        assertTrue(AppHost.waitFor(() -> rooms.koinBalance == 5, 5000));
        rooms.sawerButton.performClick();
        assertEquals("Koin tidak cukup!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A new sheet takes the live balance over; the closed one no longer follows it.
        rooms.showGiftSheet();
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        put("Users/" + uid + "/koin", 7);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(again.getWindow().getDecorView()).contains("Koin: \ud83e\ude99 7 |"), 5000));
        // The sheet opened before still shows 5, because only the newest sheet follows the
        // balance.
        assertTrue(AppHost.screenText(sheet.getWindow().getDecorView()).contains("Koin: \ud83e\ude99 5 |"));
        again.dismiss();

        int roomId = dodi.getSessionChannel().getId();
        dodi.sendChannelTextMessage(roomId, "[SAWERAN:Kopi:" + name + ":1]", false);
        dodi.sendChannelTextMessage(roomId, "[SAWERAN:Kopi:" + name + ":1]", false);
        // Two identical Kopi gifts are addressed to the app's own name, and the stored diamonds
        // reach 8.
        assertTrue(AppHost.waitFor(() -> Long.valueOf(8).equals(get("Users/" + uid + "/diamond")), 5000));
        AppHost.waitFor(() -> false, 1000);
        // After one more second the value is still 8, so the two messages were not counted a
        // further time.
        assertEquals(8L, get("Users/" + uid + "/diamond"));

        dodi.sendChannelTextMessage(roomId, "[SAWERAN:Singa:" + name + ":1]", false);
        View overlay = main.findViewById(R.id.gift_overlay);
        // Singa scores 0 in the points table, yet receiving it still shows the overlay line
        // "<sender> mengirim Singa!".
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(overlay).contains(guestName + " mengirim Singa!"), 5000));
    }

    @Test
    public void giftPointsTableIgnoresCaseAndKnowsTheWireNames() {
        int[] points = new int[6];
        String[] names = {"MAWAR", "kopi", "tampar", "Tonjok", "Alam Semesta", "Singa"};
        for (int i = 0; i < names.length; i++) points[i] = ChannelListFragment.getGiftPoints(null, names[i]);
        // The mixed-case names map to the same points as any other case would. A null context is
        // enough for the lookup, and a name that is not in the table, Singa, gives 0.
        org.junit.Assert.assertArrayEquals(new int[] {1, 10, 50, 100, 100000, 0}, points);
    }

    private void touch(int action) {
        // A bare MotionEvent at (0, 0) whose only meaningful field is the action. It is fed
        // straight to the push-to-talk view.
        rooms.pttTrigger.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private boolean talking(boolean on) {
        // Any state other than PASSIVE counts as talking. The status label must match that state
        // as well.
        boolean state = main.service.HumlaSession().getSessionUser().getTalkState() != se.talvitec.humla.model.TalkState.PASSIVE;
        return state == on && rooms.pttStatus.getText().toString().equals(on ? "SEDANG BICARA" : "TEKAN UNTUK BICARA");
    }

    @Test
    public void pushToTalkFollowsModeMuteAndPresses() {
        start("u-ptt-" + tag, "Eko" + tag);
        assertTrue(AppHost.waitFor(() -> rooms.pttContainer.getVisibility() == View.VISIBLE, 5000));
        touch(android.view.MotionEvent.ACTION_DOWN);
        assertTrue(AppHost.waitFor(() -> talking(true), 5000));
        touch(android.view.MotionEvent.ACTION_UP);
        assertTrue(AppHost.waitFor(() -> talking(false), 5000));

        // In toggle mode, one full press and release starts talking and the next press stops it.
        rooms.settings.preferences.edit().putBoolean("togglePushToTalk", true).commit();
        touch(android.view.MotionEvent.ACTION_DOWN);
        touch(android.view.MotionEvent.ACTION_UP);
        assertTrue(AppHost.waitFor(() -> talking(true), 5000));
        touch(android.view.MotionEvent.ACTION_DOWN);
        assertTrue(AppHost.waitFor(() -> talking(false), 5000));

        main.service.HumlaSession().setSelfMuteDeafState(true, false);
        // Muting oneself hides the push-to-talk control.
        assertTrue(AppHost.waitFor(() -> rooms.pttContainer.getVisibility() == View.GONE, 10000));
        rooms.settings.preferences.edit().putString("audioInputMethod", "voiceActivity").commit();
        main.service.HumlaSession().setSelfMuteDeafState(false, false);
        assertTrue(AppHost.waitFor(() -> !main.service.HumlaSession().getSessionUser().isSelfMuted(), 10000));
        // After unmuting with voiceActivity chosen, the wait gives the screen time to react, and
        // the control must still stay hidden.
        AppHost.waitFor(() -> false, 500);
        assertEquals(View.GONE, rooms.pttContainer.getVisibility());
    }

    @Test
    public void tapLoveSendsTheCountAndAPokeShowsItsDialog() {
        start("u-love-" + tag, "Indah" + tag);
        Inbox inbox = new Inbox();
        MumlaService joko = withGuest("Love-" + tag, "Joko" + tag, inbox);
        for (int i = 0; i < 3; i++) rooms.tapLoveButton.performClick();
        // Each tap adds one view to the gift container at once, so three taps give three children.
        assertEquals(3, rooms.giftContainer.getChildCount());
        // Moving the main looper on by two seconds lets the app send the three taps as a single
        // "[TAPLOVE:3]" message.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(AppHost.waitFor(() -> inbox.texts.contains("[TAPLOVE:3]"), 10000));

        joko.sendChannelTextMessage(joko.getSessionChannel().getId(), "[COLEK] ayo main", false);
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("JOKO" + tag + " COLEK ANDA"), 10000));
        assertTrue(AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("ayo main"));

        int[] hearts = {0};
        // The listener is added only after the earlier hearts, so it counts just the views that
        // the incoming tap-love adds.
        rooms.giftContainer.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) { hearts[0]++; }
            @Override public void onChildViewRemoved(View parent, View child) {}
        });
        joko.sendChannelTextMessage(joko.getSessionChannel().getId(), "[TAPLOVE:4]", false);
        // An incoming "[TAPLOVE:4]" adds four views, one for each counted tap.
        assertTrue(AppHost.waitFor(() -> hearts[0] == 4, 10000));
    }

    @Test
    public void commentCarriesTheProfileAndTheTwoHourBonusComesOnce() {
        String uid = "u-bonus-" + tag, name = "Gita" + tag;
        // One day (86400000 ms) ahead, so the VIP status and the custom id have not expired when
        // the app reads the profile.
        long later = System.currentTimeMillis() + 86400000L;
        Map<String, Object> profile = new HashMap<>();
        profile.put("VIP", true);
        profile.put("vip_expiry", later);
        profile.put("diamond", 7);
        profile.put("koin", 250);
        profile.put("custom_id_text", "777");
        profile.put("custom_id_expiry", later);
        put("Users/" + uid, profile);
        start(uid, name);
        MumlaService hadi = client("Hadi" + tag, "", null);
        assertTrue(AppHost.waitFor(() -> user(hadi.getRootChannel(), name) != null
                && app.profile.CommentParser.getCoins(user(hadi.getRootChannel(), name).getComment()) == 250, 15000));
        String comment = user(hadi.getRootChannel(), name).getComment();
        assertTrue(app.profile.CommentParser.isPremium(comment));
        assertEquals(7, app.profile.CommentParser.getDiamonds(comment));
        assertEquals("777", app.profile.CommentParser.getCustomId(comment));

        // Moving the main looper on by two hours brings the bonus: 250 + 1000 = 1250 coins.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(2));
        assertTrue(AppHost.waitFor(() -> Long.valueOf(1250).equals(get("Users/" + uid + "/koin")), 10000));
        AppHost.waitFor(() -> false, 1000);
        // After one more second the coins are still 1250, so the bonus was added only once.
        assertEquals(1250L, get("Users/" + uid + "/koin"));
    }
}
