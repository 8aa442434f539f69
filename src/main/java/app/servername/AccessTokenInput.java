package app.servername;

import android.app.Activity;
import android.widget.TextView;

import app.room.TokenListFragment;
import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * Input of the "add access token" dialog of the token list; the token is kept for the connected
 * server when that server is saved.
 */
public final class AccessTokenInput {
    public final Activity activity;
    public final TextView inputField;
    public final TokenListFragment list;

    public AccessTokenInput(Activity activity, TextView inputField, TokenListFragment list) {
        this.activity = activity;
        this.inputField = inputField;
        this.list = list;
    }

    public final void submit(IHumlaService service, String token) {
        // Ignores input when there is no service or the token is blank or only whitespace.
        if (service == null || token.trim().isEmpty()) return;
        Server server = service.getTargetServer();
        // Tokens are stored per saved server id, so an unsaved server gets none.
        if (server == null || !server.isSaved()) return;
        ((MumlaActivity) activity).database.addAccessToken(server.getId(), token.trim());
        list.tokens.add(token.trim());
        list.adapter.notifyDataSetChanged();
    }
}
