/*
 * Handles a tap on a user entry in the room's user list. Mode 0 opens a profile sheet through
 * UserMenuHandler. Every other mode builds a full-screen dialog showing the user's name and
 * callsign, mute state, location, story and avatar, then wires one action set for the local user
 * and another for everyone else. For other users, admin buttons appear only for the permission
 * bits the service reports, and several of the action listeners receive the dialog itself. All
 * work happens inside onClick; nothing is kept between taps beyond the three constructor fields.
 */
package app.room;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sahabatnusantara.app.R;

import app.profile.CommentParser;
import app.extras.AvatarClickListener;
import settings.AppSettings;
import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.service.MumlaService;

public final class UserProfileClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 for the profile sheet, any other value for the full dialog.
     */
    public final int mode;
    /**
     * Used only for its fragment field, which supplies the activity, service, resources and child
     * fragment manager used below.
     */
    public final UserListAdapter host;
    /**
     * The user whose profile is shown; the dialog's labels and icons are read from it once, when
     * the dialog is built.
     */
    public final IUser user;

    public UserProfileClickListener(UserListAdapter adapter, IUser user, int mode) {
        this.mode = mode;
        this.host = adapter;
        this.user = user;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                RoomPageFragment roomPage = this.host.fragment;
                // Without a service, a tap in mode 0 does nothing.
                if (roomPage.getMumlaService() != null) {
                    new UserMenuHandler(roomPage.getActivity(), this.user, (MumlaService) roomPage.getMumlaService(), roomPage.getChildFragmentManager(), new androidx.constraintlayout.core.state.a_2(roomPage, 7)).showProfileSheet();
                }
                return;
            }
            default: {
                RoomPageFragment roomPage = this.host.fragment;
                // A detached fragment has no activity, so the tap is ignored rather than building
                // a dialog without a context.
                if (roomPage.getActivity() != null) {
                    IUser currentUser = this.user;
                    // Uses a full-screen theme with no title bar; the transparent window
                    // background set below lets the inflated layout define what is visible.
                    AlertDialog.Builder builder = new AlertDialog.Builder(roomPage.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    LayoutInflater inflater = LayoutInflater.from(roomPage.getActivity());
                    View view2 = inflater.inflate(R.layout.dialog_special_profile, null);

                    // Every view is looked up up front. The status icon and card, colek, ignore
                    // and admin views are null-checked before use; the rest are used as if present
                    // in the layout.
                    View btnClose = view2.findViewById(R.id.btn_close_dialog);
                    ImageView imgAvatar = view2.findViewById(R.id.img_dialog_avatar);
                    ImageView imgStatus = view2.findViewById(R.id.img_dialog_status_icon);
                    View cardStatus = view2.findViewById(R.id.card_dialog_status_icon);
                    TextView txtName = view2.findViewById(R.id.txt_dialog_name);
                    TextView txtCallsign = view2.findViewById(R.id.txt_dialog_callsign);
                    TextView txtLocation = view2.findViewById(R.id.txt_dialog_location);
                    TextView txtComment = view2.findViewById(R.id.txt_dialog_comment);

                    View layoutActionsSelf = view2.findViewById(R.id.layout_actions_self);
                    View layoutActionsOther = view2.findViewById(R.id.layout_actions_other);

                    Button btnSelfMute = view2.findViewById(R.id.btn_self_mute);
                    Button btnSelfDeafen = view2.findViewById(R.id.btn_self_deafen);
                    View btnSelfStory = view2.findViewById(R.id.btn_self_lihat_story);
                    View btnSelfUbahStory = view2.findViewById(R.id.btn_self_ubah_story);

                    View btnColek = view2.findViewById(R.id.btn_colek);
                    View btnSendPoints = view2.findViewById(R.id.btn_kirim_poin);
                    Button btnMuteLokal = view2.findViewById(R.id.btn_mute_lokal);
                    Button btnIgnore = view2.findViewById(R.id.btn_ignore);
                    View btnOtherLihatStory = view2.findViewById(R.id.btn_other_lihat_story);
                    View btnKirimChat = view2.findViewById(R.id.btn_kirim_chat);
                    View sendDiamond = view2.findViewById(R.id.btn_kirim_diamond);
                    View sendAnimationOther = view2.findViewById(R.id.btn_kirim_animasi);
                    View sendEmoticonOther = view2.findViewById(R.id.btn_kirim_emoticon);

                    View columnAdmin = view2.findViewById(R.id.column_admin);
                    Button btnAdminMute = view2.findViewById(R.id.btn_admin_mute);
                    Button btnAdminDeafen = view2.findViewById(R.id.btn_admin_deafen);
                    Button btnAdminPrioritySpeaker = view2.findViewById(R.id.btn_admin_priority);
                    View btnAdminMove = view2.findViewById(R.id.btn_admin_move);
                    View btnAdminKick = view2.findViewById(R.id.btn_admin_kick);
                    View btnAdminBan = view2.findViewById(R.id.btn_admin_ban);
                    View btnAdminRegister = view2.findViewById(R.id.btn_admin_register);
                    View btnAdminResetComment = view2.findViewById(R.id.btn_admin_reset_comment);

                    // Names are formatted as "callsign-name"
                    String fullname = currentUser.getName();
                    String userCallsign = "Callsign";
                    // Without a hyphen the whole name is shown and the callsign reads the fixed
                    // text "Callsign". With limit 2 only the first hyphen splits: "AB1 -
                    // Some-Name" gives callsign "AB1" and name "Some-Name".
                    if (fullname.contains("-")) {
                        String[] parts = fullname.split("-", 2);
                        userCallsign = parts[0].trim();
                        fullname = parts[1].trim();
                    }
                    txtName.setText(fullname);
                    txtCallsign.setText(userCallsign);

                    // Muted covers the self, server, local and suppressed states, while deafened
                    // covers only self and server. The icon checks deafened first, so a user who
                    // is both shows the deafened icon.
                    boolean isMuted = currentUser.isSelfMuted() || currentUser.isMuted() || currentUser.isLocalMuted() || currentUser.isSuppressed();
                    boolean isDeafened = currentUser.isSelfDeafened() || currentUser.isDeafened();
                    if (imgStatus != null) {
                        if (isDeafened) {
                            imgStatus.setImageResource(R.drawable.ic_action_audio_muted);
                            imgStatus.setVisibility(View.VISIBLE);
                            if (cardStatus != null) cardStatus.setVisibility(View.VISIBLE);
                        } else if (isMuted) {
                            imgStatus.setImageResource(R.drawable.ic_action_microphone_muted);
                            imgStatus.setVisibility(View.VISIBLE);
                            if (cardStatus != null) cardStatus.setVisibility(View.VISIBLE);
                        } else {
                            imgStatus.setVisibility(View.GONE);
                            if (cardStatus != null) cardStatus.setVisibility(View.GONE);
                        }
                    }

                    // Both values come from the same comment text. The location has its [A] and
                    // [/A] markers removed, and a null location stays null for the fallback below.
                    String city = CommentParser.getAddress(currentUser.getComment());
                    String userComment = CommentParser.getStory(currentUser.getComment());
                    if (city != null) {
                        city = city.replace("[A]", "").replace("[/A]", "").trim();
                    }

                    // The user is the local one when their session id equals the connected
                    // session's id; any exception while checking leaves isMe false.
                    boolean isMe = false;
                    try {
                        if (roomPage.getMumlaService() != null && roomPage.getMumlaService().isConnected() && currentUser.getSession() == roomPage.getMumlaService().HumlaSession().getSessionId()) {
                            isMe = true;
                        }
                    } catch (Exception ignored) {}

                    // For the own profile without a location, fall back to the stored province and city
                    if (isMe && (city == null || city.isEmpty())) {
                        // Stored region values are combined by which ones are non-empty: city "A"
                        // and province "B" give "A, B", a lone value is used as it is, and with
                        // neither the fixed fallback text is shown.
                        AppSettings prefs = new AppSettings(roomPage.getActivity());
                        SharedPreferences sp = prefs.preferences;
                        String prov = sp.getString("rka_provinsi", "");
                        String kot = sp.getString("rka_kota", "");
                        if (!kot.isEmpty() && !prov.isEmpty()) city = kot + ", " + prov;
                        else if (!kot.isEmpty()) city = kot;
                        else if (!prov.isEmpty()) city = prov;
                        else city = "Ini Alamat Palsu, Sama Seperti Hidup Saya Yang Penuh Kepalsuan.";
                    } else {
                        if (city == null || city.isEmpty()) {
                            // Other users with no location always get the fixed fallback text;
                            // stored settings are used only for the local user.
                            city = "Ini Alamat Palsu, Sama Seperti Hidup Saya Yang Penuh Kepalsuan.";
                        }
                    }

                    txtLocation.setText(city);
                    // An empty story shows the default line instead of a blank field.
                    txtComment.setText(userComment.isEmpty() ? "User Kawan Setia" : userComment);

                    byte[] texture = currentUser.getTexture();
                    // A missing or empty texture, an undecodable one, or any exception while
                    // decoding or scaling all end with the sn_logo drawable.
                    if (texture != null && texture.length > 0) {
                        try {
                            Bitmap raw = BitmapFactory.decodeByteArray(texture, 0, texture.length);
                            if (raw != null) {
                                // Fit the avatar into an 86dp box, keeping its aspect ratio
                                int targetWidth = (int) (86.0f * roomPage.getResources().getDisplayMetrics().density);
                                int targetHeight = targetWidth;
                                int rawWidth = raw.getWidth();
                                int rawHeight = raw.getHeight();
                                if (rawWidth > 0 && rawHeight > 0) {
                                    if (rawWidth > rawHeight) {
                                        targetHeight = (int) (((float) rawHeight / (float) rawWidth) * (float) targetWidth);
                                    } else {
                                        targetWidth = (int) (((float) rawWidth / (float) rawHeight) * (float) targetHeight);
                                    }
                                }
                                // Very thin images can truncate to 0, which createScaledBitmap
                                // rejects. For example, a 1000x1 image gives a height of 0.172 px,
                                // which truncates to 0 and is raised to 1.
                                if (targetWidth <= 0) targetWidth = 1;
                                if (targetHeight <= 0) targetHeight = 1;
                                Bitmap scaled = Bitmap.createScaledBitmap(raw, targetWidth, targetHeight, true);
                                imgAvatar.setImageBitmap(scaled);
                                // The listener receives the original decoded bitmap, not the
                                // scaled copy.
                                imgAvatar.setOnClickListener(new AvatarClickListener(roomPage, 1, raw, currentUser));
                            } else {
                                imgAvatar.setImageResource(R.drawable.sn_logo);
                            }
                        } catch (Exception e) {
                            imgAvatar.setImageResource(R.drawable.sn_logo);
                        }
                    } else {
                        imgAvatar.setImageResource(R.drawable.sn_logo);
                    }

                    // Created but not shown until every button is wired, so the listeners that
                    // take alertDialog already hold this instance.
                    AlertDialog alertDialog = builder.setView(view2).create();
                    if (alertDialog.getWindow() != null) {
                        // Clearing the window background leaves only the inflated layout's own
                        // background visible.
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }

                    btnClose.setOnClickListener(new DialogDismissListener(alertDialog, 1));

                    // Exactly one action group is visible: the self group for the local user, the
                    // other group for anyone else.
                    if (isMe) {
                        layoutActionsSelf.setVisibility(View.VISIBLE);
                        layoutActionsOther.setVisibility(View.GONE);
                        // Labels reflect the state at build time. Both buttons are passed to each
                        // MuteDeafenListener, with mode 0 on the mute button and 1 on the deafen
                        // button.
                        btnSelfMute.setText(isMuted ? "Unmute" : "Mute");
                        btnSelfDeafen.setText(isDeafened ? "Undeafen" : "Deafen");
                        btnSelfMute.setOnClickListener(new MuteDeafenListener(roomPage, currentUser, btnSelfMute, btnSelfDeafen, 0));
                        btnSelfDeafen.setOnClickListener(new MuteDeafenListener(roomPage, currentUser, btnSelfMute, btnSelfDeafen, 1));
                        btnSelfStory.setOnClickListener(new ViewStoryListener(roomPage, currentUser, 0));
                        btnSelfUbahStory.setOnClickListener(new UserActionListener(roomPage, alertDialog, currentUser, 0));
                    } else {
                        layoutActionsSelf.setVisibility(View.GONE);
                        layoutActionsOther.setVisibility(View.VISIBLE);
                        // Only local mute is reflected on this label; the same LocalMuteListener
                        // class serves the ignore button with mode 1.
                        btnMuteLokal.setText(currentUser.isLocalMuted() ? "Unmute Lokal" : "Mute Lokal");
                        btnMuteLokal.setOnClickListener(new LocalMuteListener(roomPage, currentUser, btnMuteLokal, 0));
                        if (btnColek != null) {
                            btnColek.setOnClickListener(new UserActionListener(roomPage, currentUser, alertDialog));
                        }
                        if (btnIgnore != null) {
                            btnIgnore.setText(currentUser.isLocalIgnored() ? "Berhenti Abaikan" : "Abaikan Pesan");
                            btnIgnore.setOnClickListener(new LocalMuteListener(roomPage, currentUser, btnIgnore, 1));
                        }
                        // One shared listener instance serves all four send buttons, so they
                        // behave the same on tap.
                        PagerClickListener pagerClick = new PagerClickListener(roomPage, 1);
                        sendAnimationOther.setOnClickListener(pagerClick);
                        sendEmoticonOther.setOnClickListener(pagerClick);
                        sendDiamond.setOnClickListener(pagerClick);
                        btnSendPoints.setOnClickListener(pagerClick);
                        btnOtherLihatStory.setOnClickListener(new ViewStoryListener(roomPage, currentUser, 1));
                        // UserActionListener is reused here with mode 2, with mode 0 for the self
                        // ubah story button, and through a separate three-argument constructor for
                        // colek.
                        btnKirimChat.setOnClickListener(new UserActionListener(roomPage, alertDialog, currentUser, 2));

                        MumlaService mumlaService = (MumlaService) roomPage.getMumlaService();
                        // With no service every permission bit is 0, so no admin control appears.
                        int permissions = mumlaService != null ? mumlaService.getPermissions() : 0;
                        // Moderation uses the user's channel permissions unless the user has no
                        // channel or is in channel id 0, in which case the service-wide value is
                        // used.
                        int chanPermissions = currentUser.getChannel() != null && currentUser.getChannel().getId() != 0 ? currentUser.getChannel().getPermissions() : permissions;
                        // Each flag is true when any bit of its mask is set, not all of them:
                        // canKick holds for permissions 0x1 alone as well as for 0x10000 alone.
                        boolean canKick = (permissions & 0x30001) > 0;
                        boolean canBan = (permissions & 0x20001) > 0;
                        boolean canModerate = (chanPermissions & 0x11) > 0;
                        boolean canMove = (permissions & 0x20) > 0;
                        // Reset comment also needs something to reset: a non-empty comment or a
                        // known comment hash.
                        boolean canComment = (currentUser.getComment() != null && !currentUser.getComment().isEmpty() || currentUser.getCommentHash() != null) && (permissions & 0x21) > 0;
                        // Register is offered only for users with a negative user id and a
                        // non-empty hash.
                        boolean canRegister = currentUser.getUserId() < 0 && currentUser.getHash() != null && !currentUser.getHash().isEmpty() && (permissions & 0x40001) > 0;

                        // Inside the column each button is shown only for its own flag; a button
                        // whose flag is false keeps the visibility it was inflated with.
                        if (canKick || canBan || canModerate || canMove || canComment || canRegister) {
                            if (columnAdmin != null) columnAdmin.setVisibility(View.VISIBLE);
                            // The three moderation buttons are treated as a set: if any one is
                            // missing from the layout, none of them is wired.
                            if (canModerate && btnAdminMute != null && btnAdminDeafen != null && btnAdminPrioritySpeaker != null) {
                                btnAdminMute.setVisibility(View.VISIBLE);
                                btnAdminMute.setText(currentUser.isMuted() ? "Unmute Server" : "Mute Server");
                                // The same AdminActionListener class handles mute, deafen,
                                // priority, register and reset comment, told apart by modes 3, 4,
                                // 0, 1 and 2.
                                btnAdminMute.setOnClickListener(new AdminActionListener(alertDialog, mumlaService, currentUser, 3));
                                btnAdminDeafen.setVisibility(View.VISIBLE);
                                btnAdminDeafen.setText(currentUser.isDeafened() ? "Undeafen Server" : "Deafen Server");
                                btnAdminDeafen.setOnClickListener(new AdminActionListener(alertDialog, mumlaService, currentUser, 4));
                                btnAdminPrioritySpeaker.setVisibility(View.VISIBLE);
                                btnAdminPrioritySpeaker.setText(currentUser.isPrioritySpeaker() ? "Hapus Prioritas" : "Prioritas Bicara");
                                btnAdminPrioritySpeaker.setOnClickListener(new AdminActionListener(alertDialog, mumlaService, currentUser, 0));
                            }
                            if (canMove && btnAdminMove != null) {
                                btnAdminMove.setVisibility(View.VISIBLE);
                                // Move uses a separate listener type, built with mode 1, the
                                // fragment and the dialog.
                                btnAdminMove.setOnClickListener(new com.google.android.material.snackbar.UnavailableFeatureClickListener(1, roomPage, alertDialog));
                            }
                            if (canKick && btnAdminKick != null) {
                                btnAdminKick.setVisibility(View.VISIBLE);
                                // Kick and ban share KickBanListener, with mode 0 for kick and 1
                                // for ban.
                                btnAdminKick.setOnClickListener(new KickBanListener(roomPage, alertDialog, mumlaService, currentUser, 0));
                            }
                            if (canBan && btnAdminBan != null) {
                                btnAdminBan.setVisibility(View.VISIBLE);
                                btnAdminBan.setOnClickListener(new KickBanListener(roomPage, alertDialog, mumlaService, currentUser, 1));
                            }
                            if (canRegister && btnAdminRegister != null) {
                                btnAdminRegister.setVisibility(View.VISIBLE);
                                btnAdminRegister.setOnClickListener(new AdminActionListener(alertDialog, mumlaService, currentUser, 1));
                            }
                            if (canComment && btnAdminResetComment != null) {
                                btnAdminResetComment.setVisibility(View.VISIBLE);
                                btnAdminResetComment.setOnClickListener(new AdminActionListener(alertDialog, mumlaService, currentUser, 2));
                            }
                        } else {
                            // With no admin permission at all, the whole column is hidden.
                            if (columnAdmin != null) columnAdmin.setVisibility(View.GONE);
                        }
                    }
                    // Shown last, after all text, icons and listeners are set.
                    alertDialog.show();
                }
            }
        }
    }
}
