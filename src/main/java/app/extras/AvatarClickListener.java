/*
 * Handles one click for three different actions chosen by mode. The types of target, extra and
 * user depend on mode. Mode 0 saves a display name to a database reference and, when the
 * activity's service has a target server, to the stored server record as well. Mode 1 shows a
 * given bitmap in an ImagePreviewDialog for a room page. Every other mode decodes avatar bytes and
 * shows them the same way from a user list adapter.
 */
package app.extras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import app.database.DatabaseReference;
import app.room.ImagePreviewDialog;
import app.room.RoomPageFragment;
import app.room.UserListAdapter;

import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.Server;
import se.talvitec.mumla.app.MumlaActivity;

public final class AvatarClickListener implements View.OnClickListener {
    /**
     * Decides both the branch and the casts in onClick, so passing objects of the wrong types for
     * a mode fails with ClassCastException only when clicked.
     */
    public final int mode;
    public final Object target;
    public final Object extra;
    public final Object user;

    /**
     * Takes target before mode, unlike the field order.
     */
    public AvatarClickListener(Object target, int mode, Object extra, Object user) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        Object dataRef = this.user;
        Object extra = this.extra;
        Object target = this.target;
        switch (mode) {
            case 0:
                MumlaActivity activity = (MumlaActivity) target;
                EditText etReset = (EditText) extra;
                DatabaseReference refReset = (DatabaseReference) dataRef;
                // Trimming makes a whitespace-only name count as empty. An empty name only shows a
                // toast and leaves the dialog open.
                String value2 = etReset.getText().toString().trim();
                if (value2.isEmpty()) {
                    Toast.makeText(activity, "Nama tidak boleh kosong", Toast.LENGTH_SHORT).show();
                } else {
                    // The "nama" child is written first, whether or not a server is available.
                    refReset.child("nama").setValue(value2);
                    // The server's username is changed and saved through activity.database only
                    // when both the service and its target server exist, and the toast tells which
                    // case ran.
                    if (activity.service != null && activity.service.getTargetServer() != null) {
                        Server serverReset = activity.service.getTargetServer();
                        serverReset.setUsername(value2);
                        activity.database.updateServer(serverReset);
                        Toast.makeText(activity, "Nama tersimpan! Server Mumble ter-update untuk login berikutnya.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "Nama tersimpan di Firebase!", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes only after a non-empty name was saved.
                    activity.nameDialog.dismiss();
                }
                break;
            case 1:
                RoomPageFragment fragment = (RoomPageFragment) target;
                Bitmap bitmap = (Bitmap) extra;
                IUser iuser = (IUser) dataRef;
                // ImagePreviewDialog takes a list, so the single bitmap is wrapped in one.
                ArrayList images = new ArrayList();
                images.add(bitmap);
                new ImagePreviewDialog(fragment.getActivity(), iuser.getName(), images).show();
                break;
            default:
                UserListAdapter adapter = (UserListAdapter) target;
                byte[] avatar = (byte[]) extra;
                IUser user = (IUser) dataRef;
                // A null or empty avatar does nothing. Bytes that decode to null show nothing, and
                // any exception while decoding or opening the dialog is swallowed.
                if (avatar != null && avatar.length > 0) {
                    try {
                        Bitmap bitmap2 = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
                        if (bitmap2 != null) {
                            ArrayList images2 = new ArrayList();
                            images2.add(bitmap2);
                            new ImagePreviewDialog(adapter.fragment.getActivity(), user.getName(), images2).show();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }
}
