/*
 * Handles a tap in a user's bottom-sheet menu according to actionId, then closes the sheet. Most
 * ids pass a context-menu resource id to UserMenuHandler.handleMenuItem. Ids 2 and 3 toggle mute
 * and deafen through the handler's service, 4 shows the user's story, and 11 registers the user.
 * Any other id opens a full-screen dialog for sending a preset or custom message to this user. The
 * handler supplies the shared context, the service and the target user.
 */
package app.room;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sahabatnusantara.app.R;

import app.extras.ActionClickListener;
import app.extras.DismissClickListener;
import app.profile.CommentParser;
import se.talvitec.humla.model.IUser;

public final class UserMenuClickListener implements View.OnClickListener {

    public final int actionId;
    public final UserMenuHandler handler;
    public final BottomSheetDialog dialog;

    public UserMenuClickListener(UserMenuHandler handler, BottomSheetDialog dialog, int actionId) {
        this.actionId = actionId;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Every branch dismisses the sheet; in the default branch it is dismissed before the new
        // dialog is built.
        switch (actionId) {
            case 0:
                handler.handleMenuItem(R.id.context_local_mute);
                dialog.dismiss();
                break;
            case 1:
                handler.handleMenuItem(R.id.context_ignore_messages);
                dialog.dismiss();
                break;
            case 2:
                handler.service.onMuteToggled();
                dialog.dismiss();
                break;
            case 3:
                handler.service.onDeafenToggled();
                dialog.dismiss();
                break;
            case 4:
                UserMenuHandler userMenu = handler;
                IUser user = userMenu.user;
                // The story is pulled from the user's comment, and a null or blank result is
                // replaced by a fixed placeholder so the dialog never opens empty.
                String comment = CommentParser.getStory(user.getComment());
                if (comment == null || comment.trim().isEmpty()) {
                    comment = "Belum ada story.";
                }
                // The close button has a null listener, so clicking it just closes the dialog in
                // the builder's default way.
                new MaterialAlertDialogBuilder(userMenu.context)
                        .setTitle("Story " + user.getName())
                        .setMessage(comment)
                        .setPositiveButton("Tutup", null)
                        .show();
                dialog.dismiss();
                break;
            case 5:
                handler.handleMenuItem(R.id.context_mute);
                dialog.dismiss();
                break;
            case 6:
                handler.handleMenuItem(R.id.context_deafen);
                dialog.dismiss();
                break;
            case 7:
                handler.handleMenuItem(R.id.context_kick);
                dialog.dismiss();
                break;
            case 8:
                handler.handleMenuItem(R.id.context_ban);
                dialog.dismiss();
                break;
            case 9:
                handler.handleMenuItem(R.id.context_move);
                dialog.dismiss();
                break;
            case 10:
                handler.handleMenuItem(R.id.context_priority);
                dialog.dismiss();
                break;
            case 11:
                UserMenuHandler registerMenu = handler;
                // Registration is requested by the user's session id, and the toast is shown
                // straight after the call without waiting for any reply.
                registerMenu.service.HumlaSession().registerUser(registerMenu.user.getSession());
                Toast.makeText(
                        registerMenu.context,
                        registerMenu.user.getName() + " telah di-register permanen!",
                        Toast.LENGTH_SHORT
                ).show();
                dialog.dismiss();
                break;
            default:
                // The default branch builds the message dialog; any exception while inflating or
                // wiring it is logged, and no dialog is shown.
                UserMenuHandler colekMenu = handler;
                Context ctx = colekMenu.context;
                dialog.dismiss();
                try {
                    // The same targetUsers array instance is passed to both ActionClickListener
                    // instances below.
                    String[] targetUsers = new String[]{"Colek Colek!"};
                    // messageOptions holds the preset texts, and the first one is shown on the
                    // picker button at the start.
                    String[] messageOptions = new String[]{
                            "Colek Colek!",
                            "Hai, selamat siang!",
                            "Boleh kenalan gak?",
                            "Tes modul komunikasi!",
                            "Ada waktu luang?",
                            "Lagi sibuk gak?"
                    };

                    View colekView = LayoutInflater.from(ctx)
                            .inflate(R.layout.dialog_abialasyi_colek, null);
                    Button selectTargetButton = colekView
                            .findViewById(R.id.btn_select_target_user);
                    Button selectMessageButton = colekView
                            .findViewById(R.id.btn_select_message_template);
                    EditText editMessage = colekView
                            .findViewById(R.id.edt_custom_message);
                    Button cancelBtn = colekView
                            .findViewById(R.id.btn_colek_cancel);
                    Button submitBtn = colekView
                            .findViewById(R.id.btn_colek_submit);

                    // The target button shows the user's name and hands clicks to
                    // StoryActionClickListener with id 2.
                    selectTargetButton.setText(colekMenu.user.getName());
                    selectTargetButton.setOnClickListener(
                            new StoryActionClickListener(colekMenu, 2)
                    );

                    selectMessageButton.setText(messageOptions[0]);
                    // A full-screen theme with a transparent window background leaves only the
                    // inflated layout visible.
                    AlertDialog colekDialog = new AlertDialog.Builder(
                            ctx,
                            android.R.style.Theme_Black_NoTitleBar_Fullscreen
                    )
                            .setView(colekView)
                            .create();
                    if (colekDialog.getWindow() != null) {
                        colekDialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT)
                        );
                    }

                    // The picker listener gets the options and the button to update, and the
                    // submit listener gets the free-text field and the dialog; both carry the menu
                    // handler.
                    selectMessageButton.setOnClickListener(
                            new ActionClickListener(
                                    colekMenu,
                                    messageOptions,
                                    targetUsers,
                                    selectMessageButton,
                                    2
                            )
                    );
                    // Cancel closes the dialog through DismissClickListener.
                    cancelBtn.setOnClickListener(
                            new DismissClickListener(colekDialog, 3)
                    );
                    submitBtn.setOnClickListener(
                            new ActionClickListener(
                                    colekMenu,
                                    editMessage,
                                    targetUsers,
                                    colekDialog,
                                    3
                            )
                    );
                    colekDialog.show();
                } catch (Exception e) {
                    Log.e("UserMenu", "Error showing colek dialog", e);
                }
                break;
        }
    }
}
