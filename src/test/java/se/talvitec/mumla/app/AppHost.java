package se.talvitec.mumla.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.graphics.ImageDecoder;
import android.location.Geocoder;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.protobuf.MessageLite;
import com.sahabatnusantara.app.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.security.cert.X509Certificate;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;

import app.room.ChannelFragment;
import app.room.ChannelListAdapter;
import app.room.RowViewHolder;
import se.talvitec.humla.model.Server;
import se.talvitec.humla.protobuf.Mumble;
import se.talvitec.humla.util.IHumlaObserver;
import se.talvitec.mumla.service.MumlaService;

/**
 * Plays the Android host's part for the app under Robolectric: starts and binds the app's service
 * when the app asks, answers the Google sign-in intent with a local account as the absent sign-in
 * service would, and runs the main looper while the app waits for the voice server.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<MumlaService> service;

    public AppHost() {
        // Android ships the BKS key store the app keeps its trusted certificates in, and its PKCS12 key store is
        // BouncyCastle's, which encrypts each key anew under the password the store is saved with.
        Security.addProvider(new BouncyCastleProvider());
        // Position 1 puts this provider ahead of the JDK's own, so KeyStore.getInstance("PKCS12")
        // with no provider named gets BouncyCastle's store; code that needs the JDK's store must
        // ask for "SUN". Security ignores a second provider with the same name, so building
        // AppHost again adds nothing.
        Security.insertProviderAt(new Provider("HostPKCS12", "1", "Android's PKCS12 key store") {
            {
                put("KeyStore.PKCS12", "org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi$BCPKCS12KeyStore");
            }
        }, 1);
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The condition is checked after every idle pass and the deadline only after that, so even
        // a timeout of 0 runs the looper and tests the condition once. With a condition that never
        // holds, this is a fixed pause that keeps the main looper running.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Idle before checking, so work the app has posted to the main thread is done before
            // the condition looks at its state.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The 50 ms sleep gives background threads, such as network I/O, time to post
                // their results before the next idle pass.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a timeout, not as an exception.
                return false;
            }
        }
    }

    /** Taps the Google button and hands back a signed-in account whose ID token names the user. */
    public void signIn(LoginActivity activity, String uid, String name, String email) {
        activity.findViewById(R.id.btn_google_login).performClick();
        answerSignIn(activity, uid, name, email);
    }

    /** Hands the activity's pending Google sign-in request back a signed-in account whose ID token names the user. */
    public static void answerSignIn(Activity activity, String uid, String name, String email) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The uid, name and email go into the JSON as they are, with no escaping.
        String claims = "{\"sub\":\"" + uid + "\",\"name\":\"" + name + "\",\"email\":\"" + email + "\"}";
        // The token has three dot-separated parts: a header naming no algorithm, the claims, and
        // an empty signature. Each part is URL-safe base64 without padding, see base64().
        String token = base64("{\"alg\":\"none\"}") + "." + base64(claims) + ".";
        GoogleSignInAccount account = GoogleSignInAccount.zaa(uid, token, email, name, null, null, null,
                Long.MAX_VALUE / 1000, uid, new HashSet<>());
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        // Lets the activity process the result it was just handed.
        waitFor(() -> false, 100);
    }

    /** Taps MASUK and opens the main activity the login screen starts, with the app's service bound. */
    public MumlaActivity enter(LoginActivity activity) {
        // The service must exist and answer binds before the tap, because the tap is what makes
        // the app bind to it.
        service = Robolectric.buildService(MumlaService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MumlaService.class),
                service.get().onBind(new Intent()));
        activity.findViewById(R.id.btn_enter).performClick();
        Intent[] main = new Intent[1];
        // getNextStartedActivity takes entries off the queue, so activities other than
        // MumlaActivity that were started in the meantime are dropped.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MumlaActivity.class.getName())) main[0] = next;
            return main[0] != null;
        }, 20000);
        return Robolectric.buildActivity(MumlaActivity.class, main[0]).setup().get();
    }

    /** From the launcher activity: sign in, MASUK, trust murmurd's certificate; returns the connected main activity. The watchers observe the service from before it connects. */
    public MumlaActivity connect(String name, IHumlaObserver... watchers) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "u-" + name, name, name + "@example.test");
        login.nicknameField.setText(name);
        MumlaActivity main = enter(login);
        // Observers are registered before the wait so they see the whole connect.
        for (IHumlaObserver watcher : watchers) service.get().registerObserver(watcher);
        waitConnected(main, () -> main.connectToServer(main.service.getTargetServer()));
        return main;
    }

    /**
     * Runs the main looper until the app is connected, trusting murmurd's certificate when asked. While a connect
     * has failed, {@code again} connects again every ten seconds, as a user would.
     */
    public boolean waitConnected(MumlaActivity main, Runnable again) {
        String untrusted = main.getString(R.string.untrusted_certificate);
        // The retry time is kept in an array because the lambda cannot reassign a captured local.
        long[] next = {System.currentTimeMillis() + 10000};
        return waitFor(() -> {
            // Service starts the app asks for while connecting are only delivered here, so this
            // runs on every pass.
            startRequestedService();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the dialog whose text contains the untrusted-certificate message is accepted.
            // Other dialogs are left showing.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && screenText(dialog.getWindow().getDecorView()).contains(untrusted)) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // A retry needs a bound service that is not connected, and fires at most once every 10
            // s.
            if (main.service != null && !main.service.isConnected() && System.currentTimeMillis() > next[0]) {
                next[0] = System.currentTimeMillis() + 10000;
                again.run();
            }
            return main.service != null && main.service.isConnected();
        }, 400000);
    }

    /** A plain second client (the service class outside the app) that trusts murmurd through the app's trust store; connected. */
    public MumlaService client(String name, String password, IHumlaObserver observer) {
        // Id -1 and port 64740 point at the same local murmurd the app uses. The trust store is
        // the file the app writes when it accepts murmurd's certificate, so the app must have
        // connected first.
        Intent intent = new Intent(MumlaService.ACTION_CONNECT)
                .putExtra("server", new Server(-1, "local", "127.0.0.1", 64740, name, password))
                .putExtra("trust_store", new File(app.getFilesDir(), "mumla-store.bks").getPath())
                .putExtra("trust_store_password", "").putExtra("trust_store_format", "BKS");
        // Building with an intent does not start the service, so onStartCommand is called by hand.
        MumlaService client = Robolectric.buildService(MumlaService.class, intent).create().get();
        if (observer != null) client.registerObserver(observer);
        client.onStartCommand(intent, 0, 1);
        // Gives up after 20 s with an AssertionError naming the client.
        if (!waitFor(client::isConnected, 20000)) throw new AssertionError(name + " did not connect");
        return client;
    }

    /** The tree row of an item (a channel or user), -1 if not shown. */
    public static int find(ChannelListAdapter adapter, Object item) {
        // Items are matched with equals(). The first matching row wins.
        for (int i = 0; i < adapter.rows.size(); i++) if (adapter.rows.get(i).item.equals(item)) return i;
        return -1;
    }

    /** A row as the channel tree shows it, bound by the tree's adapter. */
    public static RowViewHolder row(ChannelFragment tree, int position) {
        // View type 0 gives a fresh holder that is never attached to the list. Clicks on it still
        // reach the adapter's listeners.
        RowViewHolder holder = tree.adapter.createViewHolder(tree.list, 0);
        tree.adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Hands each service start the app asked for to the service. */
    public void startRequestedService() {
        Intent start;
        // Empties the queue of started services. This needs the controller that enter() sets up.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(start).startCommand(0, 1);
        }
    }

    /** Prints the texts a screen shows, one line each (the start command's output). */
    public static void show(String screen, View root) {
        System.out.println("== " + screen + " ==\n" + screenText(root));
    }

    /** The texts the screen shows, one line each. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    /**
     * Depth first, in child order. A view that is not VISIBLE is skipped with its whole subtree,
     * and empty texts add no line. Buttons are TextViews, so their labels are included.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The device's geocoder service: answers every lookup with {@link #address}, or fails as an unreachable service when it is null. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * This is static, so a value set in one test stays until it is reset.
         */
        public static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (address == null) throw new IOException("Service not Available");
            return Collections.singletonList(address);
        }
    }

    /** The device's image decoder for files (Robolectric's lacks the file-descriptor source of API 31+): reads the file as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class HostImageDecoder extends ShadowImageDecoder {
        @Implementation(minSdk = 31)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            // The file is read through the stream path, with a 16 KiB read buffer.
            return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
        }
    }

    /** The GIF view without its native decoder (the served package ships it for Android's ABIs only): shows the resource as a plain image. */
    @Implements(value = pl.droidsonroids.gif.GifImageView.class, isInAndroidSdk = false)
    public static class HostGifImageView extends org.robolectric.shadows.ShadowView {
        @org.robolectric.annotation.RealObject pl.droidsonroids.gif.GifImageView real;

        @Implementation
        protected void setImageResource(int resId) {
            // Loads the drawable the normal way, so the view shows the resource as a still image.
            real.setImageDrawable(real.getContext().getDrawable(resId));
        }
    }

    /** As murmurd's SuperUser: creates a permanent channel under the root (value: its id), or removes one (name null). */
    public static int admin(String name, int removeId) throws Exception {
        // The trust manager below accepts whatever certificate murmurd presents, so no trust store
        // is needed here.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { new X509TrustManager() {
            @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            @Override public void checkServerTrusted(X509Certificate[] chain, String authType) {}
            @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        } }, null);
        try (Socket socket = context.getSocketFactory().createSocket("127.0.0.1", 64740)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Mumble packs a version as major<<16 | minor<<8 | patch, so 0x10304 is 1.3.4.
            frame(out, 0, Mumble.Version.newBuilder().setVersion(0x10304).build());
            frame(out, 2, Mumble.Authenticate.newBuilder().setUsername("SuperUser").setPassword("superpw").build());
            // Reads frames until one of the two outcomes. No timeout is set, so a server that
            // never answers keeps this call blocked.
            while (true) {
                // Each frame is a 2-byte type and a 4-byte length, both big-endian, then the
                // payload. This mirrors frame().
                int type = in.readUnsignedShort();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (type == 5 && name == null) {
                    // Returns right after sending, without waiting for murmurd to confirm. The
                    // socket closes when the method returns.
                    frame(out, 6, Mumble.ChannelRemove.newBuilder().setChannelId(removeId).build());
                    return removeId;
                } else if (type == 5) {
                    // Parent 0 is the root channel.
                    frame(out, 7, Mumble.ChannelState.newBuilder().setParent(0).setName(name).build());
                } else if (type == 7 && name != null && name.equals(Mumble.ChannelState.parseFrom(data).getName())) {
                    return Mumble.ChannelState.parseFrom(data).getChannelId();
                }
            }
        }
    }

    private static void frame(DataOutputStream out, int type, MessageLite message) throws IOException {
        out.writeShort(type);
        // Length is the serialized size. Example: a 10-byte message goes out as 6 header bytes
        // plus 10.
        out.writeInt(message.getSerializedSize());
        out.write(message.toByteArray());
        out.flush();
    }

    private static String base64(String text) {
        // URL-safe, unpadded and unwrapped, as the dot-separated parts of the ID token need.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
