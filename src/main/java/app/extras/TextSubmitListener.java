/*
 * Handles confirm in a text-entry dialog. The entered text is trimmed, an empty text is rejected
 * with a toast, and otherwise a CustomIdPurchase listener is attached to the signed-in user's node
 * under "Users".
 */
package app.extras;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;
import app.database.DatabaseProvider;
import app.database.DatabaseReference;

import se.talvitec.mumla.app.MumlaActivity;

public final class TextSubmitListener implements DialogInterface.OnClickListener {
    public final MumlaActivity activity;
    public final EditText text;
    /**
     * Only its uid is used, to pick the user's node.
     */
    public final FirebaseUser model;
    public final int index;
    /**
     * index and timestamp are not read here, only passed on to CustomIdPurchase.
     */
    public final long timestamp;

    public TextSubmitListener(MumlaActivity activity, EditText text, FirebaseUser model, int index, long timestamp) {
        this.activity = activity;
        this.text = text;
        this.model = model;
        this.index = index;
        this.timestamp = timestamp;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int requestCodeCreateDatabase = MumlaActivity.REQUEST_CODE_CREATE_DATABASE;
        String customId = this.text.getText().toString().trim();
        if (customId.isEmpty()) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, "Teks tidak boleh kosong!", 0).show();
            return;
        }
        DatabaseReference dbUsers = DatabaseProvider.getInstance().getReference("Users");
        // The model's uid picks the Users child.
        String idUser = this.model.getUid();
        DatabaseReference userRef = dbUsers.child(idUser);
        // Each confirm builds and registers a new listener, so confirming twice adds two.
        CustomIdPurchase purchaseListener = new CustomIdPurchase(this.activity, this.index, userRef, customId, this.timestamp);
        // CustomIdPurchase is registered with addListener on Users/<uid> and receives the
        // trimmed text, index and timestamp.
        userRef.addListener(purchaseListener);
    }
}
