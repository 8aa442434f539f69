/*
 * Click handler for a purchase button. It reads the chosen channel and the chosen period from two
 * spinners, looks up the price and duration for that period, and attaches a RoomBackgroundPurchase
 * listener to the user's coin node. The activity, names, flags, user and dialog pass through to
 * that listener unchanged.
 */
package app.extras;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import com.google.firebase.auth.FirebaseUser;
import app.database.DatabaseReference;
import app.database.DatabaseProvider;

import se.talvitec.mumla.app.MumlaActivity;

public final class CoinPurchaseListener implements View.OnClickListener {
    
    public final MumlaActivity activity;
    public final Spinner planSpinner;
    public final ArrayList labels;
    public final Spinner countSpinner;
    public final long[] priceList;
    public final boolean[] coinFlags;
    public final long[] fixedDurations;
    public final long[] altDurations;
    public final FirebaseUser user;
    public final String[] names;
    public final AlertDialog dialog;
    
    public CoinPurchaseListener(MumlaActivity activity, Spinner planSpinner, ArrayList labels,
                        Spinner countSpinner, long[] priceList, boolean[] coinFlags,
                        long[] fixedDurations, long[] altDurations, FirebaseUser user,
                        String[] names, AlertDialog dialog) {
        this.activity = activity;
        this.planSpinner = planSpinner;
        this.labels = labels;
        this.countSpinner = countSpinner;
        this.priceList = priceList;
        this.coinFlags = coinFlags;
        this.fixedDurations = fixedDurations;
        this.altDurations = altDurations;
        this.user = user;
        this.names = names;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int selectedChannelIndex = planSpinner.getSelectedItemPosition();
        // A negative position (nothing selected) or a position past the end of labels stops with a
        // prompt toast, before labels is read.
        if (selectedChannelIndex < 0 || selectedChannelIndex >= labels.size()) {
            Toast.makeText(activity, "Pilih channel terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }

        String targetChannel = (String) labels.get(selectedChannelIndex);
        int selectedWeekIndex = countSpinner.getSelectedItemPosition();
        // Only the four period positions 0 to 3 are accepted, so priceList and both duration
        // arrays need at least four entries; any other position returns without feedback.
        if (selectedWeekIndex < 0 || selectedWeekIndex >= 4) return;

        // coinFlags[0] picks the duration table: with position 2 and the flag true the duration is
        // fixedDurations[2], otherwise it is altDurations[2].
        long duration = coinFlags[0] ? fixedDurations[selectedWeekIndex] : altDurations[selectedWeekIndex];

        long price = priceList[selectedWeekIndex];
        // The coin node sits at Users/<uid>/koin.
        DatabaseReference coinsRef = DatabaseProvider.getInstance().getReference("Users").child(user.getUid());

        // The listener also receives the parent Users/<uid> reference, not only the koin child it
        // listens on.
        coinsRef.child("koin").addListener(
            new RoomBackgroundPurchase(activity, price, coinsRef,
                duration, targetChannel, names, coinFlags,
                user, dialog)
        );
    }
}
