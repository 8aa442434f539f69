/*
 * Robolectric tests of the room page's user cards, the profile sheet a card opens, and the special
 * profile dialog its avatar opens, run against a live voice server. start signs in through
 * LoginActivity and connects the main activity. It then connects a second client (bob) with a
 * comment, self-mute and avatar, and waits until the app sees all three. Each test clicks through
 * cards and dialogs and checks the effect from the app's side or the second client's side.
 * tearDown disconnects both clients, and trust in the server's certificate is carried between
 * tests in a static field.
 */
package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.sahabatnusantara.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.profile.CommentParser;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.util.HumlaException;
import se.talvitec.humla.util.HumlaObserver;
import se.talvitec.mumla.app.AppHost;
import se.talvitec.mumla.app.LoginActivity;
import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.service.MumlaService;

/** Room page user cards, the profile sheet and the special profile dialog, against murmurd with a second client. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomUserMenuTest {
    /**
     * Bytes of the app's trust store file after the first successful connection; it is static, so
     * it outlives the per-test instances and later tests in the same run write it back before
     * connecting.
     */
    private static byte[] trustStore;
    private MumlaActivity main;
    private MumlaService bob;
    private final List<String> bobMessages = new ArrayList<>();
    private HumlaException bobRemoved;
    /**
     * The nanoTime remainder adds up to five digits, so a reading ending in 123456 gives
     * "AAJ-Bob23456"; names from repeated runs against the same server rarely clash.
     */
    private final String bobName = "AAJ-Bob" + System.nanoTime() % 100000;

    @After
    public void tearDown() {
        // Either field may be null when start failed early, and main.service is checked as well
        // because the activity can exist without a bound service.
        if (bob != null) bob.disconnect();
        if (main != null && main.service != null) main.service.disconnect();
    }

    /** From the login screen to the connected main activity (as MumlaActivityTest), then a second client "bob" with a profile comment. */
    private void start(String nickname, String password) {
        // host.app supplies the files folder the trust store is read from and written to.
        AppHost host = new AppHost();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idles the main looper so the login activity's queued start-up work runs before signing
        // in.
        shadowOf(Looper.getMainLooper()).idle();
        host.signIn(login, "u-" + nickname, nickname, "budi@example.test");
        login.nicknameField.setText(nickname);
        // murmurd's certificate is trusted through the app's dialog once; later tests start with that trust store
        // (one connection fewer per test to the shared murmurd).
        File store = new File(host.app.getFilesDir(), "mumla-store.bks");
        if (trustStore != null) writeStore(store, trustStore);
        main = host.enter(login);
        if (trustStore == null) {
            // Polls for up to 20 s, calling host.startRequestedService on every pass, until the
            // latest dialog's text includes the untrusted_certificate string; the positive button
            // then accepts the certificate.
            assertTrue(AppHost.waitFor(() -> {
                host.startRequestedService();
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && AppHost.screenText(dialog.getWindow().getDecorView()).contains(main.getString(R.string.untrusted_certificate));
            }, 20000));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        if (password != null) {
            // murmurd refuses the account without its password: the app asks for it, again after a wrong one.
            Dialog[] prompt = {null};
            // Answers the prompt twice: first with a wrong password, so a second prompt must
            // appear, then with the real one.
            for (String typed : new String[] {"salah", password}) {
                // The dialog answered last is kept, so the next wait accepts only a new dialog
                // instance and not the one just clicked.
                Dialog previous = prompt[0];
                assertTrue(AppHost.waitFor(() -> {
                    host.startRequestedService();
                    prompt[0] = main.connectionDialog;
                    // The same text check applies to both rounds, so even the first prompt must
                    // already contain "Password salah".
                    return prompt[0] != null && prompt[0] != previous && prompt[0].isShowing()
                            && AppHost.screenText(prompt[0].getWindow().getDecorView()).contains("Password salah");
                }, 20000));
                findEdit(prompt[0]).setText(typed);
                ((AlertDialog) prompt[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // The connection must complete within 30 s, with the service started on each pass as in
        // the waits above.
        assertTrue(AppHost.waitFor(() -> {
            host.startRequestedService();
            return main.service != null && main.service.isConnected();
        }, 30000));
        // Read only after connecting, so the saved bytes include the certificate accepted above.
        trustStore = readStore(store);

        // The second client trusts murmurd through the store the app has just written.
        bob = host.client(bobName, "", new HumlaObserver() {
            @Override public void onMessageLogged(IMessage message) { bobMessages.add(message.getMessage()); }
            // Keeps the disconnect exception, which the kick check later reads for its reason.
            @Override public void onDisconnected(HumlaException e) { bobRemoved = e; }
        });
        // The comment carries location, story and custom id "777"; the cards and dialogs show
        // them, and the wait below reads the id back through CommentParser.
        bob.setUserComment(bob.getSessionId(), CommentParser.buildComment("Bandung, Jawa Barat", "Halo dari Bob", false, 0, 0, "777"));
        // Self-muted without deafening; the card's status icon check in the first test expects
        // this state.
        bob.setSelfMuteDeafState(true, false);
        // A 40 by 20 bitmap compressed to PNG becomes the avatar texture, so the card's avatar
        // gets a drawable.
        Bitmap face = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        bob.setSelfTexture(png.toByteArray());
        // Waits until the app's own view of the second user shows all three changes, so no card is
        // checked with stale data.
        assertTrue(AppHost.waitFor(() -> {
            IUser seen = appUser(bobName);
            return seen != null && seen.isSelfMuted() && seen.getTexture() != null && "777".equals(CommentParser.getCustomId(seen.getComment()));
        }, 20000));
    }

    private IUser appUser(String name) {
        // Searches only the root channel's users and returns null for a user in another channel or
        // not yet known.
        for (IUser user : main.service.HumlaSession().getRootChannel().getUsers()) if (name.equals(user.getName())) return user;
        return null;
    }

    /** The card of the named user on the root channel's page, scrolled into view. */
    private View card(String name) {
        // A one-element array lets the lambda hand back the found view.
        View[] found = new View[1];
        assertTrue(AppHost.waitFor(() -> {
            // The room pages are child fragments of the ChannelListFragment in content_frame.
            ChannelListFragment rooms = (ChannelListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            for (androidx.fragment.app.Fragment f : rooms.getChildFragmentManager().getFragments()) {
                // Only the page of channel 0 whose user list already exists is searched.
                if (!(f instanceof RoomPageFragment) || ((RoomPageFragment) f).channelId != 0 || ((RoomPageFragment) f).userList == null) continue;
                RoomPageFragment page = (RoomPageFragment) f;
                for (int i = 0; i < page.users.size(); i++) {
                    if (!name.equals(page.users.get(i).getName())) continue;
                    RecyclerView list = page.userList;
                    // Scroll, measure and layout at 1080 by 1920 are done by hand so the
                    // RecyclerView binds a holder for position i; without a layout pass
                    // findViewHolderForAdapterPosition returns null.
                    list.scrollToPosition(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 1080, 1920);
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    if (holder != null) found[0] = holder.itemView;
                }
            }
            // A miss is retried for up to 10 s, for pages or users that appear late.
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks the id up in the most recently shown dialog, so it must be called after the click that
     * opens the dialog being checked.
     */
    private static View latest(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void cardsShowEachUserAndTheActiveSpeaker() {
        // No password is passed, so start skips the password prompt.
        start("AAK-Budi", null);
        View bobCard = card(bobName);
        assertEquals(bobName, text(bobCard, R.id.txt_user_name));
        assertEquals("777", text(bobCard, R.id.txt_user_custom_id));
        assertEquals("Halo dari Bob", text(bobCard, R.id.txt_user_comment));
        assertEquals("Bandung, Jawa Barat", text(bobCard, R.id.txt_user_address));
        // The second user's card shows level 1, hides the room diamonds and shows the status icon
        // for its self-mute.
        assertEquals("Lv 1", text(bobCard, R.id.txt_user_level));
        assertEquals(View.GONE, bobCard.findViewById(R.id.txt_user_room_diamonds).getVisibility());
        assertEquals(View.VISIBLE, bobCard.findViewById(R.id.img_user_status_icon).getVisibility());
        // The avatar drawable comes from the PNG texture set in start.
        assertNotNull(((android.widget.ImageView) bobCard.findViewById(R.id.img_user_avatar)).getDrawable());

        // Push-to-talk: the own user becomes the page's active speaker.
        View ptt = main.findViewById(R.id.btn_ptt_trigger);
        // Only ACTION_DOWN is sent, so the button stays pressed and the own user keeps talking
        // while the speaker name is awaited.
        ptt.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The page's global speaker name must equal the own nickname within 5 s.
        assertTrue(AppHost.waitFor(() -> "AAK-Budi".contentEquals(((TextView) main.findViewById(R.id.global_speaker_name)).getText()), 5000));
    }

    @Test
    public void profileSheetActsOnTheOtherAndTheOwnUser() {
        start("AAK-Budi", null);
        card(bobName).performClick();
        // A plain user's sheet hides the admin actions.
        assertEquals(View.GONE, latest(R.id.layout_admin_actions).getVisibility());
        latest(R.id.btn_action_local_mute).performClick();
        // Local mute and ignore change the app's own copy of the other user, so they are checked
        // without waiting.
        assertTrue(appUser(bobName).isLocalMuted());
        // The card is clicked again before each further action, so every action runs from a
        // freshly opened sheet.
        card(bobName).performClick();
        latest(R.id.btn_action_ignore).performClick();
        assertTrue(appUser(bobName).isLocalIgnored());
        // The ignored user's room message is not listed; bob's unmute, sent after it, shows it has arrived.
        bob.sendChannelTextMessage(0, "pesan diabaikan", false);
        bob.setSelfMuteDeafState(false, false);
        assertTrue(AppHost.waitFor(() -> !appUser(bobName).isSelfMuted(), 10000));
        ChannelListFragment rooms = (ChannelListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(rooms.chatAdapter.messages.stream().noneMatch(m -> "pesan diabaikan".equals(((IMessage) m).getMessage())));
        card(bobName).performClick();
        latest(R.id.btn_action_view_story).performClick();
        // The story view shows the story text from the second user's comment.
        assertTrue(AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Halo dari Bob"));

        // Poke: target locked to bob, the second template picked, "[COLEK] <text>" reaches bob.
        card(bobName).performClick();
        latest(R.id.btn_action_poke).performClick();
        // The poke dialog opens with its target button already naming the second user.
        assertEquals(bobName, ((TextView) latest(R.id.btn_select_target_user)).getText().toString());
        latest(R.id.btn_select_message_template).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Idles the main looper so the chosen template is applied before sending.
        shadowOf(Looper.getMainLooper()).idle();
        // The poke dialog is found among all shown dialogs by its submit button, because the
        // template list was the latest one shown.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_colek_submit) != null).findFirst().get()
                .findViewById(R.id.btn_colek_submit).performClick();
        // The second client must receive the template text prefixed with "[COLEK] " within 10 s.
        assertTrue(AppHost.waitFor(() -> bobMessages.contains("[COLEK] Hai, selamat siang!"), 10000));

        // Own card: mic mute, and a new story saved into the own comment.
        card("AAK-Budi").performClick();
        // The own sheet hides the poke action.
        assertEquals(View.GONE, latest(R.id.btn_action_poke).getVisibility());
        latest(R.id.btn_action_self_mute).performClick();
        // Self-mute is checked on the app's own session user, waiting up to 10 s.
        assertTrue(AppHost.waitFor(() -> main.service.HumlaSession().getSessionUser().isSelfMuted(), 10000));
        card("AAK-Budi").performClick();
        latest(R.id.btn_action_edit_story).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(edit).setText("Story baru Budi");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new story is read from the second client's view of the own user's comment, showing
        // it reached the server.
        assertTrue(AppHost.waitFor(() -> {
            for (IUser user : bob.getRootChannel().getUsers()) {
                if ("AAK-Budi".equals(user.getName())) return "Story baru Budi".equals(CommentParser.getStory(user.getComment()));
            }
            return false;
        }, 10000));
    }

    @Test
    public void specialProfileDialogSplitsTheNameAndSendsAChat() {
        start("AAK-Budi", null);
        // Clicking the avatar container opens the special profile dialog instead of the sheet.
        card("AAK-Budi").findViewById(R.id.card_avatar_container).performClick();
        // The own nickname is split at its hyphen into the callsign "AAK" and the remaining name.
        assertEquals("AAK", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_dialog_callsign));
        assertEquals("Budi", ((TextView) latest(R.id.txt_dialog_name)).getText().toString());
        // The own dialog shows the self actions.
        assertEquals(View.VISIBLE, latest(R.id.layout_actions_self).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        card(bobName).findViewById(R.id.card_avatar_container).performClick();
        // Kept because the image preview opened below becomes the latest dialog; the chat button
        // is clicked through this reference.
        Dialog profile = ShadowDialog.getLatestDialog();
        assertEquals("Bandung, Jawa Barat", ((TextView) latest(R.id.txt_dialog_location)).getText().toString());
        assertEquals("Halo dari Bob", ((TextView) latest(R.id.txt_dialog_comment)).getText().toString());
        // A plain user's dialog hides the admin column.
        assertEquals(View.GONE, latest(R.id.column_admin).getVisibility());
        latest(R.id.img_dialog_avatar).performClick();
        // Tapping the avatar opens an ImagePreviewDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog);
        ShadowDialog.getLatestDialog().dismiss();

        profile.findViewById(R.id.btn_kirim_chat).performClick();
        AlertDialog chat = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(chat).setText("halo Bob, apa kabar");
        chat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chat text must reach the second client within 10 s.
        assertTrue(AppHost.waitFor(() -> bobMessages.contains("halo Bob, apa kabar"), 10000));
    }

    /** Permission rules: a SuperUser connection sees the admin rows of the sheet and the dialog, and they act on the other user. */
    @Test
    public void adminRowsShowForASuperUserAndActOnTheOtherUser() {
        // Connects as SuperUser, answering the password prompt as in start.
        start("SuperUser", "superpw");
        // The channel tree's user action mode offers the comment reset (the sheet's rule); confirming clears bob's comment.
        main.drawerList.performItemClick(null, 2, 2); // "Channel"
        // The condition is always false, so this only pauses 200 ms for the drawer switch; the
        // result is not checked.
        AppHost.waitFor(() -> false, 200);
        // The Channel screen is a PinnableFragment that holds the ChannelFragment tree as a child
        // fragment.
        PinnableFragment screen = (PinnableFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ChannelFragment tree = (ChannelFragment) screen.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ChannelFragment).findFirst().get();
        // Clicking the second user's row in the tree starts the action mode whose menu holds the
        // comment reset.
        AppHost.row(tree, AppHost.find(tree.adapter, appUser(bobName))).itemView.performClick();
        ((MenuBuilder) tree.actionMode.getMenu()).performItemAction(tree.actionMode.getMenu().findItem(R.id.context_reset_comment), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset counts as done when the second client's own comment is null or empty.
        assertTrue(AppHost.waitFor(() -> bob.getSessionUser().getComment() == null || bob.getSessionUser().getComment().isEmpty(), 10000));
        main.drawerList.performItemClick(null, 1, 1); // "Rooms"
        card(bobName).performClick();
        assertEquals(View.VISIBLE, latest(R.id.layout_admin_actions).getVisibility());
        // All seven admin buttons of the sheet must be visible for SuperUser.
        for (int id : new int[] {R.id.btn_admin_mute, R.id.btn_admin_deafen, R.id.btn_admin_kick, R.id.btn_admin_ban, R.id.btn_admin_move,
                R.id.btn_admin_priority, R.id.btn_admin_register}) {
            assertEquals(View.VISIBLE, latest(id).getVisibility());
        }
        latest(R.id.btn_admin_mute).performClick();
        // Server-side mute is checked from the second client's own session, not from the app.
        assertTrue(AppHost.waitFor(() -> bob.getSessionUser().isMuted(), 10000));

        card(bobName).findViewById(R.id.card_avatar_container).performClick();
        assertEquals(View.VISIBLE, latest(R.id.column_admin).getVisibility());
        latest(R.id.btn_admin_priority).performClick();
        // Priority speaker is likewise checked from the second client's side.
        assertTrue(AppHost.waitFor(() -> bob.getSessionUser().isPrioritySpeaker(), 10000));

        // Move to a chosen channel, then (bob back in the root channel) kick with a reason.
        String room = "Room move " + System.nanoTime();
        main.service.HumlaSession().getRootChannel().getSubchannels().stream().filter(c -> c.getName().startsWith("Room move "))
                .forEach(c -> main.service.HumlaSession().removeChannel(c.getId())); // left by an earlier failed run
        // Created under channel 0 through the app's session; the wait below lasts until the server
        // reports it.
        main.service.HumlaSession().createChannel(0, room, "", 0, false);
        assertTrue(AppHost.waitFor(() -> main.service.HumlaSession().getRootChannel().getSubchannels().stream().anyMatch(c -> room.equals(c.getName())), 10000));
        card(bobName).performClick();
        latest(R.id.btn_admin_move).performClick();
        AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
        int index = 0;
        while (!room.contentEquals((CharSequence) channels.getListView().getAdapter().getItem(index))) index++;
        channels.getListView().performItemClick(null, index, index);
        assertTrue(AppHost.waitFor(() -> room.equals(bob.getSessionChannel().getName()), 10000));
        // The id is saved before the second user leaves, so the channel can be removed at the end.
        int roomId = bob.getSessionChannel().getId();
        // The second client returns to channel 0, since card and appUser only look at the root
        // channel.
        bob.joinChannel(0);
        card(bobName).performClick();
        latest(R.id.btn_admin_kick).performClick();
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(reason).setText("spam");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The kick disconnects the second client, and its observer stores the exception, whose
        // user-remove reason must be "spam".
        assertTrue(AppHost.waitFor(() -> bobRemoved != null, 10000));
        assertEquals("spam", bobRemoved.getUserRemove().getReason());
        // Removes the test channel so later runs start without it.
        main.service.HumlaSession().removeChannel(roomId);
    }

    private static byte[] readStore(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            // I/O failures become an AssertionError so the test fails with the cause.
            throw new AssertionError(e);
        }
    }

    private static void writeStore(File file, byte[] bytes) {
        try {
            java.nio.file.Files.write(file.toPath(), bytes);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first EditText among the dialog's touchable views and fails the test when there
     * is none.
     */
    private static EditText findEdit(Dialog dialog) {
        ArrayList<View> all = dialog.getWindow().getDecorView().getTouchables();
        for (View view : all) if (view instanceof EditText) return (EditText) view;
        throw new AssertionError("no text field");
    }
}
