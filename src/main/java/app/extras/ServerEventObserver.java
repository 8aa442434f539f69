/*
 * Forwards voice-session events about connection, channels, users and messages to a single UI
 * owner chosen by the kind value given at construction. Each callback switches on kind and casts
 * owner to the matching type: 0 to MumlaActivity, 1 to PinnableFragment, 2 to ChannelListFragment,
 * 3 to ChannelPopupMenu, 4 to RoomPageFragment. A kind that a callback does not list goes to the
 * HumlaObserver default. Kind and owner must agree, or the cast throws ClassCastException. For
 * kind 2, message handling also parses bracketed chat commands and updates static gift-point maps
 * on ChannelListFragment.
 */
package app.extras;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sahabatnusantara.app.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;

import app.room.ChannelPopupMenu;
import app.room.DeferredAction;
import app.room.ChannelListFragment;
import app.room.RoomPageFragment;
import app.room.PinnableFragment;
import app.room.UserListAdapter;

import org.jsoup.Jsoup;
import org.spongycastle.util.encoders.Hex;

import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.Server;
import se.talvitec.humla.util.HumlaDisconnectedException;
import se.talvitec.humla.util.HumlaException;
import se.talvitec.humla.util.HumlaObserver;
import se.talvitec.humla.util.VoiceTargetMode;
import se.talvitec.mumla.app.LoginActivity;
import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.service.MumlaService;

import com.google.firebase.auth.FirebaseUser;
import app.profile.CommentParser;
import app.database.DatabaseProvider;
import app.gift.GiftSender;
import app.social.DispatchTask;

public final class ServerEventObserver extends HumlaObserver {
    /**
     * Picks which owner type and which branch each callback uses. It is final, so it is fixed for
     * the observer's lifetime.
     */
    public final int kind;
    /**
     * Never type-checked up front; each callback casts it according to kind.
     */
    public final Object owner;

    public ServerEventObserver(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kind 0 runs the activity's post-connect steps in this order: status, a task posted to the UI
     * thread, avatar upload, a task on a new thread, address comment upload, then view refreshes.
     * Kind 2 reloads the channels, header subtitle and profile.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onConnected() {
        switch (this.kind) {
            case 0: {
                MumlaActivity mumlaActivity = (MumlaActivity) this.owner;
                mumlaActivity.setConnectionStatus(1);
                mumlaActivity.runOnUiThread(new MumlaBackgroundTask(this, 1));
                try {
                    // The avatar is kept in preferences as Base64, and an empty string skips the
                    // upload. Any failure, including malformed Base64 making Base64.decode throw
                    // IllegalArgumentException, is only logged, so the remaining setup still runs.
                    String avatar = mumlaActivity.settings.preferences.getString("sn_avatar_base64", "");
                    if (!avatar.isEmpty()) {
                        byte[] avatarBytes = Base64.decode(avatar, Base64.DEFAULT);
                        mumlaActivity.service.HumlaSession().setSelfTexture(avatarBytes);
                        Log.d("se.talvitec.mumla.app.MumlaActivity",
                                "Successfully uploaded local user avatar to server!");
                    }
                } catch (Exception e) {
                    Log.e("se.talvitec.mumla.app.MumlaActivity",
                            "Failed setting user avatar on connection: " + e.getMessage());
                }
                // Runs on a separate thread, unlike the task above, which is queued on the UI
                // thread.
                new Thread(new MumlaBackgroundTask(this, 2)).start();
                try {
                    // This variable starts as the province and is then combined with the city
                    // according to the rule below.
                    String address = mumlaActivity.settings.preferences.getString("rka_provinsi", "");
                    String city = mumlaActivity.settings.preferences.getString("rka_kota", "");
                    // Address is "city, province" when both are known, otherwise whichever is set
                    if (!city.isEmpty() && !address.isEmpty()) {
                        address = city + ", " + address;
                    } else if (!city.isEmpty()) {
                        address = city;
                    } else if (address.isEmpty()) {
                        address = "";
                    }
                    // Only a non-empty address is sent. The story part is taken from the session
                    // user's current comment so it survives the update, and is empty when the
                    // session user is still null.
                    if (!address.isEmpty()) {
                        IUser sessionUser = mumlaActivity.service.HumlaSession().getSessionUser();
                        String comment = CommentParser.buildComment(address,
                                sessionUser != null ? CommentParser.getStory(sessionUser.getComment()) : "",
                                false, 0, 0, "");
                        IHumlaService iHumlaService = mumlaActivity.service;
                        ((MumlaService) iHumlaService).setUserComment(iHumlaService.HumlaSession().getSessionId(), comment);
                        Log.d("se.talvitec.mumla.app.MumlaActivity",
                                "Successfully uploaded local user address and story to server: " + comment);
                    }
                } catch (Exception e) {
                    Log.e("se.talvitec.mumla.app.MumlaActivity",
                            "Failed setting user address on connection: " + e.getMessage());
                }
                // These refreshes come after both try blocks, so they run even when the avatar or
                // address upload failed.
                mumlaActivity.listAdapter.notifyDataSetChanged();
                mumlaActivity.supportInvalidateOptionsMenu();
                MumlaActivity.updateConnectionState(mumlaActivity, mumlaActivity.service);
                MumlaActivity.refreshViews(mumlaActivity);
                return;
            }
            case 2: {
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.owner;
                modernSwipeRoomFragment.refreshChannels();
                modernSwipeRoomFragment.updateHeaderSubtitle();
                modernSwipeRoomFragment.loadUserProfile();
                return;
            }
            default:
                super.onConnected();
                return;
        }
    }

    /**
     * Only kind 0 reacts, by recomputing the activity's connection state.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onConnecting() {
        switch (this.kind) {
            case 0: {
                MumlaActivity mumlaActivity = (MumlaActivity) this.owner;
                MumlaActivity.updateConnectionState(mumlaActivity, mumlaActivity.service);
                return;
            }
            default:
                super.onConnecting();
                return;
        }
    }

    /**
     * For kind 0, a non-null exception keeps the activity open and updates its connection state. A
     * null exception opens LoginActivity with CLEAR_TOP and NEW_TASK and finishes this activity.
     * refreshViews runs in both cases.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onDisconnected(HumlaException humlaException) {
        switch (this.kind) {
            case 0: {
                MumlaActivity mumlaActivity = (MumlaActivity) this.owner;
                if (humlaException != null) {
                    MumlaActivity.updateConnectionState(mumlaActivity, mumlaActivity.service);
                } else {
                    Intent intent = new Intent(mumlaActivity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mumlaActivity.startActivity(intent);
                    mumlaActivity.finish();
                }
                MumlaActivity.refreshViews(mumlaActivity);
                return;
            }
            default:
                super.onDisconnected(humlaException);
                return;
        }
    }

    /**
     * Kind 0 shows the reason string in a dialog under the fixed permission-denied title.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onPermissionDenied(String str) {
        switch (this.kind) {
            case 0:
                new MaterialAlertDialogBuilder((MumlaActivity) this.owner).setTitle(R.string.perm_denied).setMessage(str).show();
                return;
            default:
                super.onPermissionDenied(str);
                return;
        }
    }

    /**
     * For kind 0, shows details of the first certificate in the chain and offers to allow it for
     * the current target server. An empty chain shows nothing.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onTLSHandshakeFailed(X509Certificate[] x509CertificateArr) {
        switch (this.kind) {
            case 0:
                MumlaActivity mumlaActivity = (MumlaActivity) this.owner;
                if (x509CertificateArr.length != 0) {
                    Server targetServer = mumlaActivity.service.getTargetServer();
                    try {
                        X509Certificate x509Certificate = x509CertificateArr[0];
                        View inflate = mumlaActivity.getLayoutInflater().inflate(R.layout.certificate_info, null);
                        TextView textView = inflate.findViewById(R.id.certificate_info_text);
                        try {
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                            MessageDigest messageDigest2 = MessageDigest.getInstance("SHA-256");
                            // Each digest is hex-encoded and a colon is added after every two
                            // characters. The substring below then drops the trailing colon: bytes
                            // ab cd give "abcd", then "ab:cd:", then "ab:cd".
                            final String str = new String(Hex.encode(messageDigest.digest(x509Certificate.getEncoded()))).replaceAll("(..)", "$1:");
                            final String str2 = new String(Hex.encode(messageDigest2.digest(x509Certificate.getEncoded()))).replaceAll("(..)", "$1:");
                            textView.setText(mumlaActivity.getString(R.string.certificate_info, x509Certificate.getSubjectDN().getName(), x509Certificate.getNotBefore().toString(), x509Certificate.getNotAfter().toString(), str.substring(0, str.length() - 1), str2.substring(0, str2.length() - 1)));
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            textView.setText(x509Certificate.toString());
                        }
                        // Allow passes the target server and the certificate to
                        // DialogClickListener2, and cancel has no listener, so the dialog just
                        // closes.
                        new MaterialAlertDialogBuilder(mumlaActivity).setTitle(R.string.untrusted_certificate).setView(inflate).setPositiveButton(R.string.allow, new DialogClickListener2(this, 0, targetServer, x509Certificate)).setNegativeButton(android.R.string.cancel, null).show();
                        return;
                    } catch (CertificateException e10) {
                        e10.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                super.onTLSHandshakeFailed(x509CertificateArr);
                return;
        }
    }

    private final void ignoreUser(IUser iUser) {
    }

    /**
     * Kind 0 refreshes the activity's views, and kind 2 reloads channels and the subtitle.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onChannelAdded(IChannel iChannel) {
        switch (this.kind) {
            case 0:
                MumlaActivity.refreshViews((MumlaActivity) this.owner);
                return;
            case 2: {
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.owner;
                modernSwipeRoomFragment.refreshChannels();
                modernSwipeRoomFragment.updateHeaderSubtitle();
                return;
            }
            default:
                super.onChannelAdded(iChannel);
                return;
        }
    }

    /**
     * Only kind 3 uses this. When the updated channel is the one the popup menu belongs to, the
     * menu items are prepared again from fresh permissions so the open menu reflects the change.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onChannelPermissionsUpdated(IChannel iChannel) {
        if (this.kind != 3) {
            super.onChannelPermissionsUpdated(iChannel);
        } else {
            ChannelPopupMenu channelMenuHelper = (ChannelPopupMenu) this.owner;
            if (channelMenuHelper.channel.equals(iChannel)) {
                channelMenuHelper.menuHandler.prepareMenu(channelMenuHelper.popupMenu.getMenu(), channelMenuHelper.getPermissions());
            }
        }
    }

    /**
     * Handled the same way as a channel being added.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onChannelRemoved(IChannel iChannel) {
        switch (this.kind) {
            case 0:
                MumlaActivity.refreshViews((MumlaActivity) this.owner);
                return;
            case 2: {
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.owner;
                modernSwipeRoomFragment.refreshChannels();
                modernSwipeRoomFragment.updateHeaderSubtitle();
                return;
            }
            default:
                super.onChannelRemoved(iChannel);
                return;
        }
    }

    /**
     * Only the channel list fragment reacts to channel state changes.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onChannelStateUpdated(IChannel iChannel) {
        switch (this.kind) {
            case 2: {
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.owner;
                modernSwipeRoomFragment.refreshChannels();
                modernSwipeRoomFragment.updateHeaderSubtitle();
                return;
            }
            default:
                super.onChannelStateUpdated(iChannel);
                return;
        }
    }

    /**
     * Kind 0 looks for gift messages, kind 2 parses chat commands and gift tallies, and kind 4
     * schedules a delayed step after a gift command.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onMessageLogged(IMessage iMessage) {
        switch (this.kind) {
            case 0: {
                // Kind 0 matches the raw text with no HTML stripping and expects
                // "[GIFT]first|second" with an optional third field. Messages with fewer than two
                // fields are ignored.
                String message4 = iMessage.getMessage();
                if (message4 != null && message4.startsWith("[GIFT]")) {
                    try {
                        String[] split2 = message4.replace("[GIFT]", "").split("\\|");
                        if (split2.length >= 2) {
                            final String str4 = split2[0];
                            final String str5 = split2[1];
                            if (split2.length > 2) {
                                final String str6 = split2[2];
                            }
                            // DispatchTask receives the second field before the first, and nothing
                            // is sent while the activity has no gift sender.
                            final GiftSender giftSender = ((MumlaActivity) this.owner).giftSender;
                            if (giftSender != null) {
                                giftSender.activity.runOnUiThread(new DispatchTask(giftSender, 6, str5, str4));
                            }
                        }
                    } catch (Exception e) {
                        // Parsing errors are printed and swallowed, so one malformed message does
                        // not reach the session's callback caller.
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 2: {
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.owner;
                HashSet handledGifts = modernSwipeRoomFragment.handledGifts;
                String message3 = iMessage.getMessage();
                String trim4;
                parse: {
                    try {
                        // HTML is stripped and whitespace trimmed before the prefix checks, so
                        // formatted chat still matches the commands.
                        String trim3 = Jsoup.parseBodyFragment(message3).text().trim();
                        // Every message except a poke queues a UI task, including tap and gift
                        // commands, but only while the fragment has both an activity and a chat
                        // adapter.
                        if (!trim3.startsWith("[COLEK]") && modernSwipeRoomFragment.getActivity() != null && modernSwipeRoomFragment.chatAdapter != null) {
                            modernSwipeRoomFragment.getActivity().runOnUiThread(new androidx.browser.trusted.DeferredTask(13, this, iMessage));
                        }
                        if (trim3.startsWith("[COLEK]")) {
                            // substring(7) skips the seven-character "[COLEK]" prefix, e.g.
                            // "[COLEK] hi" yields "hi".
                            String poke = trim3.substring(7).trim();
                            String actorName = iMessage.getActorName();
                            if (modernSwipeRoomFragment.getActivity() == null) {
                                return;
                            }
                            modernSwipeRoomFragment.getActivity().runOnUiThread(new DispatchTask(modernSwipeRoomFragment, 5, actorName, poke));
                            return;
                        }
                        if (trim3.startsWith("[TAPLOVE:")) {
                            // Drops the nine-character "[TAPLOVE:" prefix and the final character,
                            // e.g. "[TAPLOVE:5]" yields "5". Breaking out of the labelled block
                            // leads to the integer parse below.
                            trim4 = trim3.substring(9, trim3.length() - 1).trim();
                            break parse;
                        }
                        // Format: [SAWERAN:<gift>:<recipient>[:<count>]]
                        if (trim3.startsWith("[SAWERAN:")) {
                            // Uses the same nine-character prefix length as the tap command and
                            // splits the remainder on colons. Fewer than two parts ends handling
                            // with no effect.
                            String[] split = trim3.substring(9, trim3.length() - 1).trim().split(":");
                            if (split.length >= 2) {
                                String str = split[0];
                                String str2;
                                if (split.length >= 2) {
                                    str2 = split[1];
                                } else {
                                    str2 = "ALL";
                                }
                                int i4;
                                // A missing or non-numeric count becomes 1.
                                if (split.length >= 3) {
                                    try {
                                        i4 = Integer.parseInt(split[2]);
                                    } catch (Exception unused4) {
                                        i4 = 1;
                                    }
                                } else {
                                    i4 = 1;
                                }
                                // Falls back to the literal "Tamu" when the message has no actor
                                // name.
                                String actorName = iMessage.getActorName() != null ? iMessage.getActorName() : "Tamu";
                                // The key combines sender, gift, recipient and count, and a repeat
                                // of the same key is ignored. The key is also handed to a task
                                // posted for 3 seconds later.
                                String str3 = actorName + ":" + str + ":" + str2 + ":" + i4;
                                if (handledGifts.contains(str3)) {
                                    return;
                                }
                                handledGifts.add(str3);
                                new Handler(Looper.getMainLooper()).postDelayed(new androidx.browser.trusted.DeferredTask(14, this, str3), 3000L);
                                // Points are the gift's unit value times the count. The sender's
                                // sent total gets the full amount, and the recipient gets 80%
                                // rounded down with a minimum of 1. Unit 10 and count 3 give 30
                                // sent and 24 received; unit 1 and count 1 give 1 sent and max(1,
                                // 0) = 1 received.
                                int giftPointsOf = ChannelListFragment.getGiftPoints(modernSwipeRoomFragment, str) * i4;
                                int max = Math.max(1, (int) (giftPointsOf * 0.8d));
                                // These maps are static and keyed by user name, so every fragment
                                // instance shares them. A missing entry starts from 0.
                                HashMap hashMap = ChannelListFragment.giftPoints;
                                hashMap.put(str2, Integer.valueOf((hashMap.containsKey(str2) ? ((Integer) hashMap.get(str2)).intValue() : 0) + max));
                                HashMap hashMap2 = ChannelListFragment.sentGiftPoints;
                                hashMap2.put(actorName, Integer.valueOf((hashMap2.containsKey(actorName) ? ((Integer) hashMap2.get(actorName)).intValue() : 0) + giftPointsOf));
                                if (modernSwipeRoomFragment.getMumlaService() != null && modernSwipeRoomFragment.getMumlaService().HumlaSession() != null) {
                                    IUser sessionUser = modernSwipeRoomFragment.getMumlaService().HumlaSession().getSessionUser();
                                    // Only when this client is the recipient does its diamond
                                    // balance grow, and the new total is written under
                                    // Users/<uid>/diamond only if a user is signed in.
                                    if (sessionUser != null && sessionUser.getName().equals(str2)) {
                                        modernSwipeRoomFragment.diamondBalance += max;
                                        FirebaseUser authUser = modernSwipeRoomFragment.firebaseAuth.getCurrentUser();
                                        if (authUser != null) {
                                            DatabaseProvider.getInstance().getReference("Users").child(authUser.getUid()).child("diamond").setValue(modernSwipeRoomFragment.diamondBalance);
                                        }
                                    }
                                }
                                if (modernSwipeRoomFragment.getActivity() != null) {
                                    modernSwipeRoomFragment.getActivity().runOnUiThread(new DeferredAction(this, str, actorName, str2, i4));
                                    return;
                                }
                            }
                            return;
                        }
                    } catch (Exception unused5) {
                    }
                    // Reached for plain chat, for a thrown exception and for any text that matched
                    // no command. The command branches return or break before this point.
                    modernSwipeRoomFragment.refreshChannels();
                    modernSwipeRoomFragment.updateHeaderSubtitle();
                    return;
                }
                try {
                    // A non-integer tap value, including the empty text from "[TAPLOVE:]", is
                    // dropped silently.
                    int parseInt = Integer.parseInt(trim4);
                    if (modernSwipeRoomFragment.getActivity() != null) {
                        modernSwipeRoomFragment.getActivity().runOnUiThread(new androidx.core.content.res.NumberUpdate(this, parseInt, 4));
                    }
                } catch (Exception unused3) {
                }
                return;
            }
            case 4: {
                String message2 = iMessage.getMessage();
                try {
                    // Kind 4 reacts only to gift commands, after the same HTML stripping, by
                    // posting a step to the main thread 500 ms later.
                    String trim2 = Jsoup.parseBodyFragment(message2).text().trim();
                    if (trim2.startsWith("[SAWERAN:")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new androidx.constraintlayout.helper.widget.DeferredStep(this, 9), 500L);
                    }
                } catch (Exception unused2) {
                }
                return;
            }
            default:
                super.onMessageLogged(iMessage);
                return;
        }
    }

    /**
     * Kind 2 deliberately does nothing here, while kind 4 refreshes the room.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onUserConnected(IUser iUser) {
        switch (this.kind) {
            case 0:
                MumlaActivity.refreshViews((MumlaActivity) this.owner);
                return;
            case 2:
                break;
            case 4:
                ((RoomPageFragment) this.owner).refreshRoom();
                break;
            default:
                super.onUserConnected(iUser);
                return;
        }
    }

    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onUserJoinedChannel(IUser iUser, IChannel iChannel, IChannel iChannel2) {
        switch (this.kind) {
            case 0:
                MumlaActivity.refreshViews((MumlaActivity) this.owner);
                return;
            case 2: {
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.owner;
                modernSwipeRoomFragment.refreshChannels();
                modernSwipeRoomFragment.updateHeaderSubtitle();
                return;
            }
            case 4:
                ((RoomPageFragment) this.owner).refreshRoom();
                return;
            default:
                super.onUserJoinedChannel(iUser, iChannel, iChannel2);
                return;
        }
    }

    /**
     * Kind 2 first removes the departing user's received and sent totals from the static maps, so
     * if the user comes back the totals start at 0.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onUserRemoved(IUser iUser, String str) {
        switch (this.kind) {
            case 0:
                MumlaActivity.refreshViews((MumlaActivity) this.owner);
                return;
            case 2: {
                ChannelListFragment.giftPoints.remove(iUser.getName());
                ChannelListFragment.sentGiftPoints.remove(iUser.getName());
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.owner;
                modernSwipeRoomFragment.refreshChannels();
                modernSwipeRoomFragment.updateHeaderSubtitle();
                return;
            }
            case 4:
                ((RoomPageFragment) this.owner).refreshRoom();
                return;
            default:
                super.onUserRemoved(iUser, str);
                return;
        }
    }

    /**
     * Kind 0 reacts only to this client's own user while connected. Kinds 1 and 2 compare session
     * ids for the same purpose.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onUserStateUpdated(IUser iUser) {
        switch (this.kind) {
            case 0: {
                MumlaActivity mumlaActivity = (MumlaActivity) this.owner;
                IHumlaService iHumlaService = mumlaActivity.service;
                if (iHumlaService != null && iHumlaService.isConnected()) {
                    IHumlaSession humlaSession = mumlaActivity.service.HumlaSession();
                    if (humlaSession != null && iUser.equals(humlaSession.getSessionUser())) {
                        mumlaActivity.runOnUiThread(new MumlaBackgroundTask(this, 0));
                    }
                }
                return;
            }
            case 1: {
                PinnableFragment serviceBoundFragment = (PinnableFragment) this.owner;
                if (serviceBoundFragment.getMumlaService() != null && serviceBoundFragment.getMumlaService().isConnected()) {
                    int i2;
                    try {
                        // getSessionId can throw IllegalStateException, and then the event is
                        // logged and skipped.
                        i2 = serviceBoundFragment.getMumlaService().HumlaSession().getSessionId();
                    } catch (IllegalStateException e10) {
                        Log.d("k6.s", "exception in onUserStateUpdated: " + e10);
                        return;
                    }
                    if (iUser != null && iUser.getSession() == i2) {
                        serviceBoundFragment.updateSelfState();
                    }
                }
                return;
            }
            case 2: {
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.owner;
                // Mic state and subtitle are updated for any user, but push-to-talk only when the
                // change concerns this client. Lookup failures are ignored.
                modernSwipeRoomFragment.updateMicState();
                modernSwipeRoomFragment.updateHeaderSubtitle();
                if (iUser != null && modernSwipeRoomFragment.getMumlaService() != null && modernSwipeRoomFragment.getMumlaService().isConnected()) {
                    try {
                        if (iUser.getSession() == modernSwipeRoomFragment.getMumlaService().HumlaSession().getSessionId()) {
                            modernSwipeRoomFragment.updatePttState();
                        }
                    } catch (Exception unused) {
                    }
                }
                return;
            }
            case 4: {
                RoomPageFragment roomPageFragment = (RoomPageFragment) this.owner;
                roomPageFragment.refreshRoom();
                return;
            }
            default:
                super.onUserStateUpdated(iUser);
                return;
        }
    }

    /**
     * Kinds 1 and 2 react only to this client's own session id, while kind 4 updates any user.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onUserTalkStateUpdated(IUser iUser) {
        switch (this.kind) {
            case 1: {
                PinnableFragment serviceBoundFragment = (PinnableFragment) this.owner;
                if (serviceBoundFragment.getMumlaService() != null && serviceBoundFragment.getMumlaService().isConnected()) {
                    int i2;
                    try {
                        i2 = serviceBoundFragment.getMumlaService().HumlaSession().getSessionId();
                    } catch (HumlaDisconnectedException | IllegalStateException e) {
                        Log.d("k6.s", "exception in onUserTalkStateUpdated: " + e);
                        return;
                    }
                    if (iUser != null && iUser.getSession() == i2) {
                        // The talk button follows this client's own talk state: pressed while
                        // talking, shouting or whispering, released when passive. Any other state
                        // leaves it as it is.
                        switch (iUser.getTalkState()) {
                            case TALKING:
                            case SHOUTING:
                            case WHISPERING:
                                serviceBoundFragment.talkButton.setPressed(true);
                                break;
                            case PASSIVE:
                                serviceBoundFragment.talkButton.setPressed(false);
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            }
            case 2: {
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.owner;
                if (iUser != null && modernSwipeRoomFragment.getMumlaService() != null && modernSwipeRoomFragment.getMumlaService().isConnected()) {
                    try {
                        if (iUser.getSession() == modernSwipeRoomFragment.getMumlaService().HumlaSession().getSessionId()) {
                            modernSwipeRoomFragment.updatePttState();
                        }
                    } catch (Exception unused) {
                    }
                }
                return;
            }
            case 4: {
                RoomPageFragment roomPageFragment = (RoomPageFragment) this.owner;
                // Only the changed user's row is updated, not the whole room, and the speaker view
                // is then redrawn.
                UserListAdapter userListAdapter = roomPageFragment.userAdapter;
                if (userListAdapter != null && iUser != null) {
                    userListAdapter.updateUser(iUser);
                }
                roomPageFragment.updateSpeakerView();
                return;
            }
            default:
                super.onUserTalkStateUpdated(iUser);
                return;
        }
    }

    /**
     * Only kind 1 reacts, by updating the fragment's voice target display.
     */
    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onVoiceTargetChanged(VoiceTargetMode voiceTargetMode) {
        if (this.kind != 1) {
            super.onVoiceTargetChanged(voiceTargetMode);
        } else {
            ((PinnableFragment) this.owner).updateVoiceTarget();
        }
    }
}
