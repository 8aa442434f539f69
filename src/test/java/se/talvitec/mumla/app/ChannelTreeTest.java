/*
 * One end-to-end test drives a connected MumlaActivity through the channel page, reading results
 * back from the IHumlaSession. It finds the tree and chat pages among the pinned screen's child
 * fragments, then works rows of the tree's ChannelListAdapter by clicking their views. The steps
 * share one session and build on each other: the own user registers first, because the root's menu
 * only offers adding a channel once the server grants that permission. A second client made by
 * AppHost supplies the avatar and records incoming messages through its HumlaObserver, and is
 * disconnected at the end. Each step that waits on the server polls with AppHost.waitFor under a
 * timeout.
 */
package se.talvitec.mumla.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static se.talvitec.mumla.app.AppHost.find;
import static se.talvitec.mumla.app.AppHost.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.sahabatnusantara.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.comment.CommentDialogFragment;
import app.drawable.CircleBitmapDrawable;

import app.room.ChannelEditDialogFragment;
import app.room.ChannelFragment;
import app.room.ChannelListAdapter;
import app.room.ChannelMenuActions;
import app.room.ChatController;
import app.room.ChatPageFragment;
import app.room.PinnableFragment;
import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.util.HumlaObserver;
import se.talvitec.mumla.service.MumlaService;

/** The drawer's classic channel view: tree, join, user action mode (self-register, own comment), channel menu adds a channel, chat page sends text and pictures, user rows show avatars. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChannelTreeTest {

    @Test
    public void channelTreeMenuAndChat() throws Exception {
        // The suffix is the current time in milliseconds modulo 100000, at most five digits, so
        // repeated runs against the same server use different user and channel names.
        String name = "Tree" + System.currentTimeMillis() % 100000;
        AppHost host = new AppHost();
        MumlaActivity main = host.connect(name);
        IHumlaSession session = main.service.HumlaSession();
        main.drawerList.performItemClick(null, 2, 2); // "Channel"
        // The condition never holds, so this call serves as a fixed pause of its full timeout
        // while the drawer switches pages.
        AppHost.waitFor(() -> false, 200);
        // The pinned screen holds its pages as child fragments; the loop below picks the tree and
        // the chat page out of them, and either stays null if no such page is present.
        PinnableFragment screen = (PinnableFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ChannelFragment tree = null;
        ChatPageFragment chat = null;
        for (Fragment page : screen.getChildFragmentManager().getFragments()) {
            if (page instanceof ChannelFragment) tree = (ChannelFragment) page;
            if (page instanceof ChatPageFragment) chat = (ChatPageFragment) page;
        }
        // The tree variable is reassigned inside the loop, so it cannot be captured by a lambda;
        // this copy is what the waitFor lambda further down uses.
        ChannelFragment channels = tree;
        ChannelListAdapter adapter = tree.adapter;
        int all = adapter.getItemCount();
        assertTrue(all >= 2); // the root and the own user at least
        // Collapsing the root hides every row under it, leaving the root alone (count 1); clicking
        // again must restore exactly the earlier count.
        row(tree, 0).expandView.performClick();
        assertEquals(1, adapter.getItemCount());
        row(tree, 0).expandView.performClick();
        assertEquals(all, adapter.getItemCount());

        // Own user row: the user action mode; "Register" registers the own user.
        row(tree, find(adapter, session.getSessionUser())).itemView.performClick();
        assertNotNull(tree.actionMode);
        assertEquals(name, tree.actionMode.getTitle().toString());
        ((MenuBuilder) tree.actionMode.getMenu()).performItemAction(tree.actionMode.getMenu().findItem(R.id.context_register), 0);
        // Registration is done once the server hands back a positive user id for the own user.
        assertTrue(AppHost.waitFor(() -> session.getSessionUser().getUserId() > 0, 10000));

        // The root's menu adds a channel (temporary only, as murmurd's default ACL gives registered users); it appears.
        IChannel root = session.getRootChannel();
        row(tree, 0).actionView.performClick(); // the popup menu asks murmurd for the channel's permissions
        // Opening the popup menu triggers the permission request; the test waits until the answer
        // sets the make-temporary-channel bit on the root.
        assertTrue(AppHost.waitFor(() -> (root.getPermissions() & ChannelMenuActions.PERM_MAKE_TEMP_CHANNEL) != 0, 10000));
        row(tree, 0).itemView.performClick(); // the channel action mode offers the same menu
        ((MenuBuilder) tree.actionMode.getMenu()).performItemAction(tree.actionMode.getMenu().findItem(ChannelMenuActions.ADD), 0);
        AppHost.waitFor(() -> false, 100);
        // The add dialog is found by its tag in the adapter's fragment manager, after the short
        // pause lets the fragment transaction run.
        ChannelEditDialogFragment add = (ChannelEditDialogFragment) adapter.fragmentManager.findFragmentByTag("ChannelAdd");
        // Since only temporary channels are permitted, the dialog checks the temporary box and
        // disables it so it cannot be unchecked.
        assertTrue(add.temporaryCheckBox.isChecked());
        assertFalse(add.temporaryCheckBox.isEnabled());
        add.nameView.setText(name + "-room");
        add.positionView.setText(""); // an empty position counts as 0
        ((androidx.appcompat.app.AlertDialog) add.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // rowOf falls back to row 0, the root, until the new channel exists, so this poll keeps
        // failing on the root's title until the new channel's row appears.
        assertTrue(AppHost.waitFor(() -> row(channels, rowOf(channels, name + "-room")).titleView.getText().toString().startsWith(name + "-room"), 10000));
        // Join buttons: into the new channel, then back to the root (murmurd then drops the empty temporary channel).
        row(tree, rowOf(tree, name + "-room")).joinView.performClick();
        // Both joins are confirmed through the session's current channel, first by name and then
        // by equality with the root.
        assertTrue(AppHost.waitFor(() -> session.getSessionChannel().getName().equals(name + "-room"), 10000));
        row(tree, 0).joinView.performClick();
        assertTrue(AppHost.waitFor(() -> session.getSessionChannel().equals(root), 10000));

        chat.controller.messageInput.setText("halo pohon");
        chat.controller.sendButton.performClick();
        // The sent line is the last in the controller's message list and renders as the own name,
        // a colon and the text.
        assertEquals(name + ": halo pohon", AppHost.screenText(chat.controller.listAdapter.getView(chat.controller.messages.size() - 1, null, null)).trim());

        // The own comment, changed from the user action mode, reaches murmurd.
        row(tree, find(adapter, session.getSessionUser())).itemView.performClick();
        ((MenuBuilder) tree.actionMode.getMenu()).performItemAction(tree.actionMode.getMenu().findItem(R.id.context_change_comment), 0);
        AppHost.waitFor(() -> false, 100);
        // The comment dialog lives in the tree's child fragment manager, tagged with its class
        // name.
        CommentDialogFragment comment = (CommentDialogFragment) tree.getChildFragmentManager().findFragmentByTag(CommentDialogFragment.class.getName());
        comment.commentField.setText("komentar pohon");
        ((androidx.appcompat.app.AlertDialog) comment.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> "komentar pohon".equals(session.getSessionUser().getComment()), 10000));

        // A second client with a texture: its row shows the round avatar, and its menu has no reset (no permission).
        List<String> received = new CopyOnWriteArrayList<>();
        MumlaService other = host.client(name + "b", "", new HumlaObserver() {
            @Override
            public void onMessageLogged(IMessage message) {
                received.add(message.getMessage());
            }
        });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 20 picture, a 2:1 shape, so the avatar check below shows whether the non-square
        // texture is scaled to fill the circle.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        other.setSelfTexture(png.toByteArray());
        IUser seen = session.getRootChannel().getUsers().stream().filter(u -> u.getName().equals(name + "b")).findFirst().get();
        // The texture arrives from the server later than the user does, so the test waits for both
        // the texture and the user's row in the adapter.
        assertTrue(AppHost.waitFor(() -> seen.getTexture() != null && find(adapter, seen) >= 0, 10000));
        CircleBitmapDrawable avatar = (CircleBitmapDrawable) row(tree, find(adapter, seen)).titleView.getCompoundDrawablesRelative()[0];
        Matrix fit = new Matrix();
        // The shader's local matrix maps bitmap coordinates onto the drawable; mapping the full 40
        // by 20 rectangle gives the area the picture covers.
        avatar.bitmapPaint.getShader().getLocalMatrix(fit);
        RectF covered = new RectF(0, 0, 40, 20);
        fit.mapRect(covered);
        assertTrue(covered.toString(), covered.contains(new RectF(avatar.getBounds()))); // the 2:1 picture fills the round
        row(tree, find(adapter, seen)).itemView.performClick();
        // The own user lacks permission over another user's comment, so the reset item is absent
        // from that user's menu.
        assertNull(tree.actionMode.getMenu().findItem(R.id.context_reset_comment));
        // Ends the action mode so that later clicks do not go to its menu.
        tree.actionMode.finish();

        // A picture picked on the chat page and confirmed reaches the other client as an <img>; sent back, it shows as an image.
        File picture = new File(main.getCacheDir(), "picked.png");
        Files.write(picture.toPath(), png.toByteArray());
        chat.getView().findViewById(R.id.chat_page_image).performClick();
        // The image button starts a picker for a result; feeding back the file's URI stands in for
        // a user choice, and the following dialog asks to confirm sending.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> !received.isEmpty(), 10000));
        // The picture arrives as HTML whose source is a JPEG data URI, whatever format the picked
        // file had.
        assertTrue(received.get(0).startsWith("<img src=\"data:image/jpeg;base64,"));
        // The second client posts that same HTML back to channel id 0.
        other.sendChannelTextMessage(0, received.get(0), false);
        ChatController log = chat.controller;
        // The size before the echo is the index the new message will take in the list.
        int before = log.messages.size();
        assertTrue(AppHost.waitFor(() -> log.messages.size() > before, 10000));
        Spanned shown = (Spanned) ((TextView) log.listAdapter.getView(before, null, null)).getText();
        ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
        // The first image span's bitmap keeps the picture's width of 40.
        assertEquals(40, ((BitmapDrawable) images[0].getDrawable()).getBitmap().getWidth());

        // An inline picture whose base64 has plus signs shows whole; a lone percent sign shows no picture and breaks nothing.
        Bitmap plain = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        // A filled colour so the picture compresses to one fixed PNG; the assertion below confirms
        // its base64 really holds a plus sign, which this case needs.
        plain.eraseColor(0xFF3366CC);
        png.reset();
        plain.compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        assertTrue(data, data.contains("+"));
        // One message with two images: the base64 picture and a source of just "50%", which must
        // not stop the first from showing.
        other.sendChannelTextMessage(0, "<img src=\"data:image/png;base64," + data + "\"><img src=\"50%\">", false);
        int next = log.messages.size();
        assertTrue(AppHost.waitFor(() -> log.messages.size() > next, 10000));
        Spanned both = (Spanned) ((TextView) log.listAdapter.getView(next, null, null)).getText();
        // The first span is the 30-pixel-wide picture, shown whole despite the plus signs in its
        // data.
        assertEquals(30, ((BitmapDrawable) both.getSpans(0, both.length(), ImageSpan.class)[0].getDrawable()).getBitmap().getWidth());
        other.disconnect();
    }

    /**
     * Scans the adapter's rows for a channel with the given name and returns its index, or 0, the
     * root's row, when none matches.
     */
    private static int rowOf(ChannelFragment tree, String channelName) {
        for (int i = 0; i < tree.adapter.rows.size(); i++) {
            Object item = tree.adapter.rows.get(i).item;
            if (item instanceof IChannel && ((IChannel) item).getName().equals(channelName)) return i;
        }
        return 0;
    }
}
