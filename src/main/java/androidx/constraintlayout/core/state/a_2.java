package androidx.constraintlayout.core.state;

import app.room.RoomPageFragment;
import app.room.UserSelectCallback;
import se.talvitec.humla.model.IUser;

/**
 * Callback object whose meaning depends on the kind; kind 7 hands a changed user back to its room
 * page.
 */
public final class a_2 implements UserSelectCallback {
    public final int kind;
    public final Object target;

    public a_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * target must be a RoomPageFragment whatever the kind; any other type throws
     * ClassCastException here.
     */
    @Override
    public final void onUserSelected(IUser user) {
        ((RoomPageFragment) target).onUserChanged(user);
    }
}
