/*
 * Single-room page for the channel given by the channel_id argument. It shows the channel's name,
 * a user count, a sorted user list and a highlighted current speaker. refreshRoom reloads the
 * channel from the service session into the users list, and updateSpeakerView picks the first
 * talking user from that same list to drive the spectrum view and the speaker card animations.
 * Refreshes happen on resume, when the service becomes available, and through refreshTask posted
 * on the main-thread handler; onPause removes that task. onUserChanged updates the adapter and the
 * speaker view, and for registered users on a saved server it starts a background thread.
 */
package app.room;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import app.ui.BaseRoomFragment;
import app.data.CertificateStore;
import app.dispatch.RefreshTask;
import app.extras.ServerEventObserver;
import app.profile.CommentParser;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.Server;
import se.talvitec.humla.model.TalkState;
import se.talvitec.humla.util.IHumlaObserver;
import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.channel.SpectrumView;
import se.talvitec.mumla.service.MumlaService;

public class RoomPageFragment extends BaseRoomFragment {
    /**
     * Set from the channel_id argument in onCreate; stays 0 when the fragment was created without
     * arguments.
     */
    public int channelId;
    /**
     * refreshRoom clears and refills this list from the channel's getUsers, and updateSpeakerView
     * scans it in its sorted order.
     */
    public final ArrayList<IUser> users = new ArrayList<>();
    public UserListAdapter userAdapter;
    public TextView roomNameView, userCountView;
    public TextView jargonView;
    public ValueAnimator pulseAnimator;
    public RecyclerView userList;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread where the views are changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RefreshTask refreshTask = new RefreshTask(this, 9);

    public final HashSet<Integer> lastSpeakingUserIds = new HashSet<>();
    public SpectrumView spectrumView;
    public View activeSpeakerContainer, speakerGlow;
    public CardView speakerCard;
    public ImageView speakerAvatar;
    public TextView speakerNameView;

    public final ServerEventObserver humlaObserver = new ServerEventObserver(this, 4);

    /**
     * Falls back to a fixed placeholder text when the parsed story is null or only whitespace; the
     * single button has no listener and only dismisses the dialog.
     */
    public final void showStory(IUser user) {
        String story = CommentParser.getStory(user.getComment());
        if (story == null || story.trim().isEmpty()) story = "Belum ada story.";
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(
                getActivity()
        )
                .setTitle("Story " + user.getName())
                .setMessage(story)
                .setPositiveButton("Tutup", null)
                .show();
    }

    /**
     * Returns at once after onDestroyView, which nulls spectrumView, so late user events touch no
     * released views.
     */
    public final void updateSpeakerView() {
        if (spectrumView == null) return;
        boolean isTalking = false;
        IUser speaker = null;

        // The first user found talking becomes the highlighted speaker.
        for (IUser user : users) {
            if (user != null && user.getTalkState() != null) {
                TalkState state = user.getTalkState();
                // Only TALKING, SHOUTING and WHISPERING count; PASSIVE or a null state leaves the
                // user unselected and the scan goes on.
                if (state == TalkState.TALKING || state == TalkState.SHOUTING || state == TalkState.WHISPERING) {
                    isTalking = true;
                    speaker = user;
                    break;
                }
            }
        }
        spectrumView.setTalking(isTalking);

        if (activeSpeakerContainer != null) {
            if (isTalking && speaker != null) {
                if (speakerAvatar != null) {
                    byte[] texture = speaker.getTexture();
                    // An empty or undecodable texture falls back to the logo, so each path through
                    // this block sets the avatar and a previous speaker's image is never left
                    // showing.
                    if (texture != null && texture.length > 0) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(texture, 0, texture.length);
                            if (bitmap != null) speakerAvatar.setImageBitmap(bitmap);
                            else speakerAvatar.setImageResource(R.drawable.sn_logo);
                        } catch (Exception e) {
                            speakerAvatar.setImageResource(R.drawable.sn_logo);
                        }
                    } else {
                        speakerAvatar.setImageResource(R.drawable.sn_logo);
                    }
                }

                // While someone talks the card grows to 1.32x over 200 ms; when nobody does, the
                // else branch shrinks it back to 1.0x over 500 ms.
                if (speakerCard != null) {
                    speakerCard.animate()
                            .scaleX(1.32f)
                            .scaleY(1.32f)
                            .alpha(1.0f)
                            .setDuration(200)
                            .start();
                }
                if (speakerNameView != null) {
                    speakerNameView.setText(speaker.getName());
                    speakerNameView.setVisibility(View.VISIBLE);
                    speakerNameView.animate()
                            .scaleX(1.32f)
                            .scaleY(1.32f)
                            .alpha(1.0f)
                            .setDuration(200)
                            .start();
                }

                activeSpeakerContainer.setAlpha(1.0f);
                if (speakerGlow != null) {
                    speakerGlow.setVisibility(View.VISIBLE);
                    Drawable d = speakerGlow.getBackground();
                    if (d instanceof AnimationDrawable) ((AnimationDrawable) d).start();
                }
            } else {
                if (speakerCard != null) {
                    speakerCard.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .alpha(1.0f)
                            .setDuration(500)
                            .start();
                }
                if (speakerNameView != null) {
                    // The name fades to alpha 0 over 500 ms but stays laid out; the end action
                    // runs only once that fade finishes.
                    speakerNameView.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .alpha(0.0f)
                            .setDuration(500)
                            .withEndAction(new androidx.constraintlayout.helper.widget.DeferredStep(this, 8))
                            .start();
                }
                // The container is dimmed to 0.6 rather than hidden, so the speaker area stays
                // visible during silence.
                activeSpeakerContainer.setAlpha(0.6f);
                if (speakerGlow != null) {
                    speakerGlow.setVisibility(View.INVISIBLE);
                    Drawable d = speakerGlow.getBackground();
                    if (d instanceof AnimationDrawable) ((AnimationDrawable) d).stop();
                }
            }
        }
    }

    public final void refreshRoom() {
        // Returns without changes when the service is missing or disconnected, or when the views
        // were released in onDestroyView.
        if (getMumlaService() == null || !getMumlaService().isConnected() || roomNameView == null || userList == null) return;

        try {
            IChannel channel = getMumlaService().HumlaSession().getChannel(channelId);
            if (channel != null) {
                int userCount = channel.getSubchannelUserCount();
                roomNameView.setText(channel.getName().toUpperCase());

                if (userCountView != null) {
                    // For example, a count of 5 is shown as "5 USER".
                    userCountView.setText(userCount + " USER");
                }

                users.clear();
                users.addAll(channel.getUsers());
                Collections.sort(users, new androidx.constraintlayout.core.utils.UserNameComparator(2));

                RecyclerView.LayoutManager lm = userList.getLayoutManager();
                if (lm instanceof GridLayoutManager) {
                    GridLayoutManager glm = (GridLayoutManager) lm;
                    // Forces a single column on whatever GridLayoutManager is attached.
                    if (glm.getSpanCount() != 1) {
                        glm.setSpanCount(1);
                    }
                }

                // The adapter is created once per view and bound to the list; later refreshes only
                // notify the existing adapter that the refilled list changed.
                if (userAdapter == null) {
                    userAdapter = new UserListAdapter(this);
                    userList.setAdapter(userAdapter);
                } else {
                    userAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the views keep what they showed before.
            android.util.Log.e("SingleRoomFragment", "Failed to update participants: " + e.getMessage());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channelId = getArguments().getInt("channel_id");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_room_page, container, false);

        roomNameView = view.findViewById(R.id.txt_room_name);
        userCountView = view.findViewById(R.id.txt_room_user_count);
        userList = view.findViewById(R.id.rv_room_users);

        spectrumView = view.findViewById(R.id.global_spectrum_view);
        activeSpeakerContainer = view.findViewById(R.id.global_active_speaker_container);
        speakerGlow = view.findViewById(R.id.global_speaker_glow);
        speakerAvatar = view.findViewById(R.id.global_speaker_avatar);
        speakerCard = view.findViewById(R.id.global_speaker_card);
        speakerNameView = view.findViewById(R.id.global_speaker_name);

        // One-column grid, matching the span that refreshRoom enforces.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        userList.setLayoutManager(layoutManager);

        if (roomNameView != null) roomNameView.setSelected(true);

        jargonView = view.findViewById(R.id.txt_jargon);
        if (jargonView != null) {
            // Runs from 0 to 1 every 4000 ms without end, so it has to be cancelled when the view
            // goes away, which onDestroyView does.
            pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
            pulseAnimator.setDuration(4000);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(new JargonAnimListener(this));
            pulseAnimator.start();
        }

        View btnTitle = view.findViewById(R.id.layout_room_name_container);
        if (btnTitle != null) btnTitle.setOnClickListener(new PagerClickListener(this, 0));

        View btnLeft = view.findViewById(R.id.btn_room_left);
        View btnRight = view.findViewById(R.id.btn_room_right);
        if (btnLeft != null) btnLeft.setOnClickListener(new PagerClickListener(this, 2));
        if (btnRight != null) btnRight.setOnClickListener(new PagerClickListener(this, 3));

        return view;
    }

    @Override
    public final void onDestroyView() {
        // Cancelling stops the endless animator from updating a released view.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        // Nulling the view references turns the null-checking methods into no-ops until
        // onCreateView runs again.
        roomNameView = null;
        userCountView = null;
        jargonView = null;
        userList = null;
        userAdapter = null;
        spectrumView = null;
        activeSpeakerContainer = speakerGlow = null;
        speakerCard = null;
        speakerAvatar = null;
        speakerNameView = null;
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // post queues refreshTask for a later main-loop turn, while refreshRoom fills the page
        // right away.
        handler.post(refreshTask);
        refreshRoom();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removes any queued refreshTask run so nothing from it is still pending while paused.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onServiceAvailable(IHumlaService humlaService) {
        // Loads the room once the service arrives, since refreshRoom returns early while there is
        // none.
        refreshRoom();
    }

    @Override
    public final IHumlaObserver getServiceObserver() {
        return humlaObserver;
    }

    public final void onUserChanged(IUser iUser) {
        if (this.userAdapter != null) {
            this.userAdapter.updateUser(iUser);
        }
        updateSpeakerView();
        if (getMumlaService() instanceof MumlaService) {
            Server targetServer = ((MumlaService) getMumlaService()).getTargetServer();
            // Only registered users (user id 0 or above) on a saved server go on; a user with id
            // -1, for example, is skipped.
            if (targetServer != null && iUser.getUserId() >= 0 && targetServer.isSaved()) {
                CertificateStore store = null;
                // The store comes from the hosting MumlaActivity's database field; with any other
                // host, store stays null and no thread starts.
                if (getActivity() instanceof MumlaActivity) {
                    store = ((MumlaActivity) getActivity()).database;
                }
                if (store != null) {
                    // The work runs on a new thread so it stays off the main thread.
                    new Thread(new com.google.android.gms.common.api.internal.WriteTask(iUser, store, targetServer)).start();
                }
            }
        }
    }
}
