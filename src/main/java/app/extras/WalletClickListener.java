/*
 * One click handler for many buttons of the main screen and the wallet dialog, with the integer
 * mode picking the action. Mode 8 builds the wallet dialog and wires its buttons, partly to more
 * WalletClickListener instances in modes 0 and 1, so this class both creates and serves that
 * dialog. Modes 5 and 6 sign out and start Google sign-in. Modes 9 and 10 change self mute and
 * deafen on the live session, and any mode outside 0 to 10 toggles the animated menu panel held on
 * the activity.
 */
package app.extras;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.sahabatnusantara.app.R;

import com.google.firebase.auth.FirebaseUser;
import app.social.DispatchTask;

import se.talvitec.humla.IHumlaSession;
import se.talvitec.humla.model.IUser;
import se.talvitec.mumla.app.MumlaActivity;

public final class WalletClickListener implements View.OnClickListener {
    
    public final MumlaActivity activity;
    public final int mode;
    
    public WalletClickListener(MumlaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            // Custom ID packages need a signed-in user. The names, prices and durations arrays
            // hold three entries each, matched by index, and the choice goes to
            // ActionClickListener2 in mode 1.
            case 0:
                {
                    FirebaseUser fireUserId = FirebaseAuth.getInstance().getCurrentUser();
                    if (fireUserId == null) {
                        Toast.makeText(activity, "Harap Login Google dulu!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String[] namesId = {"Custom ID 1 Minggu (3.000 Koin)", "Custom ID 1 Bulan (10.000 Koin)", "Custom ID 6 Bulan (45.000 Koin)"};
                    int[] pricesId = {3000, 10000, 45000};
                    // Millisecond durations: 7 days is 604,800,000 and 180 days is 15,552,000,000.
                    // The larger value fits only because the trailing long literal widens the
                    // product.
                    long[] daysId = {7 * 24 * 60 * 60 * 1000L, 30 * 24 * 60 * 60 * 1000L, 180 * 24 * 60 * 60 * 1000L};

                    new AlertDialog.Builder(activity)
                            .setTitle("Pilih Paket Custom ID")
                            .setItems(namesId, new ActionClickListener2(activity, fireUserId, pricesId, daysId, 1))
                            .show();
                    break;
                }
            case 1:
                activity.showBackgroundShop();
                break;
            case 2:
                Toast.makeText(activity, "Fitur Top-Up Koin Segera Hadir!", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // Withdraw Profit
                Toast.makeText(activity, "Fitur Tarik Uang (Withdraw) Segera Hadir!", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // With no drawer layout this mode does nothing; otherwise the start drawer flips
                // between open and closed.
                if (activity.drawerLayout != null) {
                    if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        activity.drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        activity.drawerLayout.openDrawer(GravityCompat.START);
                    }
                }
                break;
            case 5:
                // Signs out of both Firebase and the Google client, then closes the account
                // dialog, which must be non-null here, and refreshes the account UI for the
                // signed-out state.
                activity.firebaseAuth.signOut();
                activity.googleSignInClient.signOut();
                activity.accountDialog.dismiss();
                Toast.makeText(activity, "Logout Berhasil", Toast.LENGTH_SHORT).show();
                activity.refreshAccountUi();
                break;
            case 6:
                // The result of the sign-in activity comes back through the callback registered
                // with signInLauncher.
                activity.signInLauncher.launch(activity.googleSignInClient.getSignInIntent());
                break;
            case 7:
                Toast.makeText(activity, "Harap Login Google dahulu!", Toast.LENGTH_SHORT).show();
                break;
            case 8:
                // Nothing is built or shown once the activity is finishing.
                if (!activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View dialogView = inflater.inflate(R.layout.dialog_wallet_exchange, null);
                    builder.setView(dialogView);
                    
                    AlertDialog dialog = builder.create();
                    // Clearing the window background leaves only the inflated layout's own drawing
                    // visible.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    
                    TextView txtCoins = dialogView.findViewById(R.id.txt_dialog_coins);
                    TextView txtDiamonds = dialogView.findViewById(R.id.txt_dialog_diamonds);
                    Button btnCheckIn = dialogView.findViewById(R.id.btn_dialog_checkin);
                    EditText editAmount = dialogView.findViewById(R.id.edit_exchange_amount);
                    TextView txtPreview = dialogView.findViewById(R.id.txt_exchange_preview);
                    Button btnSubmit = dialogView.findViewById(R.id.btn_submit_exchange);
                    Button btnClose = dialogView.findViewById(R.id.btn_close_wallet);

                    // Any view lookup may return null for a layout without that id, so each
                    // listener is attached only when its view exists; the text views are passed on
                    // as they are.
                    if (btnCheckIn != null) {
                        // Check-in reuses the shop handler in mode 0, with the coin text view as
                        // its status view.
                        btnCheckIn.setOnClickListener(new ShopClickListener(activity, txtCoins, 0));
                    }

                    Spinner spinnerType = dialogView.findViewById(R.id.spinner_exchange_type);
                    if (spinnerType != null) {
                        // Spinner position 0 converts coins to diamonds and position 1 converts
                        // diamonds to coins, both at 2 coins per diamond.
                        String[] exchangeOptions = {"Koin ke Diamond (Rate: 2 🪙 -> 1 💎)", "Diamond ke Koin (Rate: 1 💎 -> 2 🪙)"};
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, exchangeOptions);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerType.setAdapter(adapter);
                    }

                    Button btnBuyVip = dialogView.findViewById(R.id.btn_dialog_buy_vip);
                    if (btnBuyVip != null) {
                        btnBuyVip.setOnClickListener(new ShopClickListener(activity, txtCoins, 1));
                    }

                    Button btnBuyCustomId = dialogView.findViewById(R.id.btn_dialog_buy_custom_id);
                    if (btnBuyCustomId != null) {
                        btnBuyCustomId.setOnClickListener(new WalletClickListener(activity, 0));
                    }

                    Button btnBuyBg = dialogView.findViewById(R.id.btn_dialog_buy_bg);
                    if (btnBuyBg != null) {
                        btnBuyBg.setOnClickListener(new WalletClickListener(activity, 1));
                    }

                    // The refresh task fills the coin and diamond views once now, and it is also
                    // handed to the submit handler below.
                    androidx.browser.trusted.DeferredTask refreshTask = new androidx.browser.trusted.DeferredTask(activity, txtCoins, txtDiamonds);
                    refreshTask.run();

                    // One preview task is shared by the amount field's watcher and the type
                    // spinner's listener, so a change to either one recomputes the preview.
                    DispatchTask updatePreview = new DispatchTask(editAmount, 2, txtPreview, spinnerType);
                    if (editAmount != null) {
                        editAmount.addTextChangedListener(new FieldTextWatcher(updatePreview, 0));
                    }
                    if (spinnerType != null) {
                        spinnerType.setOnItemSelectedListener(new SpinnerTaskListener(updatePreview));
                    }

                    if (btnSubmit != null) {
                        // Submit gets the same amount field and spinner that the preview uses,
                        // plus the refresh task.
                        btnSubmit.setOnClickListener(new ActionClickListener(activity, editAmount, refreshTask, spinnerType, 0));
                    }

                    Button btnTopup = dialogView.findViewById(R.id.btn_dialog_topup_coins);
                    if (btnTopup != null) {
                        btnTopup.setOnClickListener(new WalletClickListener(activity, 2));
                    }

                    Button btnWithdraw = dialogView.findViewById(R.id.btn_dialog_withdraw);
                    if (btnWithdraw != null) {
                        btnWithdraw.setOnClickListener(new WalletClickListener(activity, 3));
                    }

                    if (btnClose != null) {
                        btnClose.setOnClickListener(new DismissClickListener(dialog, 1));
                    }

                    // The dialog is shown only after all listeners are attached.
                    dialog.show();
                }
                break;
            case 9:
                // Mute and deafen changes need a bound service, a live connection, a session and
                // its own user; if any of these is missing, the click does nothing.
                if (activity.service != null) {
                    if (activity.service.isConnected()) {
                        IHumlaSession s = activity.service.HumlaSession();
                        if (s != null) {
                            IUser u = s.getSessionUser();
                            if (u != null) {
                                // Toggles mute, and deafen stays on only if it was already on, in
                                // which case it follows the new mute value. Muted and deafened
                                // becomes unmuted and undeafened, and unmuted and undeafened
                                // becomes muted and undeafened.
                                boolean newMuteState = !u.isSelfMuted();
                                boolean newDeafState = u.isSelfDeafened() 
                                        ? newMuteState 
                                        : false;
                                s.setSelfMuteDeafState(newMuteState, newDeafState);
                            }
                        }
                    }
                }
                break;
            case 10:
                if (activity.service != null) {
                    if (activity.service.isConnected()) {
                        IHumlaSession s = activity.service.HumlaSession();
                        if (s != null) {
                            IUser u = s.getSessionUser();
                            if (u != null) {
                                // Both flags take the opposite of the current deafen state:
                                // deafening also mutes, and undeafening also unmutes, whatever the
                                // mute state was.
                                boolean isDeaf = u.isSelfDeafened();
                                boolean newDeaf = !isDeaf;
                                boolean newMute = !isDeaf;
                                s.setSelfMuteDeafState(newMute, newDeaf);
                            }
                        }
                    }
                }
                break;
            default:
                // The flag flips first, so it already holds the state being shown when the
                // branches below run.
                activity.menuOpen = !activity.menuOpen;
                if (activity.menuOpen) {
                    activity.menuPanel.setVisibility(View.VISIBLE);
                    // Opening starts the panel transparent and 50 pixels up, then fades and slides
                    // it into place over 300 ms while the menu button turns 90 degrees.
                    activity.menuPanel.setAlpha(0f);
                    activity.menuPanel.setTranslationY(-50f);
                    activity.menuPanel.animate()
                            .alpha(1f)
                            .translationY(0f)
                            .setDuration(300)
                            .start();
                    activity.menuButton.animate().rotation(90f).setDuration(300).start();
                } else {
                    // Closing fades the panel out and slides it back up; AnimationEndAction in
                    // mode 0 runs with the activity once the fade ends.
                    activity.menuPanel.animate()
                            .alpha(0f)
                            .translationY(-50f)
                            .setDuration(300)
                            .withEndAction(new AnimationEndAction(activity, 0))
                            .start();
                    activity.menuButton.animate().rotation(0f).setDuration(300).start();
                }
                break;
        }
    }
}
