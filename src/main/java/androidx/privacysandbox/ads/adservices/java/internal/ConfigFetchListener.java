package androidx.privacysandbox.ads.adservices.java.internal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import se.talvitec.mumla.app.LoginActivity;
import serverconfig.ConfigInstance;

/**
 * Completion listener selected by kind; kind 8 fills the login screen's server host and port from
 * the fetched config and enables the enter button.
 */
public final class ConfigFetchListener implements OnCompleteListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ConfigFetchListener(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onComplete(Task task) {
        // onComplete runs for success and failure alike and task is never read, so the config
        // values are applied either way.
        LoginActivity activity = (LoginActivity) target;
        ConfigInstance config = (ConfigInstance) arg;
        activity.serverHostField.setText(config.getString("server_host"));
        activity.serverPortField.setText(config.getString("server_port"));
        // The button is enabled only after both fields have been filled.
        activity.enterButton.setEnabled(true);
        activity.enterButton.setText("MASUK");
    }
}
