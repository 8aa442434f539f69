package app.room;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sahabatnusantara.app.R;

import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.service.MumlaService;

/**
 * Kick (kind 0) and ban (kind 1) buttons of the profile dialog: the dialog closes and the user
 * menu asks for the reason.
 */
public final class KickBanListener implements View.OnClickListener {
    public final RoomPageFragment page;
    public final AlertDialog dialog;
    public final MumlaService service;
    public final IUser user;
    public final int kind;

    public KickBanListener(RoomPageFragment page, AlertDialog dialog, MumlaService service, IUser user, int kind) {
        this.page = page;
        this.dialog = dialog;
        this.service = service;
        this.user = user;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Closed first, so the reason prompt is not covered by the profile.
        dialog.dismiss();
        // Every kind other than 0 is treated as a ban.
        new UserMenuHandler(page.getActivity(), user, service, page.getChildFragmentManager(), null)
                .handleMenuItem(kind == 0 ? R.id.context_kick : R.id.context_ban);
    }
}
