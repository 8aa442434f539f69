/*
 * Handles a snapshot of a user's account node to buy VIP time with coins. If the stored koin
 * balance covers cost, it writes the lowered balance, sets the VIP flag and extends vip_expiry
 * through the account reference. It then shows a toast with the chosen name, updates the optional
 * coin label and calls activateVip on the activity. If the balance is too low, it only shows a
 * short toast naming the coins needed.
 */
package app.extras;

import android.widget.TextView;
import android.widget.Toast;

import se.talvitec.mumla.app.MumlaActivity;

import com.google.firebase.auth.FirebaseUser;
import app.database.DatabaseError;
import app.database.DataListener;
import app.database.DatabaseReference;
import app.event.DataSnapshot;

public final class KoinRewardCallback implements DataListener {
    public final MumlaActivity activity;
    public final int cost;
    public final DatabaseReference account;
    public final long durationMillis;
    public final String[] names;
    public final int index;
    public final TextView coinsView;
    public final FirebaseUser ticket;

    public KoinRewardCallback(MumlaActivity mumlaActivity, int cost, DatabaseReference dataNode, long j6, String[] strArr, int index, TextView textView, FirebaseUser authUser) {
        this.activity = mumlaActivity;
        this.cost = cost;
        this.account = dataNode;
        this.durationMillis = j6;
        this.names = strArr;
        this.index = index;
        this.coinsView = textView;
        this.ticket = authUser;
    }

    @Override
    public final void onCancelled(DatabaseError dataError) {
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // A missing koin child counts as 0, so an account with no balance takes the not-enough
        // branch unless cost is 0 or less.
        Integer num = (Integer) dataSnapshot.child("koin").getValue(Integer.class);
        int intValue;
        if (num != null) {
            intValue = num;
        } else {
            intValue = 0;
        }
        if (intValue >= this.cost) {
            DatabaseReference databaseReference = this.account;
            databaseReference.child("koin").setValue(Integer.valueOf(intValue - this.cost));
            databaseReference.child("VIP").setValue(Boolean.TRUE);
            long currentTimeMillis = System.currentTimeMillis();
            Long l6 = (Long) dataSnapshot.child("vip_expiry").getValue(Long.class);
            // Extension starts from the later of now and the stored expiry. With an expiry 2 days
            // ahead and a 7-day duration, the new expiry is 9 days ahead. An absent or past expiry
            // restarts from now.
            if (l6 != null && l6.longValue() > currentTimeMillis) {
                currentTimeMillis = l6.longValue();
            }
            databaseReference.child("vip_expiry").setValue(Long.valueOf(currentTimeMillis + this.durationMillis));
            Toast.makeText(this.activity, "Berhasil! " + this.names[this.index], 1).show();
            TextView textView2 = this.coinsView;
            // The label is updated from the locally computed balance, not reread from the
            // database, and is skipped when no label was given.
            if (textView2 != null) {
                StringBuilder sb2 = new StringBuilder("🪙 ");
                sb2.append(intValue - this.cost);
                textView2.setText(sb2.toString());
            }
            this.activity.activateVip(this.ticket, 0, this.durationMillis);
            return;
        }
        Toast.makeText(this.activity, "Koin tidak cukup! Butuh " + this.cost + " Koin.", 0).show();
    }
}
