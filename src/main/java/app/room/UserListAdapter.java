/*
 * Renders the users of a room as cards. It reads the user list and the service from the owning
 * RoomPageFragment, and most badge data from the user's comment via CommentParser. Each bind picks
 * compact or standard sizing from the grid span, then fills in the name, avatar, talking glow,
 * status text, custom id, address, mute or deafen icon, diamond and fire counters and level, and
 * finally attaches click listeners. Diamond counts come from a static map on ChannelListFragment
 * keyed by user name. updateUser replaces one entry in place, so only that card is redrawn.
 */
package app.room;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.profile.CommentParser;
import app.extras.AvatarClickListener;
import app.format.NumberFormatter;
import settings.AppSettings;
import app.text.MessageFormatter;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;

import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.TalkState;

public final class UserListAdapter extends RecyclerView.Adapter<UserViewHolder> {
    /**
     * The fragment owns the users list; the adapter reads and writes that list directly and keeps
     * no copy.
     */
    public final RoomPageFragment fragment;

    public UserListAdapter(RoomPageFragment fragment) {
        this.fragment = fragment;
    }

    public final void updateUser(IUser user) {
        ArrayList arrayList = fragment.users;
        for (int i = 0; i < arrayList.size(); i++) {
            // Matching is by session id, not by object identity, so a fresh IUser for the same
            // session replaces the old one; an unknown session changes nothing.
            if (((IUser) arrayList.get(i)).getSession() == user.getSession()) {
                arrayList.set(i, user);
                // This adapter overrides only the two-argument bind, so the payload is ignored and
                // the whole card is rebound.
                notifyItemChanged(i, "talk_state");
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return fragment.users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserViewHolder holder2 = holder;
        RoomPageFragment fragment2 = fragment;
        IUser user = fragment2.users.get(position);
        // A null entry returns early, leaving the recycled holder showing whatever it last held.
        if (user == null) return;

        int spanCount = 1;
        // Any layout manager other than a grid counts as one column. Only a span of exactly 2 gets
        // the compact sizes; spans of 3 or more take the standard branch.
        if (fragment2.userList.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager) {
            spanCount = ((androidx.recyclerview.widget.GridLayoutManager) fragment2.userList.getLayoutManager()).getSpanCount();
        }

        TextView card_user_level = holder2.levelView;
        TextView card_user_fire = holder2.fireView;
        TextView card_user_diamonds = holder2.diamondsView;
        View speakGlow = holder2.speakGlow;
        View constraintLayout = holder2.constraintLayout;
        View cardStatusIcon = holder2.cardStatusIcon;
        ImageView statusIconImage = holder2.statusIcon;
        TextView card_user_custom_id = holder2.customIdView;
        ImageView avatar = holder2.avatar;
        TextView nameView = holder2.nameView;
        TextView commentView = holder2.commentView;
        TextView addressView = holder2.addressView;
        View loveView = holder2.loveView;

        float density = holder2.itemView.getContext().getResources().getDisplayMetrics().density;

        // Adjust paddings and text sizes dynamically based on grid span count
        if (spanCount == 2) {
            // Two columns: tighter padding and smaller text
            if (constraintLayout != null) {
                // Padding is given in dp and scaled by density: at density 2.75, 4 dp becomes
                // (int) 11.0 = 11 px.
                int horizontalPadding = (int) (4 * density);
                constraintLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            }
            if (nameView != null) nameView.setTextSize(androidx.annotation.Dimension.SP, 12f);
            if (addressView != null) addressView.setTextSize(androidx.annotation.Dimension.SP, 9f);
        } else {
            // One column: standard padding and text sizes
            if (constraintLayout != null) {
                int horizontalPadding = (int) (6 * density);
                constraintLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            }
            if (nameView != null) nameView.setTextSize(androidx.annotation.Dimension.SP, 14f);
            if (addressView != null) addressView.setTextSize(androidx.annotation.Dimension.SP, 12f);
        }

        // Check if user has VIP crown
        boolean hasCrown = CommentParser.isPremium(user.getComment());

        if (nameView != null) {
            String userName = user.getName();
            // Users whom CommentParser reports as premium get a crown prefixed to their name.
            nameView.setText(hasCrown ? MessageFormatter.concat("👑 ", userName) : userName);
        }

        // VIP User Comment Styling
        if (commentView != null) {
            if (hasCrown) {
                commentView.setTextColor(android.graphics.Color.parseColor("#CCFF00")); // Neon Lime for VIP
            } else {
                commentView.setTextColor(android.graphics.Color.WHITE);
            }
        }

        byte[] textureBytes = user.getTexture();
        if (textureBytes != null && textureBytes.length > 0) {
            try {
                // The texture is decoded on every bind. decodeByteArray returns null for bytes it
                // cannot read, and that case falls back to the logo just as an empty texture does.
                Bitmap bmp = BitmapFactory.decodeByteArray(textureBytes, 0, textureBytes.length);
                if (bmp != null) {
                    avatar.setImageBitmap(bmp);
                } else {
                    avatar.setImageResource(R.drawable.sn_logo);
                }
            } catch (Exception e) {
                avatar.setImageResource(R.drawable.sn_logo);
            }
        } else {
            avatar.setImageResource(R.drawable.sn_logo);
        }

        // Avatar click handler
        avatar.setOnClickListener(new AvatarClickListener(this, 2, textureBytes, user));

        // Talk State Status Glow
        TalkState talkState = user.getTalkState();
        // Talking, shouting and whispering all light the glow; any other talk state hides it with
        // INVISIBLE, so its space in the layout is kept.
        boolean isTalking = (talkState == TalkState.TALKING || talkState == TalkState.SHOUTING || talkState == TalkState.WHISPERING);

        if (speakGlow != null) {
            speakGlow.setVisibility(isTalking ? View.VISIBLE : View.INVISIBLE);
            Drawable bg = speakGlow.getBackground();
            // The background animation starts and stops together with the glow, so a recycled card
            // that was talking stops animating when it is rebound for a silent user.
            if (bg instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) bg;
                if (isTalking) {
                    anim.start();
                } else {
                    anim.stop();
                }
            }
        }

        // Parse comment to look for custom status markers
        String rawComment = user.getComment();
        String status = CommentParser.getStory(rawComment);
        String location = CommentParser.getAddress(rawComment);

        // Whether this card shows the local user
        boolean isSelf = false;
        try {
            if (fragment2.getMumlaService() != null && fragment2.getMumlaService().isConnected()) {
                // Any exception while reading the session leaves isSelf false.
                isSelf = (user.getSession() == fragment2.getMumlaService().HumlaSession().getSessionId());
            }
        } catch (Exception ignored) {}

        if (commentView != null) {
            // A blank status, including one of only spaces, shows the default text.
            if (status != null && !status.trim().isEmpty()) {
                commentView.setText(status);
            } else {
                commentView.setText("User Komunitas Contoh");
            }
            commentView.setVisibility(View.VISIBLE);
            // Selection is what lets a marquee TextView scroll; name and address get the same
            // treatment at the end of the bind.
            commentView.setSelected(true); // Ticker scrolling
        }

        if (card_user_custom_id != null) {
            String customId = CommentParser.getCustomId(user.getComment());
            // The custom id is shown trimmed, and hidden with GONE so it takes no space when
            // blank.
            if (customId != null && !customId.trim().isEmpty()) {
                card_user_custom_id.setText(customId.trim());
                card_user_custom_id.setVisibility(View.VISIBLE); // Visible if not empty
            } else {
                card_user_custom_id.setVisibility(View.GONE); // Never show custom_id if empty
            }
        }

        if (isSelf) {
            FragmentActivity activity = fragment2.getActivity();
            AppSettings settings = new AppSettings(activity);
            SharedPreferences prefs = settings.preferences;
            // The local user's card uses the saved city and province instead of the address in the
            // comment.
            String provinsi = prefs.getString("rka_provinsi", "");
            String kota = prefs.getString("rka_kota", "");

            String finalAddress = "";
            if (!kota.isEmpty() && !provinsi.isEmpty()) {
                // With both parts present the result is "city, province", so kota "Bandung" and
                // provinsi "Jawa Barat" give "Bandung, Jawa Barat"; a single part is used as it
                // is.
                finalAddress = MessageFormatter.concat(kota,  ", ", provinsi);
            } else if (!kota.isEmpty()) {
                finalAddress = kota;
            } else if (!provinsi.isEmpty()) {
                finalAddress = provinsi;
            }

            if (!finalAddress.isEmpty()) {
                addressView.setText(finalAddress);
            } else {
                addressView.setText("Ini Alamat Palsu, Sama Seperti Hidup Saya Yang Penuh Kepalsuan.");
            }
        } else {
            // Other users show the address taken from their comment, which getAddress must return
            // as non-null for isEmpty to work.
            if (!location.isEmpty()) {
                addressView.setText(location);
            } else {
                addressView.setText("Ini Alamat Palsu, Sama Seperti Hidup Saya Yang Penuh Kepalsuan.");
            }
        }
        addressView.setVisibility(View.VISIBLE);

        // Mute/Deaf Icon
        boolean isMuted = user.isSelfMuted() || user.isMuted() || user.isLocalMuted() || user.isSuppressed();
        // Mute counts self, server and local mutes plus suppression; deafness counts self and
        // server deafening.
        boolean isDeaf = user.isSelfDeafened() || user.isDeafened();

        if (statusIconImage != null) {
            // Deafness outranks mute, so a user who is both shows only the deafened icon. The
            // outer icon card is shown and hidden together with the icon.
            if (isDeaf) {
                statusIconImage.setImageResource(R.drawable.ic_action_audio_muted);
                statusIconImage.setVisibility(View.VISIBLE);
                if (cardStatusIcon != null) cardStatusIcon.setVisibility(View.VISIBLE);
            } else if (isMuted) {
                statusIconImage.setImageResource(R.drawable.ic_action_microphone_muted);
                statusIconImage.setVisibility(View.VISIBLE);
                if (cardStatusIcon != null) cardStatusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIconImage.setVisibility(View.GONE);
                if (cardStatusIcon != null) cardStatusIcon.setVisibility(View.GONE);
            }
        }

        int local_fire = CommentParser.getFireCount(rawComment);
        int love_count = CommentParser.getLoveCount(rawComment);

        // Diamond Points
        int diamonds = 0;
        // Diamonds are looked up by user name in a static map shared with ChannelListFragment;
        // a missing name means zero and hides the badge.
        if (ChannelListFragment.giftPoints != null && ChannelListFragment.giftPoints.containsKey(user.getName())) {
            diamonds = ChannelListFragment.giftPoints.get(user.getName());
        }

        if (card_user_diamonds != null) {
            // Zero or negative diamond counts hide the counter.
            if (diamonds > 0) {
                card_user_diamonds.setText(String.valueOf(diamonds));
                card_user_diamonds.setVisibility(View.VISIBLE);
            } else {
                card_user_diamonds.setVisibility(View.GONE);
            }
        }

        if (card_user_fire != null) {
            if (local_fire > 0) {
                // The fire count is shown through NumberFormatter rather than as raw digits.
                card_user_fire.setText(NumberFormatter.format(local_fire));
                card_user_fire.setVisibility(View.VISIBLE);
            } else {
                card_user_fire.setVisibility(View.GONE);
            }
        }

        // Love count is always hidden
        if (loveView != null) {
            loveView.setVisibility(View.GONE);
        }

        if (card_user_level != null) {
            int hearts = 0;
            if (ChannelListFragment.sentGiftPoints != null && ChannelListFragment.sentGiftPoints.containsKey(user.getName())) {
                hearts = ChannelListFragment.sentGiftPoints.get(user.getName());
            }
            
            // Level = floor(sqrt((fire + love / 2) / 10)) + 1, at least 1
            int value = (local_fire + (love_count / 2));
            double scoreFormula = (double) value / 10.0;
            // With fire 35 and love 10: 35 + 10/2 = 40, 40 / 10 = 4.0, sqrt gives 2.0, floor gives
            // 2, and adding 1 shows "Lv 3". Love is halved with integer division, so a love count
            // of 9 adds 4.
            int levelBadge = Math.max(1, (int) Math.floor(Math.sqrt(scoreFormula)) + 1);
            card_user_level.setText("Lv " + levelBadge);
        }

        // Activate marquee hover for scrolling text lines
        nameView.setSelected(true);
        addressView.setSelected(true);

        // Card and avatar container click handlers
        holder2.itemView.setOnClickListener(new UserProfileClickListener(this, user, 0));

        View avatarContainer = holder2.avatarContainer;
        if (avatarContainer != null) {
            // The card (mode 0) and the avatar container (mode 1) each get a
            // UserProfileClickListener for the same user; the container's listener is set only
            // when the layout defines that view.
            avatarContainer.setOnClickListener(new UserProfileClickListener(this, user, 1));
        }
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the fragment's activity as context rather than the parent's context.
        View convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_room_user_card, parent, false);
        return new UserViewHolder(convertView);
    }
}
