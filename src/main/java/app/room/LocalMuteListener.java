package app.room;

import android.view.View;
import android.widget.Button;

import se.talvitec.humla.model.IUser;

/**
 * Local mute (kind 0) and ignore-messages (kind 1) toggles of the profile dialog; they affect only
 * this device. The page then stores the change for a registered user.
 */
public final class LocalMuteListener implements View.OnClickListener {
    public final RoomPageFragment page;
    public final IUser user;
    public final Button button;
    public final int kind;

    public LocalMuteListener(RoomPageFragment page, IUser user, Button button, int kind) {
        this.page = page;
        this.user = user;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Every kind other than 0 toggles ignore.
        if (kind == 0) {
            user.setLocalMuted(!user.isLocalMuted());
            // Read after the toggle, so the label offers the opposite action.
            button.setText(user.isLocalMuted() ? "Unmute Lokal" : "Mute Lokal");
        } else {
            user.setLocalIgnored(!user.isLocalIgnored());
            button.setText(user.isLocalIgnored() ? "Berhenti Abaikan" : "Abaikan Pesan");
        }
        // Called for both kinds after the flag has changed.
        page.onUserChanged(user);
    }
}
