/*
 * Click handler for two wallet actions chosen by mode; both need a signed-in Firebase user and
 * stop with a toast otherwise. Mode 0 attaches a CheckListener to the user's Users/<uid> node with
 * the given status view. Every other mode opens a list of four VIP packages, and the tapped
 * package is handled by UserSelectListener.
 */
package app.extras;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

import com.google.firebase.auth.FirebaseUser;
import app.database.DatabaseReference;
import app.database.DatabaseProvider;
import app.handlers.CheckListener;

import se.talvitec.mumla.app.MumlaActivity;

public final class ShopClickListener implements View.OnClickListener {
    
    public final MumlaActivity activity;
    public final TextView statusView;
    public final int mode;
    
    public ShopClickListener(MumlaActivity activity, TextView statusView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.statusView = statusView;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                FirebaseUser fireUserVip = FirebaseAuth.getInstance().getCurrentUser();
                if (fireUserVip == null) {
                    Toast.makeText(activity, "Harap Login Google di menu Profil terlebih dahulu!", Toast.LENGTH_LONG).show();
                    return;
                }
                DatabaseReference vipRef = DatabaseProvider
                        .getInstance()
                        .getReference("Users")
                        .child(fireUserVip.getUid());
                // The CheckListener receives the same reference it listens on, plus mode 9.
                vipRef.addListener(
                        new CheckListener(activity, vipRef, statusView, 9)
                );
                break;
            default:
                FirebaseUser fireUserPkg = FirebaseAuth.getInstance().getCurrentUser();
                if (fireUserPkg == null) {
                    Toast.makeText(activity, "Harap Login Google dulu!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] namesPkg = {"VIP Mingguan (Diskon 50% = 2.500 Koin)", "VIP Bulanan (Diskon 50% = 10.000 Koin)", "VIP 6 Bulan (Diskon 50% = 50.000 Koin)", "VIP 1 Tahun (Diskon 50% = 75.000 Koin)"};
                int[] pricesPkg = {2500, 10000, 50000, 75000};
                // Durations are in milliseconds, with the long factor last so each product widens
                // to long. For example, 365 * 24 * 60 * 60 is 31,536,000 as an int, and
                // multiplying by 1000L gives 31,536,000,000, which is past the int limit.
                long[] daysPkg = {7 * 24 * 60 * 60 * 1000L, 30 * 24 * 60 * 60 * 1000L, 180 * 24 * 60 * 60 * 1000L, 365 * 24 * 60 * 60 * 1000L};

                // The three arrays line up by index, one entry for each listed package.
                new AlertDialog.Builder(activity)
                        .setTitle("Pilih Paket VIP")
                        .setItems(namesPkg, new UserSelectListener(activity, pricesPkg, daysPkg, fireUserPkg, namesPkg, statusView))
                        .show();
                break;
        }
    }
}
