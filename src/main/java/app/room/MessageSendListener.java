/*
 * Handles OK on a text prompt from the room page. It checks the connection first and shows a toast
 * when offline. Kind 0 rebuilds the user's comment with CommentParser around the typed story, sets
 * it as the own session's comment and stores it in the default shared preferences. Any other kind
 * sends non-blank text as a private message to the user. An exception from any step becomes a
 * "Gagal" toast with its message.
 */
package app.room;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import app.profile.CommentParser;
import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.service.IMumlaService;

/**
 * Positive button of the profile dialog's text prompts: kind 0 saves the typed story into the own
 * comment (keeping the other comment fields), kind 1 sends the text as a private message.
 */
public final class MessageSendListener implements DialogInterface.OnClickListener {
    public final RoomPageFragment page;
    public final EditText input;
    public final IUser user;
    public final int kind;

    public MessageSendListener(RoomPageFragment page, EditText input, IUser user, int kind) {
        this.page = page;
        this.input = input;
        this.user = user;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IMumlaService service = page.getMumlaService();
        String text = input.getText().toString();
        if (service == null || !service.isConnected()) {
            Toast.makeText(page.getActivity(), "Tidak tersambung ke server", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (kind == 0) {
                String comment = user.getComment();
                // The other comment fields are read from this dialog's user. The result is always
                // written to the own session's id.
                String formatted = CommentParser.buildComment(CommentParser.getAddress(comment), text,
                        CommentParser.isPremium(comment), CommentParser.getDiamonds(comment),
                        CommentParser.getCoins(comment), CommentParser.getCustomId(comment));
                service.HumlaSession().setUserComment(service.HumlaSession().getSessionId(), formatted);
                // This is saved only after setUserComment returns. If that call throws, the
                // preference is not changed.
                PreferenceManager.getDefaultSharedPreferences(page.getActivity()).edit()
                        .putString("saved_user_comment", formatted).apply();
                Toast.makeText(page.getActivity(), "Story berhasil disimpan", Toast.LENGTH_SHORT).show();
            } else if (!text.trim().isEmpty()) {
                service.HumlaSession().sendUserTextMessage(user.getSession(), text);
                Toast.makeText(page.getActivity(), "Pesan terkirim ke " + user.getName(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(page.getActivity(), "Gagal: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
