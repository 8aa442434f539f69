/*
 * Drives the public-server flow of the server list screen: load starts a PublicServerLoader, whose
 * result comes back to show or to showError. Picking a row opens a second dialog asking for a
 * username, whose Sambung and Simpan buttons pass the entry, the text field and the settings to
 * ActionClickListener2 with different codes.
 */
package app.serverlist;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import app.extras.ActionClickListener2;
import app.extras.DialogClickListener;
import m6.PublicServer;
import o6.ServerListFragment;
import se.talvitec.mumla.app.MumlaActivity;
import settings.AppSettings;

/**
 * Public server list of the server list screen: loads it (all countries, or the device's country
 * on request) and lets the user connect to an entry or save it, after asking for a username.
 */
public final class ServerHolder {
    public final ServerListFragment fragment;

    public ServerHolder(ServerListFragment fragment) {
        this.fragment = fragment;
    }

    public final void load() {
        // No country argument is passed, so the loader keeps every server.
        new PublicServerLoader(this).execute();
    }

    public final void show(List<PublicServer> servers) {
        // Each label is the name followed by the country code in brackets, so a server named Alpha
        // with code de shows as "Alpha (de)".
        String[] names = new String[servers.size()];
        for (int i = 0; i < names.length; i++) {
            PublicServer entry = servers.get(i);
            names[i] = entry.getName() + " (" + entry.countryCode + ")";
        }
        // The clicked index can be used on servers directly because names was filled in the same
        // order.
        new AlertDialog.Builder(fragment.activity)
                .setTitle("Server Publik")
                .setItems(names, (dialog, which) -> askUsername(servers.get(which)))
                .setPositiveButton("Negara Saya", new DialogClickListener(this, 6))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void showError(PublicServerLoader task) {
        // The retry button gets the failed task itself.
        new AlertDialog.Builder(fragment.activity)
                .setMessage("Daftar server publik tidak dapat dimuat.")
                .setPositiveButton("Coba Lagi", new DialogClickListener(task, 7))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void askUsername(PublicServer entry) {
        MumlaActivity activity = (MumlaActivity) fragment.activity;
        AppSettings settings = new AppSettings(activity);
        EditText username = new EditText(activity);
        // The stored default username is only a hint, so the field itself starts empty.
        username.setHint(settings.preferences.getString("defaultUsername", "Mumla_User"));
        new AlertDialog.Builder(activity)
                .setTitle(entry.getName())
                .setView(username)
                .setPositiveButton("Sambung", new ActionClickListener2(activity, username, entry, settings, 0))
                .setNeutralButton("Simpan", new ActionClickListener2(fragment, username, entry, settings, 2))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
