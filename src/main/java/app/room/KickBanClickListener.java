/*
 * Dialog button handler that passes the menu user's session, the text typed in the input field and
 * a ban-or-kick flag to the service's kickBanUser.
 */
package app.room;

import android.content.DialogInterface;
import android.widget.EditText;

import com.sahabatnusantara.app.R;

public final class KickBanClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final EditText input;
    public final UserMenuHandler host;

    public KickBanClickListener(final UserMenuHandler dialogHost, final EditText input, int actionId) {
        this.host = dialogHost;
        this.input = input;
        this.actionId = actionId;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The flag is true only when the listener was built with the context_ban menu id; any
        // other id sends false.
        host.service.kickBanUser(host.user.getSession(), this.input.getText().toString(), this.actionId == R.id.context_ban);
    }
}
