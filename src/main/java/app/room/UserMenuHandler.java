/*
 * Acts on one user from a popup menu or from a profile bottom sheet. handleMenuItem dispatches
 * menu ids. Kick and ban open a reason dialog, and mute, deafen, priority, register and move go to
 * the service. Local mute and ignore flip local flags and pass the user to the select callback,
 * and the comment items open a CommentDialogFragment. showProfileSheet fills a sheet with the
 * user's name, avatar, and the location, story, level and balances parsed from the comment. It
 * then shows personal or admin buttons depending on whether the user is the local session and what
 * the permissions allow.
 */
package app.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sahabatnusantara.app.R;

import java.util.LinkedList;

import app.comment.CommentDialogFragment;
import app.extras.DialogClickListener;
import app.extras.StoryEditListener;
import app.profile.CommentParser;
import app.format.NumberFormatter;
import se.talvitec.humla.HumlaService;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.service.MumlaService;

public final class UserMenuHandler implements PopupMenu.OnMenuItemClickListener {
    public final Context context;
    public final IUser user;
    public final MumlaService service;
    public final FragmentManager fragmentManager;
    /**
     * Given the user after a local mute or ignore flag is changed.
     */
    public final UserSelectCallback adapter;

    /**
     * Returns true for each id it handles and false for any other, so the popup treats unknown
     * items as unhandled.
     */
    public final boolean handleMenuItem(int itemId) {
        Context context = this.context;
        if (itemId == R.id.context_kick || itemId == R.id.context_ban) {
            // The text field and the item id both go to the listener, so one dialog serves kick
            // and ban, with kick strings as its title and button in both cases.
            EditText editText = new EditText(context);
            editText.setHint(R.string.hint_reason);
            new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.user_menu_kick)
                    .setView(editText)
                    .setPositiveButton(R.string.user_menu_kick, new KickBanClickListener(this, editText, itemId))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }

        IUser mTargetUser = this.user;
        HumlaService mService = this.service;
        boolean repeatSelect = true;

        if (itemId == R.id.context_mute) {
            // Mute is requested only when the user is neither muted nor suppressed, otherwise the
            // request unmutes; the deafen state is sent unchanged.
            mService.setMuteDeafState(mTargetUser.getSession(), (mTargetUser.isMuted() == false && mTargetUser.isSuppressed() == false) ? repeatSelect : false, mTargetUser.isDeafened());
            return true;
        }
        if (itemId == R.id.context_deafen) {
            // Keeps the mute state as it is and flips deafen.
            mService.setMuteDeafState(mTargetUser.getSession(), mTargetUser.isMuted(), mTargetUser.isDeafened() == false);
            return true;
        }
        if (itemId == R.id.context_move) {
            IChannel mRootChannel = mService.getRootChannel();
            LinkedList<IChannel> channels = new LinkedList<IChannel>();
            // Channels under the root are gathered into the list, and the names are copied in the
            // same order, so a chosen item index maps to the same channel for the listener.
            com.bumptech.glide.Helpers.collectChannels(mRootChannel, channels);
            CharSequence[] items = new CharSequence[channels.size()];
            for (int i = 0; i < channels.size(); i++) {
                IChannel channel = channels.get(i);
                items[i] = channel.getName();
            }

            new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.user_menu_move)
                    .setItems(items, new StoryEditListener(4, this, channels))
                    .show();
            return true;
        }
        if (itemId == R.id.context_priority) {
            mService.setPrioritySpeaker(mTargetUser.getSession(), !mTargetUser.isPrioritySpeaker());
            return true;
        }

        UserSelectCallback adapter = this.adapter;
        if (itemId == R.id.context_local_mute) {
            // The flag is set on the user object with no service call here, and the callback then
            // receives the changed user.
            mTargetUser.setLocalMuted(!mTargetUser.isLocalMuted());
            adapter.onUserSelected(mTargetUser);
            return true;
        }
        if (itemId == R.id.context_ignore_messages) {
            mTargetUser.setLocalIgnored(!mTargetUser.isLocalIgnored());
            adapter.onUserSelected(mTargetUser);
            return true;
        }

        if (itemId == R.id.context_change_comment) {
            // repeatSelect is still true at this point, so the change item opens the dialog for
            // editing, while the view item passes false.
            showCommentDialog(repeatSelect);
            return true;
        }
        if (itemId == R.id.context_view_comment) {
            showCommentDialog(false);
            return true;
        }

        if (itemId == R.id.context_reset_comment) {
            // The reset runs only from the confirm button, through a DialogClickListener with code
            // 4.
            new MaterialAlertDialogBuilder(context)
                    .setMessage(context.getString(R.string.confirm_reset_comment, mTargetUser.getName()))
                    .setPositiveButton(R.string.confirm, new DialogClickListener(this,4))
                    .setNegativeButton(android.R.string.cancel, null).show();
            return true;
        }
        if (itemId == R.id.context_register) {
            mService.registerUser(mTargetUser.getSession());
            return true;
        }

        return false;
    }

    public final void showProfileSheet() {
        MumlaService service = this.service;
        Context ctx = this.context;
        // Without a context, no sheet is built.
        if (ctx == null) return;

        BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        dialog.setContentView(R.layout.layout_user_profile_sheet);

        // Any lookup can return null when the layout lacks that view, and every use below checks
        // for null first.
        TextView userName = dialog.findViewById(R.id.txt_profile_name);
        TextView txtLocation = dialog.findViewById(R.id.txt_profile_location);
        TextView txtStory = dialog.findViewById(R.id.txt_profile_comment);
        TextView txtLevel = dialog.findViewById(R.id.txt_profile_level);
        TextView txtDiamond = dialog.findViewById(R.id.txt_profile_diamond);
        TextView txtKoin = dialog.findViewById(R.id.txt_profile_koin);

        IUser user = this.user;
        if (userName != null) userName.setText(user.getName());

        ImageView imgAvatar = dialog.findViewById(R.id.img_profile_avatar);
        if (imgAvatar != null) {
            byte[] texture = user.getTexture();
            // An empty or missing texture shows the logo; so does one that does not decode.
            if (texture != null && texture.length > 0) {
                try {
                    Bitmap bmp = BitmapFactory.decodeByteArray(texture, 0, texture.length);
                    if (bmp == null) throw new IllegalArgumentException("undecodable texture");
                    imgAvatar.setImageBitmap(bmp);
                } catch (Exception ignored) {
                    Drawable d = ContextCompat.getDrawable(ctx, R.drawable.sn_logo);
                    if (d != null) imgAvatar.setImageDrawable(d);
                }
            } else {
                Drawable d = ContextCompat.getDrawable(ctx, R.drawable.sn_logo);
                if (d != null) imgAvatar.setImageDrawable(d);
            }
        }

        String comment = user.getComment();
        // With no comment, the location, story, level and balance views keep their layout
        // defaults.
        if (comment != null) {
            String location = CommentParser.getAddress(comment);
            String story = CommentParser.getStory(comment);

            if (txtLocation != null) {
                // An empty location hides its view instead of leaving it blank.
                if (!location.isEmpty()) {
                    txtLocation.setText(location);
                } else {
                    txtLocation.setVisibility(View.GONE);
                }
            }

            if (txtStory != null) {
                txtStory.setText(story.isEmpty() ? "User ini belum membuat stori" : story);
            }

            if (txtLevel != null && txtDiamond != null && txtKoin != null) {
                int diamonds = CommentParser.getDiamonds(comment);
                int coins = CommentParser.getCoins(comment);
                CommentParser.getStory(comment);

                // The score is diamonds plus half the coins, using integer division, divided by
                // 10; the level is its square root floored, plus one. For example, 250 diamonds
                // and 101 coins give 250 + 50 = 300, then 30, a square root of about 5.48, floor
                // 5, and level 6. Zero balances give level 1.
                int level = (int) Math.floor(Math.sqrt((diamonds + (coins / 2)) / 10.0)) + 1;
                level = Math.max(1, level);

                txtLevel.setText("LV:" + level);
                txtDiamond.setText("\uD83D\uDC8E " + NumberFormatter.format(diamonds));
                txtKoin.setText("\uD83D\uDFE1 " + NumberFormatter.format(coins));
            }
        }

        Button btnChat = dialog.findViewById(R.id.btn_action_chat);
        Button btnPoke = dialog.findViewById(R.id.btn_action_poke);
        Button btnSawer = dialog.findViewById(R.id.btn_action_sawer);
        Button btnLocalMute = dialog.findViewById(R.id.btn_action_local_mute);
        Button btnIgnore = dialog.findViewById(R.id.btn_action_ignore);
        Button btnSelfMute = dialog.findViewById(R.id.btn_action_self_mute);
        Button btnSelfDeafen = dialog.findViewById(R.id.btn_action_self_deafen);
        Button btnViewStory = dialog.findViewById(R.id.btn_action_view_story);
        Button btnEditStory = dialog.findViewById(R.id.btn_action_edit_story);

        boolean isMe = false;
        try {
            // If getSessionId throws IllegalStateException, isMe stays false and the sheet shows
            // the buttons meant for another user.
            isMe = (user.getSession() == service.getSessionId());
        } catch (IllegalStateException ignored) {}

        // Buttons for acting on someone else use the reversed visibility and self buttons use the
        // direct one; view story shows in both cases.
        int visMeReversed = isMe ? View.GONE : View.VISIBLE;
        int visMe = isMe ? View.VISIBLE : View.GONE;

        if (btnChat != null) {
            btnChat.setVisibility(visMeReversed);
            // The number given to each listener is its action code: UserMenuClickListener gets 0
            // to 12 and StoryActionClickListener gets 0, 1 and 3, one per button.
            btnChat.setOnClickListener(new StoryActionClickListener(this, 3));
        }
        if (btnPoke != null) {
            btnPoke.setVisibility(visMeReversed);
            btnPoke.setOnClickListener(new UserMenuClickListener(this, dialog, 12));
        }
        if (btnSawer != null) {
            btnSawer.setVisibility(visMeReversed);
            btnSawer.setOnClickListener(new StoryActionClickListener(this, 0));
        }
        if (btnLocalMute != null) {
            btnLocalMute.setVisibility(visMeReversed);
            // Button labels are set from the user's state at the time the sheet is built.
            btnLocalMute.setText(user.isLocalMuted() ? "UNMUTE LOCAL" : "LOCAL MUTE");
            btnLocalMute.setOnClickListener(new UserMenuClickListener(this, dialog, 0));
        }
        if (btnIgnore != null) {
            btnIgnore.setVisibility(visMeReversed);
            btnIgnore.setText(user.isLocalIgnored() ? "JANGAN ABAIKAN PESAN" : "ABAIKAN PESAN");
            btnIgnore.setOnClickListener(new UserMenuClickListener(this, dialog, 1));
        }
        if (btnSelfMute != null) {
            btnSelfMute.setVisibility(visMe);
            btnSelfMute.setText(user.isSelfMuted() ? "UNMUTE MIC" : "MUTE MIC");
            btnSelfMute.setOnClickListener(new UserMenuClickListener(this, dialog, 2));
        }
        if (btnSelfDeafen != null) {
            btnSelfDeafen.setVisibility(visMe);
            btnSelfDeafen.setText(user.isSelfDeafened() ? "UNDEAFEN" : "DEAFEN");
            btnSelfDeafen.setOnClickListener(new UserMenuClickListener(this, dialog, 3));
        }
        if (btnViewStory != null) {
            btnViewStory.setVisibility(View.VISIBLE);
            btnViewStory.setOnClickListener(new UserMenuClickListener(this, dialog, 4));
        }
        if (btnEditStory != null) {
            btnEditStory.setVisibility(visMe);
            btnEditStory.setOnClickListener(new StoryActionClickListener(this, 1));
        }

        int perms = service.getPermissions();
        IChannel userChannel = user.getChannel();
        // Mute, deafen and priority are judged by the user's channel; the rest by the server permissions
        int channelPerms = perms;
        // Channel id 0 counts as no channel, so server permissions apply; a user in channel 5 is
        // judged by channel 5's permissions.
        if (userChannel != null && userChannel.getId() != 0) {
            channelPerms = userChannel.getPermissions();
        }

        View layoutAdmin = dialog.findViewById(R.id.layout_admin_actions);
        Button btnMute = dialog.findViewById(R.id.btn_admin_mute);
        Button btnDeafen = dialog.findViewById(R.id.btn_admin_deafen);
        Button btnKick = dialog.findViewById(R.id.btn_admin_kick);
        Button btnBan = dialog.findViewById(R.id.btn_admin_ban);
        Button btnMove = dialog.findViewById(R.id.btn_admin_move);
        Button btnPriority = dialog.findViewById(R.id.btn_admin_priority);
        Button btnRegister = dialog.findViewById(R.id.btn_admin_register);

        // Each test is a bitwise AND, and any set bit of the mask is enough: perms 0x10000 allows
        // kick (mask 0x30001) but not ban (mask 0x20001).
        boolean canKick = !isMe && (perms & 0x30001) > 0;
        boolean canBan = !isMe && (perms & 0x20001) > 0;
        // Mute, deafen and priority do not check isMe, so a permitted user also sees them on their
        // own sheet.
        boolean canMuteDeafen = (channelPerms & 0x11) > 0;
        boolean canMove = !isMe && (perms & 0x20) > 0;
        // Register is offered only for users whose user id is not positive.
        boolean canRegister = !isMe && user.getUserId() <= 0 && (perms & 0x40000) > 0;

        // Set once any admin button is shown, so the whole admin section hides when none qualify.
        boolean showAdmin = false;

        if (canMuteDeafen && btnMute != null) {
            btnMute.setVisibility(View.VISIBLE);
            btnMute.setText(user.isMuted() ? "Unmute" : "Mute");
            btnMute.setOnClickListener(new UserMenuClickListener(this, dialog, 5));
            showAdmin = true;
        } else if (btnMute != null) btnMute.setVisibility(View.GONE);

        if (canMuteDeafen && btnDeafen != null) {
            btnDeafen.setVisibility(View.VISIBLE);
            btnDeafen.setText(user.isDeafened() ? "Undeafen" : "Deafen");
            btnDeafen.setOnClickListener(new UserMenuClickListener(this, dialog, 6));
            showAdmin = true;
        } else if (btnDeafen != null) btnDeafen.setVisibility(View.GONE);

        if (canKick && btnKick != null) {
            btnKick.setVisibility(View.VISIBLE);
            btnKick.setOnClickListener(new UserMenuClickListener(this, dialog, 7));
            showAdmin = true;
        } else if (btnKick != null) btnKick.setVisibility(View.GONE);

        if (canBan && btnBan != null) {
            btnBan.setVisibility(View.VISIBLE);
            btnBan.setOnClickListener(new UserMenuClickListener(this, dialog, 8));
            showAdmin = true;
        } else if (btnBan != null) btnBan.setVisibility(View.GONE);

        if (canMove && btnMove != null) {
            btnMove.setVisibility(View.VISIBLE);
            btnMove.setOnClickListener(new UserMenuClickListener(this, dialog, 9));
            showAdmin = true;
        } else if (btnMove != null) btnMove.setVisibility(View.GONE);

        if (canMuteDeafen && btnPriority != null) {
            btnPriority.setVisibility(View.VISIBLE);
            btnPriority.setText(user.isPrioritySpeaker() ? "Un-Priority" : "Priority");
            btnPriority.setOnClickListener(new UserMenuClickListener(this, dialog, 10));
            showAdmin = true;
        } else if (btnPriority != null) btnPriority.setVisibility(View.GONE);

        if (canRegister && btnRegister != null) {
            btnRegister.setVisibility(View.VISIBLE);
            btnRegister.setOnClickListener(new UserMenuClickListener(this, dialog, 11));
            showAdmin = true;
        } else if (btnRegister != null) btnRegister.setVisibility(View.GONE);

        if (layoutAdmin != null) layoutAdmin.setVisibility(showAdmin ? View.VISIBLE : View.GONE);

        dialog.show();
    }

    /**
     * Passes the session, the current comment and the editing flag as fragment arguments.
     */
    public final void showCommentDialog(boolean editing) {
        Bundle args = new Bundle();
        args.putInt("session", user.getSession());
        args.putString("comment", user.getComment());
        args.putBoolean("editing", editing);

        // The fragment is built by class name with args as its arguments, and the cast relies on
        // that class.
        Fragment fragment = Fragment.instantiate(context, CommentDialogFragment.class.getName(), args);
        CommentDialogFragment dialog = (CommentDialogFragment) fragment;
        dialog.show(fragmentManager, CommentDialogFragment.class.getName());
    }

    public UserMenuHandler(Context context, IUser user, MumlaService service, FragmentManager fragmentManager, UserSelectCallback adapter) {
        this.context = context;
        this.user = user;
        this.service = service;
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Delegates to handleMenuItem with the item's id, so the popup gets its true or false
        // result.
        return this.handleMenuItem(item.getItemId());
    }
}
