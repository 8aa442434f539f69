package app.dispatch;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.database.DatabaseProvider;
import app.database.DatabaseReference;
import app.room.ChannelListFragment;
import app.room.RoomPageFragment;

/**
 * Timed task of a room screen. Kind 8 (swipe-room screen, run two hours after it resumed) grants
 * the stay bonus: MultiFunctionHandler kind 21 reads the user's koin and adds 1000. Kind 9 (room
 * page) refreshes the page every five seconds while it is resumed.
 */
public final class RefreshTask implements Runnable {
    public static final long ROOM_REFRESH_MS = 5000L;
    public final Object owner;
    public final int kind;

    public RefreshTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8: {
                ChannelListFragment fragment = (ChannelListFragment) owner;
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // No signed-in user means no bonus read; kind 8 never reposts itself, so it runs
                // at most once per post.
                if (user == null) return;
                DatabaseReference userRef = DatabaseProvider.getInstance().getReference("Users").child(user.getUid());
                userRef.child("koin").addListener(new MultiFunctionHandler(new RoomListener(fragment), 21, userRef, false));
                return;
            }
            // Any kind other than 8 is treated as the room page, and owner must then be a
            // RoomPageFragment.
            default: {
                RoomPageFragment page = (RoomPageFragment) owner;
                page.refreshRoom();
                // The same instance reposts itself every five seconds until it is removed from
                // page.handler.
                page.handler.postDelayed(this, ROOM_REFRESH_MS);
                return;
            }
        }
    }
}
