package app.room;

import android.view.View;

import se.talvitec.humla.model.IUser;

/**
 * "Lihat story" button of the profile dialog, for the own profile (kind 0) and for others (1).
 */
public final class ViewStoryListener implements View.OnClickListener {
    public final RoomPageFragment page;
    public final IUser user;
    public final int kind;

    public ViewStoryListener(RoomPageFragment page, IUser user, int kind) {
        this.page = page;
        this.user = user;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Both kinds open the story of the user given to this listener.
        page.showStory(user);
    }
}
