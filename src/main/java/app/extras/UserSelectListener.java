/*
 * Handles a pick in a list dialog. The picked position reads an index and an id from parallel
 * arrays, and a KoinRewardCallback carrying them is registered on the signed-in user's node under
 * "Users".
 */
package app.extras;

import android.content.DialogInterface;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;
import app.database.DatabaseProvider;
import app.database.DatabaseReference;

import se.talvitec.mumla.app.MumlaActivity;

public final class UserSelectListener implements DialogInterface.OnClickListener {
    public final MumlaActivity activity;
    /**
     * indices and ids line up with the dialog's items, so each needs at least as many entries as
     * items; otherwise ArrayIndexOutOfBoundsException is thrown.
     */
    public final int[] indices;
    public final long[] ids;
    public final String[] names;
    public final FirebaseUser model;
    public final TextView view;

    public UserSelectListener(MumlaActivity activity, int[] indices, long[] ids, FirebaseUser model, String[] names, TextView view) {
        this.activity = activity;
        this.indices = indices;
        this.ids = ids;
        this.model = model;
        this.names = names;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int requestCodeCreateDatabase = MumlaActivity.REQUEST_CODE_CREATE_DATABASE;
        int index = this.indices[which];
        long id = this.ids[which];
        DatabaseReference dbUsersRoom = DatabaseProvider.getInstance().getReference("Users");
        String idUserRoom = this.model.getUid();
        DatabaseReference userRoom = dbUsersRoom.child(idUserRoom);
        // Besides the looked-up index and id, the callback gets the whole names array, the raw
        // position and the view to update.
        KoinRewardCallback hapusTask = new KoinRewardCallback(this.activity, index, userRoom, id, this.names, which, this.view, this.model);
        // KoinRewardCallback is registered with addListener on Users/<uid> and receives all the
        // context it needs.
        userRoom.addListener(hapusTask);
    }
}
