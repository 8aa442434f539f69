/*
 * Toggles the own self-mute or self-deafen through MumlaService and relabels the dialog's buttons.
 * The new state is predicted from the user's flags before the toggle call, and both labels follow
 * that prediction without reading the state back.
 */
package app.room;

import android.view.View;
import android.widget.Button;

import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.service.MumlaService;

/**
 * Self mute (kind 0) and self deafen (kind 1) buttons of the own profile dialog. Deafening also
 * mutes and unmuting also undeafens, so both labels are updated.
 */
public final class MuteDeafenListener implements View.OnClickListener {
    public final RoomPageFragment page;
    public final IUser user;
    public final Button muteButton;
    public final Button deafenButton;
    public final int kind;

    public MuteDeafenListener(RoomPageFragment page, IUser user, Button muteButton, Button deafenButton, int kind) {
        this.page = page;
        this.user = user;
        this.muteButton = muteButton;
        this.deafenButton = deafenButton;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // If no service is bound, the click does nothing.
        MumlaService service = (MumlaService) page.getMumlaService();
        if (service == null) return;
        if (kind == 0) {
            // The prediction is taken before the toggle. For example, not self-muted gives muted
            // true and the label "Unmute".
            boolean muted = !user.isSelfMuted();
            service.onMuteToggled();
            muteButton.setText(muted ? "Unmute" : "Mute");
            // Unmuting also undeafens, so the deafen label is reset.
            if (!muted) deafenButton.setText("Deafen");
        } else {
            boolean deafened = !user.isSelfDeafened();
            service.onDeafenToggled();
            deafenButton.setText(deafened ? "Undeafen" : "Deafen");
            // Deafening also mutes, so the mute label switches to "Unmute".
            if (deafened) muteButton.setText("Unmute");
        }
    }
}
