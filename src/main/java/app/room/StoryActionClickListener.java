/*
 * Click handler in a user menu whose actionId picks the reaction. Id 1 opens a dialog to edit the
 * menu user's story, id 2 shows a toast naming that user as the locked recipient, and 0 or any
 * other id shows one fixed toast. The edit dialog pre-fills an EditText with the story parsed from
 * the user's comment, and the Simpan button hands that field and the host to StoryEditListener.
 */
package app.room;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.extras.StoryEditListener;
import app.profile.CommentParser;

public final class StoryActionClickListener implements View.OnClickListener {
    public final UserMenuHandler host;
    public final int actionId;

    public StoryActionClickListener(final UserMenuHandler dialogHost, int actionId) {
        this.actionId = actionId;
        this.host = dialogHost;
    }

    @Override
    public void onClick(final View view) {
        switch (this.actionId) {
            case 0:
                Toast.makeText(this.host.context, "Fitur ini masih dalam pengembangan", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                final UserMenuHandler host = this.host;
                final EditText input = new EditText(host.context);
                input.setHint("Ketik story baru...");
                // Converts 16 dp to pixels; for example, density 2.0 gives 32 px of padding on
                // every side.
                final int padding = (int) (host.context.getResources().getDisplayMetrics().density * 16.0f);
                input.setPadding(padding, padding, padding, padding);
                // Pre-fills the current story so the user edits it rather than retyping it.
                input.setText(CommentParser.getStory(host.user.getComment()));

                new MaterialAlertDialogBuilder(host.context)
                        .setTitle("Ubah Story")
                        .setView(input)
                        .setPositiveButton("Simpan", new StoryEditListener(5, host, input))
                        .setNegativeButton("Batal", null)
                        .show();
                return;
            case 2:
                final UserMenuHandler owner = this.host;
                Toast.makeText(owner.context, "Penerima sudah dikunci ke " + owner.user.getName(), Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(this.host.context, "Fitur ini masih dalam pengembangan", Toast.LENGTH_SHORT).show();
        }
    }
}
