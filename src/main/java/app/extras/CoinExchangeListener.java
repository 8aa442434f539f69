/*
 * Applies one exchange from a single read of the user's node. It reads both balances and checks
 * that the spent currency covers amount. It then writes the two new balances back to userRef as
 * separate setValue calls, clears the amount field and runs refresh.
 */
package app.extras;

import android.widget.EditText;
import android.widget.Toast;

import app.database.DataListener;
import app.event.DataSnapshot;
import app.database.DatabaseError;
import app.database.DatabaseReference;

import se.talvitec.mumla.app.MumlaActivity;

/**
 * Coin/diamond exchange on the user's node (rate 2 koin = 1 diamond): direction 0 turns amount
 * koin into amount/2 diamonds, direction 1 turns amount diamonds into amount*2 koin.
 */
public final class CoinExchangeListener implements DataListener {
    public final MumlaActivity activity;
    public final int direction;
    public final int amount;
    public final DatabaseReference userRef;
    public final EditText amountField;
    public final Runnable refresh;

    public CoinExchangeListener(MumlaActivity activity, int direction, int amount, DatabaseReference userRef, EditText amountField, Runnable refresh) {
        this.activity = activity;
        this.direction = direction;
        this.amount = amount;
        this.userRef = userRef;
        this.amountField = amountField;
        this.refresh = refresh;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        Integer koinValue = (Integer) snapshot.child("koin").getValue(Integer.class);
        Integer diamondValue = (Integer) snapshot.child("diamond").getValue(Integer.class);
        // A missing koin or diamond child counts as 0.
        int koin = koinValue != null ? koinValue : 0;
        int diamond = diamondValue != null ? diamondValue : 0;
        if (direction == 0) {
            if (koin < amount) {
                Toast.makeText(activity, "Koin tidak cukup!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Worked example: koin 7, diamond 1 and amount 5 give koin 2 and diamond 3, since 5 /
            // 2 is 2 in integer division.
            userRef.child("koin").setValue(koin - amount);
            userRef.child("diamond").setValue(diamond + amount / 2);
        } else {
            if (diamond < amount) {
                Toast.makeText(activity, "Diamond tidak cukup!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Worked example: diamond 10, koin 4 and amount 3 give diamond 7 and koin 10.
            userRef.child("diamond").setValue(diamond - amount);
            userRef.child("koin").setValue(koin + amount * 2);
        }
        Toast.makeText(activity, "Penukaran berhasil!", Toast.LENGTH_SHORT).show();
        if (amountField != null) {
            amountField.setText("");
        }
        // Reached only after a successful exchange; a shortfall returns before the field is
        // cleared or refresh runs.
        refresh.run();
    }

    /**
     * A cancelled read changes no balance and shows nothing.
     */
    @Override
    public final void onCancelled(DatabaseError error) {
    }
}
