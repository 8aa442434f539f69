/*
 * Presents the voice server's channels as swipeable pager pages, joins the channel of whichever
 * page is selected, and mirrors the user's mute, deafen and talk state onto the push-to-talk
 * controls. When the service becomes available, onServiceAvailable flattens the channel tree into
 * the shared channels list that the pager is built on, then refreshes mic state, controls, header
 * and profile. The header step reads the session channel and loads that room's background through
 * a database listener; the gift sheet keeps a second listener on the user's node, and
 * onDestroyView detaches both. The fragment also animates floating hearts and received gifts in an
 * overlay container. onCreate must register the sign-in launcher before onCreateView can launch
 * it, because registerForActivityResult is only allowed before the fragment is started.
 */
package app.room;

import android.accounts.Account;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.sahabatnusantara.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import app.ui.BaseRoomFragment;
import app.database.DatabaseProvider;
import app.database.DatabaseReference;
import app.database.DatabaseTask;
import app.dispatch.MultiFunctionHandler;
import app.dispatch.RefreshTask;
import app.social.DispatchTask;
import app.extras.ActionClickListener;
import app.extras.ServerEventObserver;
import app.query.QuerySpec;
import app.repo.ListenerRecord;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import settings.AppSettings;
import app.tasks.DispatchingCallback;
import app.theme.BackgroundFactory;
import com.google.firebase.auth.FirebaseUser;

import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IChannel;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.TalkState;
import se.talvitec.humla.util.HumlaDisconnectedException;
import se.talvitec.humla.util.IHumlaObserver;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * Implements the pager's page listener so that selecting a page joins the matching channel through
 * onPageSelected.
 */
public class ChannelListFragment extends BaseRoomFragment implements ViewPager.OnPageChangeListener {

   public ViewPager viewPager;
   public RoomPagerAdapter pagerAdapter;
   /**
    * Depth-first, flattened copy of the server's channel tree, rebuilt by refreshChannels; a pager
    * page position is an index into this list, which is how onPageSelected maps a page back to a
    * channel.
    */
   public final ArrayList<IChannel> channels = new ArrayList<>();

   public ImageView backgroundImage;
   public View pttContainer;
   public Button pttTrigger;
   public View pttKnob;
   public TextView pttStatus;
   public View chatToggleButton;
   public View chatOverlay;
   public RecyclerView messageList;
   public EditText chatInput;
   public ImageView chatSendButton;
   public TextView roomNameHeader;
   public ChatAdapter chatAdapter;

   public FrameLayout giftContainer;
   public ImageButton sawerButton;

   /**
    * Main-looper handler that runs the tap-love reset task; posting to it keeps that work on the
    * UI thread.
    */
   public final Handler uiHandler = new Handler(Looper.getMainLooper());
   public int pendingCount = 0;
   public final Handler mainHandler = new Handler(Looper.getMainLooper());

   public AppSettings settings;
   public ImageButton tapLoveButton;

   public FirebaseAuth firebaseAuth;
   public GoogleSignInClient signInClient;
   public ActivityResultLauncher<Intent> signInLauncher;
   public int lastPage = 0;
   public Handler refreshHandler;
   public RefreshTask refreshTask;
   public int retryCount = 0;
   public int lastIndex = 0;

   public String pendingRoomName = "";
   public int unreadCount = 0;
   public IUser selectedUser = null;
   public int tapCount = 0;
   public int tapLimit = 0;
   public boolean talking = false;
   /**
    * Keys of gifts received in the last 3 s (sender:gift:recipient:count), so a repeat is handled once.
    */
   public final HashSet<String> handledGifts = new HashSet<>();
   public boolean micMuted = false;
   public boolean audioDeafened = false;
   public boolean pttActive = false;
   // Wallet balance (loaded by the gift sheet) and the gift chosen in it, with its icon.
   public boolean dataLoaded = false;
   public int koinBalance = 0;
   public int diamondBalance = 0;
   public int koinPrice = 0;
   public int diamondPrice = 0;
   public String selectedGift = "";
   public int giftAnimId = 0;
   public int sawerCount = 0;

   public static final HashMap<String, Integer> giftPoints = new HashMap<String, Integer>();
   public static final HashMap<String, Integer> sentGiftPoints = new HashMap<String, Integer>();
   public RoomActionRunnable pendingTask;

   public RoomActionRunnable tapLoveResetTask;
   public RoomActionRunnable tapLoveSendTask;

   // Coin value of a gift by its (case-insensitive) name; 0 when the gift is unknown
   public static int getGiftPoints(ChannelListFragment fragment, String giftName) {
      String lowerGift = giftName.toLowerCase();
      if (lowerGift.equals("mawar") || lowerGift.equals("rose") || lowerGift.equals("cendol")) {
         return 1;
      }
      if (lowerGift.equals("kopi")) {
         return 10;
      }
      if (lowerGift.equals("bakso")) {
         return 20;
      }
      if (lowerGift.equals("sate")) {
         return 30;
      }
      if (lowerGift.equals("tamparan") || lowerGift.equals("tampar")) {
         return 50;
      }
      if (lowerGift.equals("tonjok") || lowerGift.equals("pukulan")) {
         return 100;
      }
      if (lowerGift.equals("ciuman") || lowerGift.equals("cium")) {
         return 150;
      }
      if (lowerGift.equals("gitar")) {
         return 200;
      }
      if (lowerGift.equals("mahkota")) {
         return 1000;
      }
      if (lowerGift.equals("jet")) {
         return 5000;
      }
      if (lowerGift.equals("mobil")) {
         return 10000;
      }
      if (lowerGift.equals("kastil")) {
         return 20000;
      }
      if (lowerGift.equals("naga")) {
         return 50000;
      }
      if (lowerGift.equals("universe") || lowerGift.equals("alam semesta")) {
         return 100000;
      }
      return 0;
   }

   @Override
   public final IHumlaObserver getServiceObserver() {
      // Returns the single observer created with the fragment, so each call hands back the same
      // instance.
      return humlaObserver;
   }

   @Override
   public final void onServiceAvailable(IHumlaService s) {
      // Channels are refreshed first so the pager exists before the other steps. refreshChannels
      // also calls updateHeaderSubtitle, so the header update runs twice here; the second call
      // stops early in loadRoomBackground because the room name matches currentRoomName.
      refreshChannels();
      updateMicState();
      refreshPttVisibility();
      updateHeaderSubtitle();
      updatePttState();
      loadUserProfile();
   }

   /**
    * Created with the fragment itself, so it is in place before the service can report
    * availability.
    */
   public final ServerEventObserver humlaObserver = new ServerEventObserver(this, 2);

   public final void refreshPttVisibility() {
      if (pttContainer != null && getActivity() != null) {
         // The work is posted to the activity's UI thread so callers can be on any thread; nothing
         // happens before onCreateView has found the container or while the fragment is detached.
         getActivity().runOnUiThread(new RoomActionRunnable(this, 4));
      }
   }

   public final void collectChannels(IChannel channel) {
      // Pre-order: each parent is added before its subchannels. A root R with children A (which
      // has A1) and B yields [R, A, A1, B]. The recursion depth equals the tree depth.
      channels.add(channel);
      for (IChannel sub : channel.getSubchannels()) {
         collectChannels(sub);
      }
   }

   /**
    * Requires viewPager from onCreateView, because the first successful refresh sets the adapter
    * on it.
    */
   public final void refreshChannels() {
      ArrayList<IChannel> channelList = channels;
      // When the service is missing or disconnected, the previous list and pages stay as they are.
      if (getMumlaService() == null || !getMumlaService().isConnected()) {
         return;
      }
      try {
         IHumlaSession session = getMumlaService().HumlaSession();
         // The list is cleared before it is collected, so repeated refreshes do not add duplicate
         // channels.
         channelList.clear();
         IChannel root = session.getRootChannel();
         if (root != null) {
            collectChannels(root);
         }

         // The first refresh creates the adapter and attaches it; later refreshes keep the same
         // adapter and only tell it that the data changed.
         if (pagerAdapter == null) {
            pagerAdapter = new RoomPagerAdapter(this, getChildFragmentManager(), 1);
            viewPager.setAdapter(pagerAdapter);
         } else {
            pagerAdapter.notifyDataSetChanged();
         }

         IChannel sessionChannel = session.getSessionChannel();
         if (sessionChannel != null) {
            // Finds the page whose channel id matches the channel the session is in and stops at
            // the first match. The index is posted to the pager's queue so it is handled after the
            // pager has processed the adapter change.
            for (int i = 0; i < channelList.size(); i++) {
               if (channelList.get(i).getId() == sessionChannel.getId()) {
                  viewPager.post(new androidx.core.content.res.NumberUpdate(this, i, 3));
                  break;
               }
            }
         }
         updateHeaderSubtitle();
      } catch (HumlaDisconnectedException | IllegalStateException e) {
         Log.e("ModernSwipeRoom", "Failed refreshing channels: " + e.getMessage());
      }
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public final void onPageSelected(int position) {
      // Ignores positions outside the current list, for example a selection reported after a
      // refresh shrank it.
      if (position < 0 || position >= channels.size()) {
         return;
      }
      IChannel targetChannel = channels.get(position);
      if (getMumlaService() != null && getMumlaService().isConnected()) {
         try {
            IHumlaSession session = getMumlaService().HumlaSession();
            IChannel currentChannel = session.getSessionChannel();
            // A join is sent only when the session is in no channel or a different one, so
            // selecting the page of the current channel does not rejoin it.
            if (currentChannel == null || currentChannel.getId() != targetChannel.getId()) {
               session.joinChannel(targetChannel.getId());
               Log.d("ModernSwipeRoom", "Auto-joining swipe room: " + targetChannel.getName());
            }
         } catch (Exception e) {
            // A failed join is only logged; the pager stays on the selected page even though the
            // session did not move.
            Log.e("ModernSwipeRoom", "Failed auto-joining swipe room: " + e.getMessage());
         }
      }
      updateHeaderSubtitle();
   }

   @Override
   public final void onPageScrollStateChanged(int state) {

   }

   /**
    * Only runs when the host activity is a MumlaActivity and the service is connected. Its shown
    * effect is loading the background for the current channel's name; with no session channel,
    * nothing is loaded.
    */
   public final void updateHeaderSubtitle() {
      String sessionChannel = null;
      String sessionUser = null;
      if (!(getActivity() instanceof MumlaActivity) || getMumlaService() == null || !getMumlaService().isConnected()) {
         return;
      }
      try {
         IHumlaSession session = getMumlaService().HumlaSession();
         IChannel channel = session.getSessionChannel();
         IUser user = session.getSessionUser();
         if (channel != null) {
            sessionChannel = channel.getName();
         }
         if (user != null) {
            sessionUser = user.getName();
         }
         if (sessionChannel != null) {
            loadRoomBackground(sessionChannel);
         }
      } catch (Exception e) {
         Log.e("ModernSwipeRoom", "Failed to update header subtitle: " + e.getMessage());
      }
   }

   /**
    * Each listener is paired with the reference it was attached to, so it can be detached from
    * that same reference when it is replaced and in onDestroyView.
    */
   public DispatchingCallback backgroundListener = null;
   public MultiFunctionHandler balanceListener = null;
   public DatabaseTask balanceRef = null;
   public DatabaseReference backgroundRef = null;
   /**
    * Name of the room whose background listener is live; null means none, so the next load always
    * attaches.
    */
   public String currentRoomName = null;

   public final void loadRoomBackground(String roomName) {
      if (this.backgroundImage == null || getActivity() == null) {
         return;
      }
      // Asking again for the same room attaches nothing, so repeated header updates do not stack
      // listeners. roomName must be non-null because equals is called on it.
      if (roomName.equals(this.currentRoomName)) {
         return;
      }
      this.currentRoomName = roomName;
      // The previous room's listener is detached first, so at most one background listener is
      // active.
      if (this.backgroundListener != null && this.backgroundRef != null) {
         this.backgroundRef.removeListener(this.backgroundListener);
      }
      // Characters that are not allowed in database keys become underscores
      String sanitizedRoomName = roomName.replace(".", "_").replace("#", "_").replace("$", "_").replace("[", "_").replace("]", "_");
      // For example, "Lobby.1#A" becomes the child key "Lobby_1_A" under room_backgrounds.
      DatabaseReference backgroundRef = DatabaseProvider.getInstance().getReference("room_backgrounds").child(sanitizedRoomName);
      this.backgroundRef = backgroundRef;

      DispatchingCallback listener = new DispatchingCallback(this, 10);
      this.backgroundListener = listener;
      // Registers the new listener with the reference's repo for the reference's path and query
      // spec.
      backgroundRef.scheduleTask(new ListenerRecord(backgroundRef.repo, listener, new QuerySpec(backgroundRef.path, backgroundRef.spec)));
   }

   public final void updateMicState() {
      boolean isMuted;
      boolean isDeafened;
      if (getMumlaService() == null || !getMumlaService().isConnected()) {
         return;
      }
      try {
         IHumlaSession session = getMumlaService().HumlaSession();
         IUser self = session.getSessionUser();
         if (self != null) {
            // The mic counts as muted if the user muted themselves, was muted by the server, or is
            // suppressed; audio counts as deafened if either self- or server-deafened. With no
            // session user, both fields keep their last values, but the controls are still
            // refreshed.
            isMuted = self.isSelfMuted() || self.isMuted() || self.isSuppressed();
            isDeafened = self.isSelfDeafened() || self.isDeafened();
            this.micMuted = isMuted;
            this.audioDeafened = isDeafened;
         }
         refreshPttVisibility();
      } catch (Exception e) {
         Log.e("ModernSwipeRoom", "Error updating Mic/Audio UI: " + e.getMessage());
      }
   }


   public final void updatePttState() {
      if (getMumlaService() == null || !getMumlaService().isConnected()) {
         return;
      }
      try {
         IHumlaSession session = getMumlaService().HumlaSession();
         IUser self = session.getSessionUser();
         if (self != null) {
            // Any talk state other than PASSIVE counts as talking.
            boolean talking = self.getTalkState() != TalkState.PASSIVE;
            setPttActive(talking);
         }
      } catch (Exception e) {
         Log.e("ModernSwipeRoom", "Error updating PTT visual state: " + e.getMessage());
      }
   }

   public final void setPttActive(boolean talking) {
      if (pttKnob == null || getActivity() == null) {
         return;
      }
      // The knob update runs on the UI thread; nothing happens before the knob view exists or
      // while the fragment is detached.
      getActivity().runOnUiThread(new com.google.android.material.internal.TalkStateUpdate(1, this, talking));
   }

   public final void spawnHeartFloat() {
      if (giftContainer == null || getContext() == null) {
         return;
      }
      ImageView heart = new ImageView(getContext());
      heart.setImageResource(R.drawable.ic_heart);
      heart.setColorFilter(Color.parseColor("#E91E63")); // Pink/Red
      // Sizes are in dp, scaled by density: at density 2.0 the heart is 72 px square, with a 160
      // px bottom margin and a 32 px right margin.
      int size = (int) (36 * getResources().getDisplayMetrics().density);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
      params.gravity = Gravity.BOTTOM | Gravity.END;
      params.bottomMargin = (int) (80 * getResources().getDisplayMetrics().density);
      params.rightMargin = (int) (16 * getResources().getDisplayMetrics().density);
      giftContainer.addView(heart, params);
      // The heart drifts sideways by between -50 and 50 px and rises by between 500 and 700 px,
      // over a duration from 2000 up to 3000 ms.
      double randomDrift = Math.random() * 100.0 - 50.0;
      long randomDuration = (long)(Math.random() * 1000.0 + 2000.0);
      double randomHeight = Math.random() * 200.0 + 500.0;
      // While it rises, the heart fades to transparent and grows to 1.5 times its size; the end
      // action is given the heart view.
      heart.animate().translationYBy(-(float) randomHeight).translationXBy((float) randomDrift).alpha(0.0f).scaleX(1.5f).scaleY(1.5f).setDuration(randomDuration).withEndAction(new androidx.browser.trusted.DeferredTask(12, this, heart)).start();
   }

   /**
    * A zero iconRes falls back to the rose drawable. The image and a caption are added to the gift
    * container, an entrance animation is chosen by gift name, and both views are handed to a
    * delayed task.
    */
   public final void showGiftAnimation(int iconRes, int coinValue, String giftName, String senderName) {
      TranslateAnimation slideAnim;
      AnimationSet mumbleEnterAnim;
      TranslateAnimation slideAnim2;
      AnimationSet compound;
      RotateAnimation rotateAnim;
      ScaleAnimation scaleAnim;
      TranslateAnimation slideAnim3;
      if (giftContainer == null || getContext() == null) {
         return;
      }
      ImageView giftImage = new ImageView(getContext());
      if (iconRes != 0) {
         giftImage.setImageResource(iconRes);
      } else {
         giftImage.setImageResource(R.drawable.ic_gift_rose);
      }
      FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      imageParams.gravity = Gravity.CENTER;
      // Fixed 400 by 400 pixels, not dp, replacing the WRAP_CONTENT size, so the on-screen size
      // varies with screen density.
      imageParams.width = 400;
      imageParams.height = 400;
      giftContainer.addView(giftImage, imageParams);
      TextView comboText = new TextView(getContext());
      // The caption joins the sender, the gift name and the count; for example, sender "A", gift
      // "kopi" and 3 produce "A mengirim kopi x3".
      comboText.setText(senderName + " mengirim " + giftName + " x" + coinValue);
      comboText.setTextColor(Color.WHITE);
      comboText.setTextSize(24.0f);
      comboText.setTypeface(null, Typeface.BOLD_ITALIC);
      comboText.setShadowLayer(4.0f, 2.0f, 2.0f, Color.BLACK);
      FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      // Placed 120 dp below the container's top edge, centred horizontally.
      textParams.topMargin = (int) (getResources().getDisplayMetrics().density * 120.0f);
      giftContainer.addView(comboText, textParams);
      String lowerGift = giftName.toLowerCase();
      // The match is on the lowercased name. Names without a case here, such as "rose", "tampar"
      // or "jet", show the image and caption with no entrance animation.
      switch (lowerGift) {
         case "mawar":
         case "cendol":
         case "kopi":
         case "bakso":
         case "sate":
            // Type 2 is Animation.RELATIVE_TO_PARENT: the image slides up from one parent height
            // below into place over 400 ms, overshooting slightly.
            slideAnim = new TranslateAnimation(2, 0.0f, 2, 0.0f, 2, 1.0f, 2, 0.0f);
            slideAnim.setDuration(400);
            slideAnim.setInterpolator(new OvershootInterpolator());
            giftImage.startAnimation(slideAnim);
            break;
         case "ciuman":
            // With false, each child keeps its own interpolator. The scale-in takes 0 to 400 ms,
            // and the float-up then runs from 400 to 1300 ms, ending 0.3 parent heights higher.
            AnimationSet compound2 = new AnimationSet(false);
            Animation scale2 = new ScaleAnimation(0.1f, 1.3f, 0.1f, 1.3f, 1, 0.5f, 1, 0.5f);
            scale2.setDuration(400);
            scale2.setInterpolator(new OvershootInterpolator());
            Animation floatUp = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 2, -0.3f);
            floatUp.setStartOffset(400);
            floatUp.setDuration(900);
            floatUp.setInterpolator(new DecelerateInterpolator());
            compound2.addAnimation(scale2);
            compound2.addAnimation(floatUp);
            giftImage.startAnimation(compound2);
            break;
         case "kastil":
            compound = new AnimationSet(false);
            // The image rises from 0.6 parent heights below while growing from 0.1 to 1.2 times
            // its size; the set's 1200 ms duration is applied to both children.
            Animation rise = new TranslateAnimation(1, 0.0f, 1, 0.0f, 2, 0.6f, 2, 0.0f);
            scaleAnim = new ScaleAnimation(0.1f, 1.2f, 0.1f, 1.2f, 1, 0.5f, 1, 0.5f);
            rise.setInterpolator(new OvershootInterpolator(1.1f));
            compound.addAnimation(rise);
            compound.addAnimation(scaleAnim);
            compound.setDuration(1200);
            giftImage.startAnimation(compound);
            break;
         case "tamparan":
            // With true, both children share the set's decelerate interpolator: the image slides
            // in from the right while turning from 45 to -15 degrees.
            mumbleEnterAnim = new AnimationSet(true);
            TranslateAnimation mumbleSlide = new TranslateAnimation(2, 1.0f, 2, 0.0f, 2, -0.1f, 2, 0.0f);
            Animation turn = new RotateAnimation(45.0f, -15.0f, 1, 0.5f, 1, 0.5f);
            mumbleEnterAnim.addAnimation(mumbleSlide);
            mumbleEnterAnim.addAnimation(turn);
            mumbleEnterAnim.setDuration(350);
            mumbleEnterAnim.setInterpolator(new DecelerateInterpolator());
            giftImage.startAnimation(mumbleEnterAnim);
            if (getView() != null) {
               // Shakes the whole fragment view by 15 px each way: one pass plus 4 reversed
               // repeats of 50 ms each, 250 ms in total.
               TranslateAnimation shake = new TranslateAnimation(-15.0f, 15.0f, 0.0f, 0.0f);
               shake.setDuration(50);
               shake.setRepeatMode(Animation.REVERSE);
               shake.setRepeatCount(4);
               getView().startAnimation(shake);
            }
            break;
         case "alam semesta":
            giftImage.setAlpha(0.0f);
            giftImage.setScaleX(0.1f);
            giftImage.setScaleY(0.1f);
            // Fades in while growing from 0.1 to 1.8 times its size and turning 1080 degrees,
            // three full turns, over 1400 ms; the end action is given the image.
            giftImage.animate().alpha(1.0f).scaleX(1.8f).scaleY(1.8f).rotation(1080.0f).setDuration(1400)
                  .setInterpolator(new AccelerateDecelerateInterpolator())
                  .withEndAction(new androidx.constraintlayout.helper.widget.DeferredStep(giftImage, 5)).start();
            break;
         case "pukulan":
            scaleAnim = new ScaleAnimation(0.2f, 1.4f, 0.2f, 1.4f, 1, 0.5f, 1, 0.5f);
            slideAnim3 = new TranslateAnimation(2, -0.4f, 2, 0.0f, 2, 0.4f, 2, 0.0f);
            AnimationSet powerInAnim = new AnimationSet(true);
            powerInAnim.addAnimation(scaleAnim);
            powerInAnim.addAnimation(slideAnim3);
            powerInAnim.setDuration(300);
            powerInAnim.setInterpolator(new OvershootInterpolator(1.5f));
            giftImage.startAnimation(powerInAnim);
            if (getView() != null) {
               // A stronger diagonal shake: 25 px on both axes, six passes of 45 ms, 270 ms in
               // total.
               TranslateAnimation sceneShake = new TranslateAnimation(-25.0f, 25.0f, -25.0f, 25.0f);
               sceneShake.setDuration(45);
               sceneShake.setRepeatMode(Animation.REVERSE);
               sceneShake.setRepeatCount(5);
               getView().startAnimation(sceneShake);
            }
            break;
         case "naga":
            compound = new AnimationSet(false);
            // Crosses from 1.2 parent widths right to 1.2 left, so the image starts and ends
            // outside the container.
            slideAnim2 = new TranslateAnimation(2, 1.2f, 2, -1.2f, 2, 0.3f, 2, -0.3f);
            Animation sway = new RotateAnimation(-15.0f, 15.0f, 1, 0.5f, 1, 0.5f);
            // Over 1400 ms the sway swings through 3.5 cycles between -15 and 15 degrees.
            sway.setInterpolator(new CycleInterpolator(3.5f));
            sway.setDuration(1400);
            compound.addAnimation(slideAnim2);
            compound.addAnimation(sway);
            compound.setDuration(1400);
            giftImage.startAnimation(compound);
            break;
         case "gitar":
            mumbleEnterAnim = new AnimationSet(true);
            Animation pop = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, 1, 0.5f, 1, 0.5f);
            // The swing pivots at 20% of the width and 80% of the height and reverses on each of
            // its 8 repeats.
            Animation swing = new RotateAnimation(-12.0f, 12.0f, 1, 0.2f, 1, 0.8f);
            swing.setRepeatMode(Animation.REVERSE);
            swing.setRepeatCount(8);
            mumbleEnterAnim.addAnimation(pop);
            mumbleEnterAnim.addAnimation(swing);
            mumbleEnterAnim.setDuration(1200);
            giftImage.startAnimation(mumbleEnterAnim);
            break;
         case "mahkota":
            compound = new AnimationSet(false);
            Animation drop = new TranslateAnimation(1, 0.0f, 1, 0.0f, 2, -0.6f, 2, 0.0f);
            drop.setDuration(900);
            // The drop falls from 0.6 parent heights above and bounces on landing, while the tilt
            // rocks between -15 and 15 degrees for three 450 ms passes.
            drop.setInterpolator(new BounceInterpolator());
            Animation shine = new RotateAnimation(-15.0f, 15.0f, 1, 0.5f, 1, 0.5f);
            shine.setDuration(450);
            shine.setRepeatMode(Animation.REVERSE);
            shine.setRepeatCount(2);
            compound.addAnimation(drop);
            compound.addAnimation(shine);
            giftImage.startAnimation(compound);
            break;
         case "jet pribadi":
            mumbleEnterAnim = new AnimationSet(false);
            slideAnim2 = new TranslateAnimation(2, -1.2f, 2, 1.2f, 2, 0.6f, 2, -0.7f);
            Animation zoomOut = new ScaleAnimation(0.2f, 1.5f, 0.2f, 1.5f, 1, 0.5f, 1, 0.5f);
            // Start and end angles are both -20 degrees, so this only holds the image at a fixed
            // tilt during the flight.
            rotateAnim = new RotateAnimation(-20.0f, -20.0f, 1, 0.5f, 1, 0.5f);
            mumbleEnterAnim.addAnimation(slideAnim2);
            mumbleEnterAnim.addAnimation(zoomOut);
            mumbleEnterAnim.addAnimation(rotateAnim);
            mumbleEnterAnim.setDuration(1200);
            mumbleEnterAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            giftImage.startAnimation(mumbleEnterAnim);
            break;
         case "mobil mewah":
            mumbleEnterAnim = new AnimationSet(false);
            // Moves horizontally from 1.3 parent widths left to 1.3 right, with no vertical offset
            // relative to the image itself.
            slideAnim3 = new TranslateAnimation(2, -1.3f, 2, 1.3f, 1, 0.0f, 1, 0.0f);
            Animation vibrate = new RotateAnimation(0.0f, 5.0f, 1, 0.5f, 1, 0.5f);
            vibrate.setDuration(100);
            vibrate.setRepeatMode(Animation.REVERSE);
            vibrate.setRepeatCount(10);
            mumbleEnterAnim.addAnimation(slideAnim3);
            mumbleEnterAnim.addAnimation(vibrate);
            mumbleEnterAnim.setDuration(1300);
            mumbleEnterAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            giftImage.startAnimation(mumbleEnterAnim);
            break;
      }
      // Both views are handed to a task posted 1500 ms later, whichever animation ran.
      giftContainer.postDelayed(new DispatchTask(this, 4, giftImage, comboText), 1500);
   }

   /**
    * Does nothing without a context, a connected service, a session user and a signed-in Firebase
    * user. Otherwise it attaches a handler, built with the session, to the user's Users node.
    */
   public final void loadUserProfile() {
      if (getContext() == null) {
         return;
      }
      if (getMumlaService() == null || !getMumlaService().isConnected()) {
         return;
      }
      IHumlaSession session = getMumlaService().HumlaSession();
      if (session == null || session.getSessionUser() == null) {
         return;
      }
      FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
      if (user != null) {
         DatabaseProvider database = DatabaseProvider.getInstance();
         String firebaseUid = user.getUid();
         DatabaseTask userRef = database.getReference("Users").child(firebaseUid);
         MultiFunctionHandler multiFunctionHandler = new MultiFunctionHandler(this, 23, session, false);
         userRef.addListener(multiFunctionHandler);
      }
   }

   // Touch-down on the gift button; its click listener does the work.
   public final void onTouchDown() {
   }

   /**
    * Makes the button fully opaque and restarts a 3000 ms timer. Each call cancels the pending
    * reset, so a tap at 0 ms followed by one at 2000 ms moves the reset to 5000 ms.
    */
   public final void showTapLove(){
      if (tapLoveButton != null) {
         tapLoveButton.setAlpha(1.0f);
         if (tapLoveResetTask != null) {
            uiHandler.removeCallbacks(tapLoveResetTask);
         }
         tapLoveResetTask = new RoomActionRunnable(this, 0);
         uiHandler.postDelayed(tapLoveResetTask, 3000);
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Runs before onCreateView, which reads firebaseAuth, signInClient and signInLauncher.
      super.onCreate(savedInstanceState);

      FragmentActivity context = getActivity();
      settings = new AppSettings(context);
      firebaseAuth = FirebaseAuth.getInstance();

      final GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_SIGN_IN;
      Preconditions.checkNotNull(gso);

      final String serverClientId = getString(R.string.default_web_client_id);
      // Throws if the web client id resource is empty, so sign-in cannot be set up without it.
      Preconditions.checkNotEmpty(serverClientId);
      // The default sign-in options with the web client id's ID token and the email scope.
      final GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(gso).requestIdToken(serverClientId).requestEmail().build();
      FragmentActivity activity = requireActivity();
      signInClient = GoogleSignIn.getClient(activity, googleSignInOptions);
      // Registered here because registerForActivityResult is only allowed before the fragment is
      // started; SignInCallback receives the sign-in result.
      signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SignInCallback(this));
   }

   /**
    * Builds a new bottom sheet on each call. The balance listener is only attached when a Firebase
    * user is signed in.
    */
   public final void showGiftSheet() {
      if (getActivity() == null) {
         return;
      }
      BottomSheetDialog sheet = new BottomSheetDialog(getActivity());
      sheet.setContentView(R.layout.layout_sawer_bottom_sheet);

      TextView txtBalance = (TextView) sheet.findViewById(R.id.txt_sawer_balance);
      FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
      if (user != null) {
         DatabaseProvider database = DatabaseProvider.getInstance();
         String firebaseUid = user.getUid();
         DatabaseTask userRef = database.getReference("Users").child(firebaseUid);
         MultiFunctionHandler multiFunctionHandler = new MultiFunctionHandler(this, 22, txtBalance, false);
         // A live listener keeps the shown balance current while the sheet is open, and the
         // balance that sending checks after it closes; it is attached to the user node. The
         // previous sheet's listener is detached first, so one balance listener is live at a time.
         if (this.balanceListener != null && this.balanceRef != null) {
            this.balanceRef.removeListener(this.balanceListener);
         }
         this.balanceRef = userRef;
         this.balanceListener = multiFunctionHandler;
         userRef.scheduleTask(new ListenerRecord(userRef.repo, multiFunctionHandler, new QuerySpec(userRef.path, userRef.spec)));
      }

      final Spinner spinnerTarget = (Spinner) sheet.findViewById(R.id.spinner_sawer_target);
      final ArrayList<IUser> validTargets = new ArrayList<>();

      if (getMumlaService() != null && getMumlaService().isConnected()) {
         IHumlaSession session = getMumlaService().HumlaSession();
         IChannel currentChannel = session.getSessionChannel();
         if (currentChannel != null) {
            for (IUser u : currentChannel.getUsers()) {
               // Leaves the user out of their own target list by comparing session ids.
               if (u.getSession() == session.getSessionId()) continue;
               validTargets.add(u);
            }
         }
      }

      // targetNames is parallel to validTargets, so spinner position i names validTargets.get(i);
      // the click listener receives both the spinner and the list.
      String[] targetNames = new String[validTargets.size()];
      for (int i = 0; i < validTargets.size(); ++i) {
         targetNames[i] = validTargets.get(i).getName();
      }

      // With no other users in the channel, the spinner gets no adapter and stays empty.
      if (spinnerTarget != null && targetNames.length > 0) {
         ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, targetNames);
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         spinnerTarget.setAdapter(adapter);
      }

      // One listener is shared by all fifteen gift buttons; it is given the spinner, the target
      // list and the sheet.
      View.OnClickListener giftListener = new ActionClickListener(this, spinnerTarget, validTargets, sheet);
      final int[] giftButtonIds = {
         R.id.btn_gift_rose, R.id.btn_gift_coffee, R.id.btn_gift_slap, R.id.btn_gift_punch, R.id.btn_gift_kiss,
         R.id.btn_gift_cendol, R.id.btn_gift_bakso, R.id.btn_gift_sate, R.id.btn_gift_gitar, R.id.btn_gift_mahkota,
         R.id.btn_gift_jet, R.id.btn_gift_mobil, R.id.btn_gift_kastil, R.id.btn_gift_naga, R.id.btn_gift_alam_semesta
      };

      for (int i = 0; i < giftButtonIds.length; ++i) {
         View btn = sheet.findViewById(giftButtonIds[i]);
         // Any button id not found in the sheet layout is skipped.
         if (btn != null) {
            btn.setOnClickListener(giftListener);
         }
      }
      sheet.show();
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View landscape = inflater.inflate(R.layout.fragment_modern_swipe_room, container, false);

      viewPager = (ViewPager) landscape.findViewById(R.id.room_view_pager);
      // Registers this fragment for page events before any adapter is set.
      viewPager.addOnPageChangeListener(this);
      backgroundImage = (ImageView) landscape.findViewById(R.id.iv_room_bg);
      pttContainer = landscape.findViewById(R.id.btn_ptt_container);
      pttTrigger = (Button) landscape.findViewById(R.id.btn_ptt_trigger);
      pttKnob = landscape.findViewById(R.id.btn_ptt_knob);
      pttStatus = (TextView) landscape.findViewById(R.id.txt_ptt_status);
      chatToggleButton = landscape.findViewById(R.id.btn_chat_3d);
      chatOverlay = landscape.findViewById(R.id.chat_overlay_container);
      messageList = (RecyclerView) landscape.findViewById(R.id.rv_chat_messages);
      chatInput = (EditText) landscape.findViewById(R.id.chat_input_text);
      chatSendButton = (ImageView) landscape.findViewById(R.id.btn_chat_send);
      roomNameHeader = (TextView) landscape.findViewById(R.id.chat_room_name_header);
      // The chat list is only set up if the layout has it. stackFromEnd makes messages fill from
      // the bottom, next to the input.
      if (messageList != null) {
         chatAdapter = new ChatAdapter();
         LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
         layoutManager.setStackFromEnd(true);
         messageList.setLayoutManager(layoutManager);
         messageList.setAdapter(chatAdapter);
      }
      if (chatSendButton != null && chatInput != null) {
         chatSendButton.setOnClickListener(new PanelClickListener(this, 3));
      }

      giftContainer = (FrameLayout) landscape.findViewById(R.id.gift_animation_container);
      sawerButton = (ImageButton) landscape.findViewById(R.id.fab_sawer_bottom);
      tapLoveButton = (ImageButton) landscape.findViewById(R.id.btn_tap_love);
      if (sawerButton != null) {
         sawerButton.setOnClickListener(new PanelClickListener(this, 4));
         // The sawer button has both a click listener and a touch listener.
         sawerButton.setOnTouchListener(new PushToTalkTouchListener(this, 1));
      }

      if (tapLoveButton != null) {
         tapLoveButton.setOnClickListener(new PanelClickListener(this, 5));
      }

      if (pttTrigger != null) {
         pttTrigger.setOnTouchListener(new PushToTalkTouchListener(this, 0));
      }
      if (chatToggleButton != null) {
         chatToggleButton.setOnClickListener(new PanelClickListener(this, 0));
      }
      refreshPttVisibility();

      // While no Firebase user is signed in, each new view launches Google sign-in straight away.
      if (firebaseAuth.getCurrentUser() == null) {
         signInLauncher.launch(signInClient.getSignInIntent());
      }

      // The refresh handler and task are created here, and onResume, which follows onCreateView,
      // posts the task.
      refreshHandler = new Handler(Looper.getMainLooper());
      refreshTask = new RefreshTask(this, 8);

      Drawable landscapeDrawable = BackgroundFactory.createBackground(getActivity());

      // The view's background is replaced with the drawable from BackgroundFactory.
      landscape.setBackground(landscapeDrawable);
      return landscape;
   }

   @Override
   public final void onDestroyView() {
      // The room background and balance listeners go with the view they fill; a new view loads the
      // background again.
      if (this.backgroundListener != null && this.backgroundRef != null) {
         this.backgroundRef.removeListener(this.backgroundListener);
      }
      if (this.balanceListener != null && this.balanceRef != null) {
         this.balanceRef.removeListener(this.balanceListener);
      }
      // Clearing the room name lets the next view's first header update pass the same-room check
      // and load the background again.
      this.currentRoomName = null;
      super.onDestroyView();
   }

   @Override
   public final void onPause() {
      super.onPause();
      if (refreshHandler != null && refreshTask != null) {
         // Removes a pending refresh so it does not run while the fragment is paused.
         refreshHandler.removeCallbacks(refreshTask);
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      if (refreshHandler != null && refreshTask != null) {
         // 7,200,000 ms is two hours; each resume posts the task once, and onPause cancels it if
         // it has not run.
         refreshHandler.postDelayed(refreshTask, 7200000L);
      }
   }
}
