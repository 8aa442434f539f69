/*
 * Handles clicks for several in-app dialogs. The int kind set at construction decides how the four
 * untyped fields are cast and what a click does. Kind 0 checks an amount typed into a text field
 * and, once a Firebase user is signed in, attaches a CoinExchangeListener to that user's record
 * under "Users". Kind 1 stores the chosen gift and recipient on a ChannelListFragment, closes the
 * gift sheet and schedules a delayed RoomActionRunnable. Kind 2 opens a message-template picker,
 * and any other kind sends a "[COLEK]" text message to a user.
 */
package app.extras;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import app.database.DatabaseReference;
import app.database.DatabaseProvider;
import com.sahabatnusantara.app.R;

import java.util.ArrayList;

import app.room.ChannelListFragment;
import app.room.PanelClickListener;
import app.room.RoomActionRunnable;
import app.room.UserMenuHandler;

import se.talvitec.humla.model.IUser;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, 2, or anything else for the default branch.
     */
    public final int kind;
    /**
     * What these hold depends on kind, and onClick casts them without checks. A caller that passes
     * the wrong types for its kind gets a ClassCastException on the first click.
     */
    public final Object owner, primary, secondary;
    public final KeyEvent.Callback callback;

    /**
     * General constructor. Its parameter order (owner, primary, secondary, callback, kind) differs
     * from the kind-1 constructor below, so arguments must be matched by meaning rather than by
     * position.
     */
    public ActionClickListener(final Object owner, final Object primary, final Object secondary, final KeyEvent.Callback callback, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
        this.callback = callback;
    }

    /**
     * Shortcut for kind 1. The Spinner is stored in callback, which works because View implements
     * KeyEvent.Callback. The user list goes to primary and the bottom sheet to secondary.
     */
    public ActionClickListener(final ChannelListFragment owner, final Spinner callback, final ArrayList primary, final BottomSheetDialog secondary) {
        this.kind = 1;
        this.owner = owner;
        this.callback = callback;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {

            case 0 -> {
                se.talvitec.mumla.app.MumlaActivity activity = (se.talvitec.mumla.app.MumlaActivity) owner;
                final EditText et             = (EditText) primary;
                final Runnable updateKoinDtb  = (Runnable) secondary;
                final Spinner spinner         = (Spinner)  callback;

                // A missing EditText counts as empty input and gets the same prompt toast.
                String val = (et != null) ? et.getText().toString().trim() : "";
                if (val.isEmpty()) {
                    Toast.makeText(activity, "Silakan masukkan jumlah!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Developer/Admin Mode: Beri Koin & Diamond Unlimited + VIP Permanen
                if (val.equalsIgnoreCase("YOUR_DEV_CODE") || val.equalsIgnoreCase("admin@site.example")) {
                    // The two special values are compared ignoring case and are checked before any
                    // numeric parse. With a signed-in user they write koin, diamond, VIP and
                    // vip_expiry straight onto the user's record and refresh the display through
                    // updateKoinDtb. Without a user they only show the login hint.
                    com.google.firebase.auth.FirebaseUser currentUser =
                            com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser();
                    if (currentUser != null) {
                        DatabaseReference userRef = DatabaseProvider.getInstance()
                                .getReference("Users").child(currentUser.getUid());
                        userRef.child("koin").setValue(999999999);
                        userRef.child("diamond").setValue(999999999);
                        userRef.child("VIP").setValue(true);
                        userRef.child("vip_expiry").setValue(4102444800000L);
                        Toast.makeText(activity, "Developer Mode Activated! Koin, Diamond, & VIP Permanent.", Toast.LENGTH_LONG).show();
                        updateKoinDtb.run();
                    } else {
                        Toast.makeText(activity, "Harap Login Google di menu Profil terlebih dahulu!", Toast.LENGTH_LONG).show();
                    }
                    // The input is cleared whether or not a user was signed in, so the special
                    // value does not stay in the field.
                    if (et != null) et.setText("");
                    return;
                }

                try {
                    // For example, "50" gives 50. Text such as "abc", or a number beyond int range
                    // like "3000000000", throws NumberFormatException, which the catch below turns
                    // into a toast.
                    int amount = Integer.parseInt(val);
                    // Zero and negative amounts are rejected before any database access.
                    if (amount <= 0) {
                        Toast.makeText(activity, "Jumlah tidak valid!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The spinner position is passed on as the exchange direction. It falls back
                    // to 0 when there is no spinner, and CoinExchangeListener decides what each
                    // position means.
                    int direction = (spinner != null) ? spinner.getSelectedItemPosition() : 0;

                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    if (currentUser == null) {
                        Toast.makeText(activity, "Anda belum login!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DatabaseReference userRef = DatabaseProvider.getInstance()
                            .getReference("Users").child(currentUser.getUid());
                    // The exchange itself is left to CoinExchangeListener. It is given the
                    // activity, direction, amount, the user's reference, the input field and the
                    // refresh callback.
                    userRef.addListener(new CoinExchangeListener(
                        activity, direction, amount, userRef, et, updateKoinDtb
                    ));
                } catch (NumberFormatException e) {
                    Toast.makeText(activity, "Format angka tidak valid!", Toast.LENGTH_SHORT).show();
                }
            }

            case 1 -> {
                final ChannelListFragment fragment = (ChannelListFragment) owner;
                final Spinner spinner = (Spinner) callback;
                final java.util.ArrayList<IUser> users = (java.util.ArrayList<IUser>) primary;
                final BottomSheetDialog sawerDialog = (BottomSheetDialog) secondary;
                final android.os.Handler handler = fragment.mainHandler;

                // A null spinner or an empty user list stops here with a toast. A null list would
                // throw instead, because users.isEmpty() is called on it.
                if (spinner == null || users.isEmpty()) {
                    Toast.makeText(fragment.getActivity(), "Tidak ada pengguna lain di room ini untuk disawer", Toast.LENGTH_SHORT).show();
                    return;
                }

                int selectedUserIndex = spinner.getSelectedItemPosition();
                // A position outside the list, such as -1 when nothing is selected, is ignored
                // without a message.
                if (selectedUserIndex < 0 || selectedUserIndex >= users.size()) return;

                IUser targetUser = users.get(selectedUserIndex);
                String giftName = "";
                int pts = 0;
                int cost = 0;
                int giftIcon = 0;
                // The clicked view's id alone decides which gift, price and icon are used.
                int id = view.getId();

                // Hadiah premium ini belum bisa dikirim
                if (id == R.id.btn_gift_mahkota || id == R.id.btn_gift_mobil || id == R.id.btn_gift_kastil
                        || id == R.id.btn_gift_alam_semesta || id == R.id.btn_gift_jet) {
                    // These five ids return before the mapping below. Of the diamond-priced gifts,
                    // only btn_gift_naga gets past this point and reaches the fragment fields.
                    Toast.makeText(fragment.getActivity(), "Fitur hadiah ini masih dalam pengembangan!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // pts becomes the fragment's koinPrice and cost its diamondPrice. For example,
                // Kopi gives koinPrice 10 and diamondPrice 0, and naga gives koinPrice 0 and
                // diamondPrice 50000. An id that matches no branch leaves an empty name and zero
                // prices and icon.
                if (id == R.id.btn_gift_rose) { pts = 1; giftName = "Mawar"; giftIcon = R.drawable.ic_gift_rose; }
                else if (id == R.id.btn_gift_cendol) { pts = 1; giftName = "Cendol"; giftIcon = R.drawable.ic_gift_heart; }
                else if (id == R.id.btn_gift_coffee) { pts = 10; giftName = "Kopi"; giftIcon = R.drawable.ic_gift_coffee; }
                else if (id == R.id.btn_gift_bakso) { pts = 20; giftName = "Bakso"; giftIcon = R.drawable.ic_gift_heart; }
                else if (id == R.id.btn_gift_sate) { pts = 30; giftName = "Sate"; giftIcon = R.drawable.ic_gift_heart; }
                else if (id == R.id.btn_gift_slap) { pts = 50; giftName = "Tamparan"; giftIcon = R.drawable.ic_gift_slap; }
                else if (id == R.id.btn_gift_punch) { pts = 100; giftName = "Pukulan"; giftIcon = R.drawable.ic_gift_punch; }
                else if (id == R.id.btn_gift_kiss) { pts = 150; giftName = "Ciuman"; giftIcon = R.drawable.ic_gift_kiss; }
                else if (id == R.id.btn_gift_gitar) { pts = 200; giftName = "Gitar"; giftIcon = R.drawable.ic_gift_heart; }
                else if (id == R.id.btn_gift_mahkota) { pts = 0; cost = 1000; giftName = "Mahkota"; giftIcon = R.drawable.ic_gift_heart; }
                else if (id == R.id.btn_gift_jet) { pts = 0; cost = 5000; giftName = "Jet Pribadi"; giftIcon = R.drawable.ic_gift_heart; }
                else if (id == R.id.btn_gift_mobil) { pts = 0; cost = 10000; giftName = "Mobil Mewah"; giftIcon = R.drawable.ic_gift_heart; }
                else if (id == R.id.btn_gift_kastil) { pts = 0; cost = 20000; giftName = "Kastil"; giftIcon = R.drawable.ic_gift_heart; }
                else if (id == R.id.btn_gift_naga) { pts = 0; cost = 50000; giftName = "Singa"; giftIcon = R.drawable.ic_gift_heart; }
                else if (id == R.id.btn_gift_alam_semesta) { pts = 0; cost = 100000; giftName = "Alam Semesta"; giftIcon = R.drawable.ic_gift_heart; }

                // The selection is kept on the fragment, and the sawer button's new listener and
                // the delayed task are both built from that fragment.
                fragment.selectedUser = targetUser;
                fragment.koinPrice = pts;
                fragment.diamondPrice = cost;
                fragment.selectedGift = giftName;
                fragment.giftAnimId = giftIcon;

                sawerDialog.dismiss();

                ImageView sawer = fragment.sawerButton;
                if (sawer != null) {
                    // A zero icon, which happens when no gift branch matched, leaves the button's
                    // current image unchanged.
                    if (fragment.giftAnimId != 0) sawer.setImageResource(fragment.giftAnimId);
                    sawer.setOnClickListener(new PanelClickListener(fragment, 1));

                    // Removing the earlier task first means repeated picks leave only one pending
                    // task. Each new pick restarts the 5000 ms delay.
                    if (fragment.pendingTask != null) handler.removeCallbacks(fragment.pendingTask);
                    fragment.pendingTask = new RoomActionRunnable(fragment, 1);
                    handler.postDelayed(fragment.pendingTask, 5000);
                }
            }

            // Kind 2 shows the emoji strings as list items. DialogClickListener2 receives the
            // matching messages array, the emojis and the button, and handles the picked item.
            case 2 -> {
                UserMenuHandler handler  = (UserMenuHandler) owner;
                String[] emojis          = (String[]) primary;
                String[] messages        = (String[]) secondary;
                android.widget.Button btn = (android.widget.Button) callback;

                new MaterialAlertDialogBuilder(handler.context)
                    .setTitle("Pilih Template Pesan")
                    .setItems(emojis, new DialogClickListener2(messages, 2, emojis, btn))
                    .show();
            }

            default -> {
                // Colek user via texarea; owner=handler, primary=EditText, secondary=templates, callback=AlertDialog
                UserMenuHandler handler = (UserMenuHandler) owner;
                EditText texarea        = (EditText) primary;
                String[] templates      = (String[]) secondary;
                AlertDialog dialog      = (AlertDialog) callback;

                IUser targetUser = handler.user;
                String inputText = texarea.getText().toString().trim();
                // Empty input falls back to the first template. For example, blank input sends
                // "[COLEK] " + templates[0], and "halo" sends "[COLEK] halo". An empty templates
                // array throws here.
                String finalMessage = inputText.isEmpty() ? templates[0] : inputText;
                finalMessage = "[COLEK] " + finalMessage;

                // The message goes to the session of handler.user, and the dialog is dismissed
                // only after sending and the toast.
                handler.service.sendUserTextMessage(targetUser.getSession(), finalMessage);
                Toast.makeText(handler.context, "Berhasil mencolek " + targetUser.getName(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }
}
