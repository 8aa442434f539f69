/*
 * Handles the buttons of a per-user action dialog, choosing the action by the mode fixed at
 * construction. Mode 0, and any mode other than 1, first dismisses that dialog. It then opens a
 * MaterialAlertDialogBuilder prompt whose EditText is handed to a MessageSendListener, with mode 0
 * for the story edit and mode 1 for the private message. Mode 1 sends a text message straight to
 * the user's session over the connected Humla session and reports the outcome with a toast.
 */
package app.room;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.profile.CommentParser;

import se.talvitec.humla.model.IUser;

public final class UserActionListener implements View.OnClickListener {
    // 0: edit story, 1: poke user, other: send private chat
    public final int mode;
    public final RoomPageFragment fragment;
    public final AlertDialog dialog;
    public final IUser user;

    public UserActionListener(RoomPageFragment fragment, AlertDialog dialog, IUser user, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.dialog = dialog;
        this.user = user;
    }

    /**
     * This constructor is a shortcut for mode 1 and takes the user before the dialog, the reverse
     * of the four-argument constructor's order.
     */
    public UserActionListener(RoomPageFragment fragment, IUser user, AlertDialog dialog) {
        this.mode = 1;
        this.fragment = fragment;
        this.user = user;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                RoomPageFragment f = this.fragment;
                EditText input = new EditText(f.getActivity());
                input.setHint("Ketik story baru...");
                // Converts 16 dp to pixels, for example 32 px at a density of 2.0, and applies it
                // to all four sides.
                int p = (int) (16 * f.getResources().getDisplayMetrics().density);
                input.setPadding(p, p, p, p);
                IUser targetUser = this.user;
                // The field starts with the user's current comment after passing it through
                // CommentParser.getStory.
                input.setText(CommentParser.getStory(targetUser.getComment()));
                new MaterialAlertDialogBuilder(f.getActivity())
                        .setTitle("Ubah Story")
                        .setView(input)
                        .setPositiveButton("Simpan", new MessageSendListener(f, input, targetUser, 0))
                        .setNegativeButton("Batal", null)
                        .show();
                break;
            case 1:
                IUser user = this.user;
                AppCompatDialog dialog = this.dialog;
                RoomPageFragment fragment = this.fragment;
                // The send needs a service that reports itself connected. Otherwise only the
                // not-connected toast is shown and the dialog stays open.
                if (fragment.getMumlaService() != null && fragment.getMumlaService().isConnected()) {
                    try {
                        // The sent text starts with a prefix that ChatLogObserver drops. If it
                        // comes back through onMessageLogged, it is not shown in the chat log.
                        fragment.getMumlaService().HumlaSession().sendUserTextMessage(user.getSession(), "[COLEK] Colek Colek!");
                        Toast.makeText(fragment.getActivity(), "Berhasil mencolek " + user.getName(), Toast.LENGTH_SHORT).show();
                        // The dialog is dismissed only after a successful send. A failure keeps it
                        // open and shows the exception's message in a toast.
                        dialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(fragment.getActivity(), "Gagal mencolek: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(fragment.getActivity(), "Tidak tersambung ke server", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                this.dialog.dismiss();
                RoomPageFragment f2 = this.fragment;
                // Unlike mode 0, this path checks for a detached fragment. Its padding is fixed in
                // raw pixels rather than scaled by density.
                if (f2.getActivity() != null) {
                    EditText input2 = new EditText(f2.getActivity());
                    input2.setHint("Ketik pesan di sini...");
                    input2.setPadding(40, 30, 40, 30);
                    IUser targetUser2 = this.user;
                    new MaterialAlertDialogBuilder(f2.getActivity())
                            .setTitle("Kirim Chat ke " + targetUser2.getName())
                            .setView(input2)
                            .setPositiveButton("KIRIM", new MessageSendListener(f2, input2, targetUser2, 1))
                            .setNegativeButton("BATAL", null)
                            .show();
                }
                break;
        }
    }
}
