package se.talvitec.mumla.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.sahabatnusantara.app.R;

import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
        // Android ships the BKS key store the app keeps its trusted certificates in.
        Security.addProvider(new BouncyCastleProvider());
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Taps the Google button and hands back a signed-in account whose ID token names the user. */
    public void signIn(LoginActivity activity, String uid, String name, String email) {
        activity.findViewById(R.id.btn_google_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String claims = "{\"sub\":\"" + uid + "\",\"name\":\"" + name + "\",\"email\":\"" + email + "\"}";
        String token = base64("{\"alg\":\"none\"}") + "." + base64(claims) + ".";
        GoogleSignInAccount account = GoogleSignInAccount.zaa(uid, token, email, name, null, null, null,
                Long.MAX_VALUE / 1000, uid, new HashSet<>());
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        waitFor(() -> false, 100);
    }

    /** Taps MASUK and opens the main activity the login screen starts, with the app's service bound. */
    public MumlaActivity enter(LoginActivity activity) {
        service = Robolectric.buildService(MumlaService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MumlaService.class),
                service.get().onBind(new Intent()));
        activity.findViewById(R.id.btn_enter).performClick();
        Intent[] main = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MumlaActivity.class.getName())) main[0] = next;
            return main[0] != null;
        }, 20000);
        return Robolectric.buildActivity(MumlaActivity.class, main[0]).setup().get();
    }

    /** The whole start path: login, sign-in, MASUK as the nickname, trust murmurd's certificate, connected. */
    public MumlaActivity connect(String uid, String nickname) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        signIn(login, uid, nickname, uid + "@example.test");
        login.nicknameField.setText(nickname);
        MumlaActivity main = enter(login);
        waitConnected(main, () -> main.connectToServer(main.service.getTargetServer()));
        return main;
    }

    /**
     * Runs the main looper until the app is connected, trusting murmurd's certificate when asked. murmurd may refuse
     * local connects a while (its autoban): then {@code again} connects again every ten seconds, as a user would.
     */
    public boolean waitConnected(MumlaActivity main, Runnable again) {
        String untrusted = main.getString(R.string.untrusted_certificate);
        long[] next = {System.currentTimeMillis() + 10000};
        return waitFor(() -> {
            startRequestedService();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()
                    && screenText(dialog.getWindow().getDecorView()).contains(untrusted)) {
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
            if (main.service != null && !main.service.isConnected() && System.currentTimeMillis() > next[0]) {
                next[0] = System.currentTimeMillis() + 10000;
                again.run();
            }
            return main.service != null && main.service.isConnected();
        }, 400000);
    }

    /** Hands each service start the app asked for to the service. */
    public void startRequestedService() {
        Intent start;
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

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
