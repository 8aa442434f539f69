/*
 * Builds a dialog from its arguments. With "editing" false, it shows the comment as a message with
 * a close button. With "editing" true, it puts the comment in an editable field, and on save sends
 * the new text through the activity's connected service for the user whose session id is in
 * "session".
 */
package app.comment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import se.talvitec.humla.IHumlaService;
import se.talvitec.mumla.app.MumlaActivity;

/**
 * Shows a user's comment (argument "comment") read-only, or with "editing" set lets it be changed
 * and saves it for the user of argument "session".
 */
public class CommentDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Set only in editing mode, which is the only mode that registers this fragment as a button
     * listener, so onClick never sees it null.
     */
    public EditText commentField;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String comment = args.getString("comment");
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        if (args.getBoolean("editing")) {
            commentField = new EditText(requireContext());
            commentField.setText(comment);
            builder.setTitle("Ubah Komentar").setView(commentField)
                    .setPositiveButton("Simpan", this)
                    .setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setTitle("Komentar").setMessage(comment == null ? "" : comment)
                    .setPositiveButton("Tutup", null);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IHumlaService service = ((MumlaActivity) requireActivity()).service;
        // With no service or no connection, the edited text is dropped without notice.
        if (service != null && service.isConnected()) {
            // getInt gives 0 when no "session" argument was set.
            service.HumlaSession().setUserComment(requireArguments().getInt("session"), commentField.getText().toString());
        }
    }
}
