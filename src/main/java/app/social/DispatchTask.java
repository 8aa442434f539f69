/*
 * Each instance carries a kind code and three untyped slots, and run() casts the slots to the
 * types that kind expects before acting. Kinds 0 through 5 cover, in turn, logging a
 * personalization assignment once per key and choice, showing and storing a detected location,
 * converting a typed amount, reporting a user's connection and channel join, removing two gift
 * views, and alerting with a tone and a modal dialog. Every other kind plays a gift animation or
 * shows a gift icon. Nothing is checked at construction, so a mismatched slot fails as a
 * ClassCastException only when run() executes. Branches that touch views need to run on the main
 * thread, as Android requires.
 */
package app.social;

import app.dispatch.MultiFunctionHandler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sahabatnusantara.app.R;

import java.util.Map;

import app.room.DialogDismissListener;
import app.room.ChannelListFragment;

import org.json.JSONObject;

import se.talvitec.humla.model.Channel;
import se.talvitec.humla.model.User;
import se.talvitec.humla.util.HumlaCallbacks;
import se.talvitec.mumla.app.LoginActivity;
import se.talvitec.mumla.app.MumlaActivity;

// Runs one of several unrelated tasks, selected by kind.
public final class DispatchTask implements Runnable {


    /**
     * Object the chosen branch acts on: an experiment session, login activity, edit text,
     * callbacks, fragment or gift sender, depending on kind.
     */
    public final Object target;

    /**
     * First argument for the branch, such as the config key, city, result view, user, image view,
     * sender name or gift name.
     */
    public final Object payload;

    /**
     * Second argument for the branch, such as the experiment config, province, spinner, channel,
     * gift label, message or name of the gift's sender.
     */
    public final Object extra;

    /**
     * Selects the branch in run(); 0 through 5 have their own cases, and any other value, negative
     * ones included, falls to the gift branch.
     */
    public final int kind;

    /**
     * Stores the slots as given, with kind as the second argument; no type check happens until
     * run() casts them.
     */
    public DispatchTask(Object target, int kind, Object payload, Object extra) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                d4.ExperimentSession experimentSession = (d4.ExperimentSession) this.target;
                String key = (String) this.payload;
                ExperimentConfig experimentConfig = (ExperimentConfig) this.extra;
                // The handler's first slot is a Provider of the analytics object, and its second
                // is a Map from key to the last logged choiceId, shared by every task using this
                // handler.
                MultiFunctionHandler multiFunctionHandler = experimentSession.handler;
                i2.AnalyticsHolder analyticsHolder = (i2.AnalyticsHolder) ((com.google.firebase.inject.Provider) multiFunctionHandler.first).get();
                // With no analytics available, the assignment is dropped rather than queued.
                if (analyticsHolder == null) {
                    return;
                }
                // Each guard below ends the task silently: empty metadata or configs, no metadata
                // entry for the key, or a missing choiceId, since optString returns an empty
                // string for an absent name.
                JSONObject metadata = experimentConfig.personalizationMetadata;
                if (metadata.length() < 1) {
                    return;
                }
                JSONObject configs = experimentConfig.configs;
                if (configs.length() < 1) {
                    return;
                }
                JSONObject armMetadata = metadata.optJSONObject(key);
                if (armMetadata == null) {
                    return;
                }
                String choiceId = armMetadata.optString("choiceId");
                if (choiceId.isEmpty()) {
                    return;
                }
                // The compare and the put share one lock, so two tasks with the same key and
                // choice log only once; e.g. key k with c1 logs and stores c1, a second c1 returns
                // here, and a later c2 replaces it and logs again.
                synchronized (((Map) multiFunctionHandler.second)) {
                    if (choiceId.equals(((Map) multiFunctionHandler.second).get(key))) {
                        return;
                    }
                    ((Map) multiFunctionHandler.second).put(key, choiceId);
                }
                Bundle bundle = new Bundle();
                bundle.putString("arm_key", key);
                bundle.putString("arm_value", configs.optString(key));
                bundle.putString("personalization_id", armMetadata.optString("personalizationId"));
                // arm_index is -1 when the metadata has no armIndex.
                bundle.putInt("arm_index", armMetadata.optInt("armIndex", -1));
                bundle.putString("group", armMetadata.optString("group"));
                // Two events go out for each new assignment: the full assignment details, then the
                // choiceId alone under _fpid.
                i2.EventLogger eventLogger = (i2.EventLogger) analyticsHolder;
                eventLogger.logEvent("personalization_assignment", bundle);
                Bundle bundle2 = new Bundle();
                bundle2.putString("_fpid", choiceId);
                eventLogger.logEvent("_fpc", bundle2);
                return;
            case 1:
                LoginActivity loginActivity = (LoginActivity) this.target;
                String city = (String) this.payload;
                String province = (String) this.extra;
                // The getClass() call has no effect beyond throwing NullPointerException when
                // target is null.
                loginActivity.getClass();
                String location = "";
                // City and province must be non-null, since isEmpty is called on both; both parts
                // are used when both are present, otherwise whichever one is non-empty, and with
                // both empty the field shows a hint instead.
                if (!city.isEmpty() && !province.isEmpty()) {
                    location = app.text.MessageFormatter.concat(city, ", ", province);
                } else if (!city.isEmpty()) {
                    location = city;
                } else if (!province.isEmpty()) {
                    location = province;
                }
                if (!location.isEmpty()) {
                    // locationField may be null, so both branches check it before writing.
                    TextView locationView = loginActivity.locationField;
                    if (locationView != null) {
                        locationView.setText(location);
                    }
                } else {
                    TextView locationHint = loginActivity.locationField;
                    if (locationHint != null) {
                        locationHint.setHint("Lokasi tidak terdeteksi");
                    }
                }
                // Province and city are saved every time, empty values included, so a failed
                // detection overwrites any earlier ones.
                loginActivity.prefs.preferences.edit().putString("rka_provinsi", province).putString("rka_kota", city).apply();
                return;
            case 2:
                EditText editText = (EditText) this.target;
                TextView resultView = (TextView) this.payload;
                Spinner spinner = (Spinner) this.extra;
                // A null EditText is treated like empty input, which shows a result of 0.
                String input = editText != null ? editText.getText().toString().trim() : "";
                if (input.isEmpty()) {
                    if (resultView != null) {
                        resultView.setText("Hasil: 0");
                        return;
                    }
                    return;
                }
                try {
                    // Input that isn't a decimal int, or that exceeds the int range, throws
                    // NumberFormatException and also shows 0.
                    int amount = Integer.parseInt(input);
                    // Spinner position 0, or a missing spinner, halves with integer division (7
                    // gives 3, -7 gives -3); any other position doubles (7 gives 14).
                    if ((spinner != null ? spinner.getSelectedItemPosition() : 0) == 0) {
                        int diamonds = amount / 2;
                        if (resultView != null) {
                            resultView.setText("Hasil: \ud83d\udc8e " + diamonds);
                            return;
                        }
                        return;
                    }
                    // Doubling wraps past Integer.MAX_VALUE, so 1,500,000,000 shows
                    // -1,294,967,296.
                    int coins = amount * 2;
                    if (resultView != null) {
                        resultView.setText("Hasil: \ud83e\ude99 " + coins);
                        return;
                    }
                    return;
                } catch (NumberFormatException e) {
                    if (resultView != null) {
                        resultView.setText("Hasil: 0");
                        return;
                    }
                    return;
                }
            case 3:
                HumlaCallbacks humlaCallbacks = (HumlaCallbacks) this.target;
                User user = (User) this.payload;
                Channel channel = (Channel) this.extra;
                // The connection callback fires before the join callback, which gets null as its
                // third argument.
                humlaCallbacks.onUserConnected(user);
                humlaCallbacks.onUserJoinedChannel(user, channel, null);
                return;
            case 4:
                ChannelListFragment modernSwipeRoomFragment = (ChannelListFragment) this.target;
                ImageView imageView = (ImageView) this.payload;
                TextView giftLabel = (TextView) this.extra;
                // Both views are removed from the fragment's gift container; removeView on a view
                // that isn't a child does nothing.
                modernSwipeRoomFragment.giftContainer.removeView(imageView);
                modernSwipeRoomFragment.giftContainer.removeView(giftLabel);
                return;
            case 5:
                // The target is cast to ChannelListFragment but used only through Fragment
                // methods, so getActivity() must be non-null when this runs.
                Fragment fragment = (ChannelListFragment) this.target;
                String senderName = (String) this.payload;
                String message = (String) this.extra;
                try {
                    // Volume 90 on ToneGenerator's 0 to 100 scale on the notification stream; the
                    // tone lasts 500 ms, and a deferred step holding the generator is posted 700
                    // ms later on the main looper.
                    ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 90);
                    toneGenerator.startTone(ToneGenerator.TONE_CDMA_HIGH_PBX_S_X4, 500);
                    new Handler(Looper.getMainLooper()).postDelayed(new androidx.constraintlayout.helper.widget.DeferredStep(toneGenerator, 6), 700L);
                } catch (Exception e) {
                    // Fall back to the default notification sound
                    try {
                        // Reached when creating or starting the tone throws; a failure here is
                        // swallowed too, so the dialog below still appears.
                        Ringtone ringtone = RingtoneManager.getRingtone(fragment.getActivity().getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        if (ringtone != null) {
                            ringtone.play();
                        }
                    } catch (Exception ringtoneError) {
                    }
                }
                // A null or empty sender becomes SESEORANG; otherwise the name is uppercased in
                // the title.
                String title = app.text.MessageFormatter.concat("\ud83d\udce1  ", (senderName == null || senderName.isEmpty()) ? "SESEORANG" : senderName.toUpperCase(), " COLEK ANDA");
                String quote = app.text.MessageFormatter.concat("“", message, "”");
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                LinearLayout linearLayout = new LinearLayout(fragment.getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);
                // Padding and spacer sizes are raw pixels, unlike the button size below, which is
                // scaled by density.
                linearLayout.setPadding(60, 50, 60, 50);
                GradientDrawable background = new GradientDrawable();
                background.setColor(-301134579);
                background.setCornerRadius(24.0f);
                background.setStroke(3, Color.GREEN);
                linearLayout.setBackground(background);
                TextView titleView = new TextView(fragment.getActivity());
                titleView.setText(title);
                titleView.setTextColor(Color.GREEN);
                titleView.setTextSize(14.0f);
                titleView.setLetterSpacing(0.04f);
                titleView.setTypeface(null, Typeface.BOLD);
                titleView.setGravity(Gravity.CENTER);
                linearLayout.addView(titleView);
                // Blank views one pixel wide act as vertical gaps of 24 and 36 pixels between
                // title, quote and button.
                linearLayout.addView(new View(fragment.getActivity()), new LinearLayout.LayoutParams(1, 24));
                TextView quoteView = new TextView(fragment.getActivity());
                quoteView.setText(quote);
                quoteView.setTextColor(Color.WHITE);
                quoteView.setTextSize(17.0f);
                quoteView.setTypeface(null, Typeface.BOLD);
                quoteView.setGravity(Gravity.CENTER);
                linearLayout.addView(quoteView);
                linearLayout.addView(new View(fragment.getActivity()), new LinearLayout.LayoutParams(1, 36));
                Button button = new Button(fragment.getActivity());
                button.setText("TUTUP (OK)");
                button.setTextColor(Color.BLACK);
                button.setTextSize(12.0f);
                button.setTypeface(null, Typeface.BOLD);
                button.setLetterSpacing(0.04f);
                GradientDrawable buttonBackground = new GradientDrawable();
                buttonBackground.setColor(Color.GREEN);
                buttonBackground.setCornerRadius(20.0f);
                button.setBackground(buttonBackground);
                // Converts 140 by 40 dp to pixels; e.g. density 2.0 gives 280 by 80, and the cast
                // truncates any fraction.
                button.setLayoutParams(new LinearLayout.LayoutParams((int) (fragment.getResources().getDisplayMetrics().density * 140.0f), (int) (fragment.getResources().getDisplayMetrics().density * 40.0f)));
                linearLayout.addView(button);
                AlertDialog dialog = builder.setView(linearLayout).create();
                // Non-cancelable, so back presses and outside touches don't close it; the button
                // is the way out.
                dialog.setCancelable(false);
                if (dialog.getWindow() != null) {
                    // Clearing the window background leaves only the rounded, green-bordered
                    // layout visible.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                // The listener is attached after create() because it needs the dialog instance.
                button.setOnClickListener(new DialogDismissListener(dialog, 0));
                dialog.show();
                return;
            default:
                // giftName must be non-null; names are compared ignoring case, and anything other
                // than Singa or Mawar, unknown names included, shows the coffee icon.
                app.gift.GiftSender giftSender = (app.gift.GiftSender) this.target;
                String giftName = (String) this.payload;
                String fromName = (String) this.extra;
                if (giftName.equalsIgnoreCase("Singa")) {
                    MumlaActivity mumlaActivity = giftSender.activity;
                    // The Singa overlay fills the gift container, with the GIF centred and the
                    // announcement 200 pixels from the top.
                    FrameLayout frameLayout = new FrameLayout(mumlaActivity);
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    pl.droidsonroids.gif.GifImageView gifView = new pl.droidsonroids.gif.GifImageView(mumlaActivity);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    gifView.setLayoutParams(layoutParams);
                    TextView announcement = new TextView(mumlaActivity);
                    StringBuilder sb = new StringBuilder();
                    sb.append(fromName);
                    sb.append(" mengirim ");
                    sb.append(giftName);
                    sb.append("!");
                    announcement.setText(sb.toString());
                    announcement.setTextSize(24.0f);
                    announcement.setTextColor(Color.YELLOW);
                    announcement.setShadowLayer(5.0f, 2.0f, 2.0f, Color.BLACK);
                    announcement.setTypeface(null, Typeface.BOLD);
                    FrameLayout.LayoutParams announcementParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    announcementParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    announcementParams.topMargin = 200;
                    announcement.setLayoutParams(announcementParams);
                    frameLayout.addView(gifView);
                    frameLayout.addView(announcement);
                    giftSender.container.addView(frameLayout);
                    // MediaPlayer.create returns null when the sound can't be prepared; the
                    // overlay then stays for a default 5000 ms, otherwise for the sound's own
                    // duration.
                    MediaPlayer player = MediaPlayer.create(mumlaActivity, R.raw.sound_singa);
                    int duration = 5000;
                    if (player != null) {
                        duration = player.getDuration();
                        player.setOnCompletionListener(new app.ui.PlaybackCompletionListener());
                        player.start();
                    }
                    gifView.setBackgroundColor(Color.TRANSPARENT);
                    if (giftName.equalsIgnoreCase("Jet Pribadi") || giftName.equalsIgnoreCase("Jet")) {
                        Context applicationContext = mumlaActivity.getApplicationContext();
                        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(applicationContext);
                        requestManager.getClass();
                        requestManager.asGif().load(R.raw.gift_singa).into(gifView);
                    } else {
                        gifView.setImageResource(R.raw.gift_singa);
                    }
                    // After that duration, a deferred task holding the gift sender and this
                    // overlay runs on the sender's handler.
                    giftSender.handler.postDelayed(new androidx.browser.trusted.DeferredTask(18, giftSender, frameLayout), duration);
                } else if (giftName.equalsIgnoreCase("Mawar")) {
                    giftSender.showGiftIcon(R.drawable.ic_gift_rose);
                } else {
                    giftSender.showGiftIcon(R.drawable.ic_gift_coffee);
                }
                return;
        }
    }
}
