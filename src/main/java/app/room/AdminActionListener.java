/*
 * Runs one admin action on a user from the profile dialog, picked by kind, through the
 * MumlaService, and then closes the dialog. Each toggle reads the user's current flag and sends
 * the opposite value.
 */
package app.room;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.service.MumlaService;

/**
 * Admin buttons of the profile dialog: 0 priority speaker, 1 register, 2 reset comment, 3 server
 * mute, 4 server deafen (each a toggle where it can be). The dialog closes afterwards.
 */
public final class AdminActionListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final MumlaService service;
    public final IUser user;
    public final int kind;

    public AdminActionListener(AlertDialog dialog, MumlaService service, IUser user, int kind) {
        this.dialog = dialog;
        this.service = service;
        this.user = user;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        int session = user.getSession();
        switch (kind) {
            case 0:
                service.setPrioritySpeaker(session, !user.isPrioritySpeaker());
                break;
            case 1:
                service.registerUser(session);
                break;
            case 2:
                service.setUserComment(session, "");
                break;
            case 3:
                // The new mute value is true only when the user is neither muted nor suppressed.
                // For example, muted false with suppressed true sends mute false, and the deafen
                // state is passed on unchanged.
                service.setMuteDeafState(session, !user.isMuted() && !user.isSuppressed(), user.isDeafened());
                break;
            // This branch covers kind 4 and any other value. It flips deafen and keeps the current
            // mute.
            default:
                service.setMuteDeafState(session, user.isMuted(), !user.isDeafened());
                break;
        }
        // The dialog is dismissed after every kind, including the default branch.
        dialog.dismiss();
    }
}
