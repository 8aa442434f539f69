/*
 * Runs one small deferred action, chosen by the kind code given at construction, against two
 * untyped operands that each branch of run() casts to the types it needs. The branches
 * reverse-geocode a login location, load a user's coin and diamond counters, connect to a server,
 * update gift and chat views, create or reuse an App Check debug secret, load and save App Check
 * tokens, finish a scheduled job, deliver a deferred provider, register a provider in a set, run
 * work under a thread priority and StrictMode policy, complete a future from a callable, and pass
 * stored values to consumers. The only state held is the three final fields, set once by a
 * constructor and read once per run(). A task whose kind does not match the runtime types of its
 * operands fails with a ClassCastException when run() casts them.
 */
package androidx.browser.trusted;

import app.dispatch.MultiFunctionHandler;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.DeferredStep;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import app.appcheck.AppCheckResult;
import app.appcheck.StoredToken;
import app.appcheck.TokenManager;
import app.appcheck.TokenStorage;
import com.google.firebase.auth.FirebaseUser;
import app.callback.ValueConsumer;
import app.component.AnimationEndAction;
import com.google.firebase.components.Lazy;
import app.component.ProviderSet;
import com.google.common.util.concurrent.SettableFuture;
import app.concurrent.ThreadSettings;
import app.database.DatabaseProvider;
import app.firebase.AppInstance;
import app.future.FutureHolder;
import app.gift.GiftSender;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import app.result.ResultHolder;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;
import com.google.firebase.auth.FirebaseAuth;

import app.extras.ServerEventObserver;

import app.room.ChannelListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import se.talvitec.humla.model.IMessage;
import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.LoginActivity;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * Runnable that performs one of several small deferred actions, selected by {@code a},
 * on the two operands {@code b_2} and {@code c}.
 */
public final class DeferredTask implements Runnable {
    /**
     * Kind code read by run(): 9 through 24 each have their own branch, and any other value,
     * negative ones included, falls to the default branch that feeds a ResultHolder value to a
     * ValueConsumer.
     */
    public final int a;
    /**
     * First operand, usually the object acted on; its runtime type has to match what the branch
     * for the kind casts it to.
     */
    public final Object b_2;
    /**
     * Second operand, usually the value handed to the first one; it is cast just like the first.
     */
    public final Object c;

    /**
     * Stores the operands as given, with no checks, so a null or a wrongly typed operand only
     * shows up when run() reaches its branch.
     */
    public DeferredTask(int kind, Object target, Object argument) {
        a = kind;
        b_2 = target;
        c = argument;
    }

    // Adds the provider to the set, resolving it right away once the set is already resolved.
    private final void addProvider() {
        ProviderSet providerSet = (ProviderSet) this.b_2;
        Provider provider = (Provider) this.c;
        // Locking the set keeps the null check on values and the add that follows from
        // interleaving with other threads that lock the same set.
        synchronized (providerSet) {
            if (providerSet.values == null) {
                providerSet.providers.add(provider);
            } else {
                // Once values is non-null the set counts as resolved, so the provider is resolved
                // here and now instead of being queued in providers.
                providerSet.values.add(provider.get());
            }
        }
    }

    @Override
    public final void run() {
        int kind = a;
        // Starts as null and is set only by kind 17 when its token serializes to JSON.
        String json = null;
        switch (kind) {
            case 9: {
                LoginActivity activity = (LoginActivity) this.b_2;
                Location location = (Location) this.c;
                String country = "";
                String kodeKota = "";
                try {
                    // The Geocoder gets a fixed Indonesian locale, so the returned place names
                    // follow that locale and not the device default.
                    Geocoder geocoder = new Geocoder(activity, new Locale("id", "ID"));
                    // Asks for at most one match; getFromLocation may block on I/O, so this branch
                    // is meant to run off the main thread.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        String adminArea = address.getAdminArea();
                        String subAdminArea = address.getSubAdminArea();
                        // Uses the locality when no sub-admin area is given, so a result with a
                        // null sub-admin area and locality "X" still yields kodeKota "X".
                        if (subAdminArea == null || subAdminArea.isEmpty()) {
                            subAdminArea = address.getLocality();
                        }
                        if (adminArea != null) {
                            country = adminArea;
                        }
                        if (subAdminArea != null) {
                            kodeKota = subAdminArea;
                        }
                        // Posting to the main looper lets the activity touch its views; with no
                        // address found nothing is posted at all, and on success either string may
                        // still be empty.
                        new Handler(Looper.getMainLooper()).post(new app.social.DispatchTask(activity, 1, kodeKota, country));
                    }
                } catch (Exception e) {
                    // Any failure, from an I/O error to a null location, is logged and turned into
                    // a posted DeferredStep of kind 4 in place of a result.
                    Log.e("LoginActivity", "Geocoder error: " + e.getMessage());
                    new Handler(Looper.getMainLooper()).post(new DeferredStep(activity, 4));
                }
                return;
            }
            case 10: {
                TextView tvKoinMU = (TextView) this.b_2;
                TextView tvDiamondMU = (TextView) this.c;
                // With no signed-in user no database listener is attached, and both views get
                // zeroed labels instead.
                FirebaseUser authUser = FirebaseAuth.getInstance().getCurrentUser();
                if (authUser != null) {
                    String nomorAkun = authUser.getUid();
                    // The listener gets the same two views, so it can fill them from the user's
                    // node under Users, keyed by the auth uid.
                    DatabaseProvider.getInstance().getReference("Users").child(nomorAkun).addListener(new MultiFunctionHandler(18, tvKoinMU, tvDiamondMU));
                    return;
                } else {
                    // Each view is null-checked on its own, so a screen with only one of the
                    // counters still works.
                    if (tvKoinMU != null) tvKoinMU.setText("🪙 0");
                    if (tvDiamondMU != null) tvDiamondMU.setText("💎 0");
                    return;
                }
            }
            case 11: {
                MumlaActivity activity = (MumlaActivity) this.b_2;
                Server server = (Server) this.c;
                activity.connectToServer(server);
                return;
            }
            case 12: {
                ChannelListFragment fragment = (ChannelListFragment) this.b_2;
                ImageView giftView = (ImageView) this.c;
                // Removes the gift image from the fragment's giftContainer; removing a view that
                // is not a child has no effect.
                fragment.giftContainer.removeView(giftView);
                return;
            }
            case 13: {
                ServerEventObserver observer = (ServerEventObserver) this.b_2;
                IMessage message = (IMessage) this.c;
                ChannelListFragment fragment1 = (ChannelListFragment) observer.owner;
                // The message is appended at the end, so its index is size() - 1, which the insert
                // notice and the scroll both use.
                fragment1.chatAdapter.messages.add(message);
                fragment1.chatAdapter.notifyItemInserted(fragment1.chatAdapter.messages.size() - 1);
                RecyclerView recyclerView = fragment1.messageList;
                // messageList may be null when the fragment has no view, in which case the adapter
                // is updated but nothing is scrolled.
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(fragment1.chatAdapter.messages.size() - 1);
                }
                return;
            }
            case 14: {
                ServerEventObserver observer1 = (ServerEventObserver) this.b_2;
                String sender = (String) this.c;
                ChannelListFragment fragment2 = (ChannelListFragment) observer1.owner;
                // Forgetting the sender in handledGifts lets a later gift from the same sender be
                // handled again.
                fragment2.handledGifts.remove(sender);
                return;
            }
            case 15: {
                AppInstance appInstance = (AppInstance) this.b_2;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.c;
                // ensureValid() runs before any context or storage key is read, so those reads
                // happen only after it returns.
                appInstance.ensureValid();
                Context context = appInstance.context;
                String storeKey = appInstance.getStorageKey();
                Preconditions.checkNotNull(context);
                Preconditions.checkNotEmpty(storeKey);
                // The preferences file name ends with the app's storage key, so each app instance
                // keeps its own debug secret.
                String storeFilename = "com.google.firebase.appcheck.debug.store." + storeKey;
                SharedPreferences sharedPref = context.getSharedPreferences(storeFilename, 0);
                String debugSecret = sharedPref.getString("com.google.firebase.appcheck.debug.DEBUG_SECRET", null);
                // The first run creates a random UUID and saves it, and later runs reuse that
                // stored value, so the secret stays stable across launches.
                if (debugSecret == null) {
                    debugSecret = UUID.randomUUID().toString();
                    sharedPref.edit().putString("com.google.firebase.appcheck.debug.DEBUG_SECRET", debugSecret).apply();
                }
                Log.d("n2.a", "Enter this debug secret into the allow list in the Firebase Console for your project: " + debugSecret);
                // The caller's task completes with the secret; the log line above is the only
                // place it is shown to the developer.
                taskCompletionSource.setResult(debugSecret);
                return;
            }
            case 16: {
                TokenManager manager = (TokenManager) this.b_2;
                TaskCompletionSource taskCompletionSource2 = (TaskCompletionSource) this.c;
                String tag = TokenStorage.LOG.tag;
                Lazy preferences = manager.storage.preferences;
                StoredToken token = null;
                // Both keys must be present: if either is missing the task completes with null and
                // cachedToken is left as it was.
                String tokenType = ((SharedPreferences) preferences.get()).getString("com.google.firebase.appcheck.TOKEN_TYPE", null);
                String storedToken = ((SharedPreferences) preferences.get()).getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null);
                if (tokenType == null || storedToken == null) {
                    taskCompletionSource2.setResult(null);
                    return;
                }
                try {
                    Objects.requireNonNull(tokenType);
                    int intType;
                    // Maps the stored type name to a code: DEFAULT_APP_CHECK_TOKEN gives 1,
                    // UNKNOWN_APP_CHECK_TOKEN gives 2, and any other name throws and is handled in
                    // the catch below.
                    if (tokenType.equals("DEFAULT_APP_CHECK_TOKEN")) {
                        intType = 1;
                    } else if (tokenType.equals("UNKNOWN_APP_CHECK_TOKEN")) {
                        intType = 2;
                    } else {
                        throw new IllegalArgumentException("No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType."
                                .concat(tokenType));
                    }
                    // The branch on this index chooses between parsing the stored string as a JSON
                    // object and wrapping it as a raw token.
                    int typeIndex = com.bumptech.glide.e.b(intType);
                    if (typeIndex == 0) {
                        token = StoredToken.fromJson(storedToken);
                    } else if (typeIndex == 1) {
                        token = StoredToken.fromRawToken(storedToken);
                    } else {
                        Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null);
                    }
                } catch (IllegalArgumentException e) {
                    // An unrecognized type name causes both stored keys to be removed, so the next
                    // load finds nothing and does not fail again.
                    Log.e(tag, "Failed to parse TokenType of stored token  with type [" + tokenType + "] with exception: " + e.getMessage(), null);
                    ((SharedPreferences) preferences.get()).edit().remove("com.google.firebase.appcheck.APP_CHECK_TOKEN").remove("com.google.firebase.appcheck.TOKEN_TYPE").apply();
                }
                // The loaded token goes to manager.cachedToken and not into the task result, which
                // is null on every path of this branch.
                if (token != null) {
                    manager.cachedToken = token;
                }
                taskCompletionSource2.setResult(null);
                return;
            }
            case 17: {
                TokenManager manager2 = (TokenManager) this.b_2;
                StoredToken token = (StoredToken) this.c;
                Lazy preferences = manager2.storage.preferences;
                // Tokens of this type are saved as JSON with token, receivedAt and expiresIn under
                // the DEFAULT type, and other tokens are saved as the raw token string under the
                // UNKNOWN type.
                if (token instanceof StoredToken) {
                    SharedPreferences.Editor editor = ((SharedPreferences) preferences.get()).edit();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", token.token);
                        jsonObject.put("receivedAt", token.receivedAt);
                        jsonObject.put("expiresIn", token.expiresIn);
                        json = jsonObject.toString();
                    } catch (JSONException e) {
                        Log.e("o2.b", "Could not serialize token: " + e.getMessage());
                    }
                    // If building the JSON failed, json still holds its initial null, and that
                    // null is what is written under the token key.
                    editor.putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", json).putString("com.google.firebase.appcheck.TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN").apply();
                    return;
                } else {
                    ((SharedPreferences) preferences.get()).edit().putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", token.token).putString("com.google.firebase.appcheck.TOKEN_TYPE", "UNKNOWN_APP_CHECK_TOKEN").apply();
                    return;
                }
            }
            case 18: {
                GiftSender giftSender = (GiftSender) this.b_2;
                FrameLayout wrapper = (FrameLayout) this.c;
                // Removes the gift wrapper view from the sender's container, usually once its
                // display is over.
                giftSender.container.removeView(wrapper);
                return;
            }
            case 19: {
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.b_2;
                JobParameters jobParameters = (JobParameters) this.c;
                // Passing false tells JobScheduler the job is done and must not be rescheduled.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            }
            case 20: {
                AnimationEndAction animationEndAction = (AnimationEndAction) this.b_2;
                Provider weakHolder = (Provider) this.c;
                // The provider field starts as EMPTY_PROVIDER, so any later call finds a different
                // value and throws, which limits delivery to one per action.
                if (animationEndAction.provider != AnimationEndAction.EMPTY_PROVIDER) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Deferred.DeferredHandler handler;
                // The handler is read and cleared and the provider set while holding the lock, so
                // a handler registered at the same moment sees either the old state or the new
                // one.
                synchronized (animationEndAction) {
                    handler = animationEndAction.handler;
                    animationEndAction.handler = null;
                    animationEndAction.provider = weakHolder;
                }
                // The handler is called outside the lock, so any code it runs does not hold the
                // action's monitor.
                handler.handle(weakHolder);
                return;
            }
            case 21:
                addProvider();
                return;
            case 22: {
                ThreadSettings settings = (ThreadSettings) this.b_2;
                Runnable runnable = (Runnable) this.c;
                // Priority and StrictMode policy apply to the thread that runs this task, and they
                // stay in force on that thread after the runnable returns.
                android.os.Process.setThreadPriority(settings.priority);
                StrictMode.ThreadPolicy threadPolicy = settings.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                // Runs the wrapped work inline, only after both settings are applied.
                runnable.run();
                return;
            }
            case 23: {
                Callable callable = (Callable) this.b_2;
                SettableFuture future = (SettableFuture) ((FutureHolder) this.c).future;
                try {
                    // A value returned by the callable completes the future, and any Exception it
                    // throws becomes the future's failure, while Errors are not caught.
                    future.set(callable.call());
                    return;
                } catch (Exception e) {
                    future.setException(e);
                    return;
                }
            }
            case 24: {
                ValueConsumer consumer = (ValueConsumer) this.b_2;
                AppCheckResult result = (AppCheckResult) this.c;
                // Passes the result's value as it is to the consumer, without checking it for
                // null.
                consumer.accept(result.value);
                return;
            }
            // Also reached by every kind code without its own case.
            default: {
                ValueConsumer consumer2 = (ValueConsumer) this.b_2;
                ResultHolder result2 = (ResultHolder) this.c;
                consumer2.accept(result2.value);
                return;
            }
        }
    }

    // Refreshes the coin and diamond counters of the signed-in user.
    public DeferredTask(MumlaActivity activity, TextView tvKoinMU, TextView tvDiamondMU) {
        // The activity argument is not stored; only the two counter views become operands, and
        // run() then goes to kind 10.
        a = 10;
        this.b_2 = tvKoinMU;
        this.c = tvDiamondMU;
    }
}
