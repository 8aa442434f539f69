/*
 * Handles the wallet snapshot read for buying a custom ID. With a positive cost, it deducts coins
 * only when the balance covers the cost, then stores the ID text and extends its expiry. With a
 * cost of zero or less, it stores the ID and extends expiry without touching coins. Each outcome
 * is reported with a toast.
 */
package app.extras;

import android.widget.Toast;

import app.database.DataListener;
import app.event.DataSnapshot;
import app.database.DatabaseError;
import app.database.DatabaseReference;

import se.talvitec.mumla.app.MumlaActivity;

public final class CustomIdPurchase implements DataListener {
    public final MumlaActivity activity;
    public final int cost;
    public final DatabaseReference wallet;
    public final String customId;
    public final long durationMs;

    public CustomIdPurchase(MumlaActivity activity, int cost, DatabaseReference wallet, String customId, long durationMs) {
        this.activity = activity;
        this.cost = cost;
        this.wallet = wallet;
        this.customId = customId;
        this.durationMs = durationMs;
    }

    @Override // app.database.DataListener
    public final void onDataChange(DataSnapshot snapshot) {
        long durationMs = this.durationMs;
        String customId = this.customId;
        MumlaActivity activity = this.activity;
        DatabaseReference wallet = this.wallet;
        int cost = this.cost;
        
        // A cost of 0 or less is treated as a free bonus grant and skips the balance check.
        if (cost > 0) {
            Integer val = (Integer) snapshot.child("koin").getValue(Integer.class);
            // A missing koin value counts as 0, so any positive cost is refused.
            int current = val != null ? val : 0;
            if (current >= cost) {
                wallet.child("koin").setValue(current - cost);
                wallet.child("custom_id_text").setValue(customId);
                long now = System.currentTimeMillis();
                Long currentExp = (Long) snapshot.child("custom_id_expiry").getValue(Long.class);
                // An unexpired ID is extended from its current expiry, and an expired or absent
                // one from now. For example, an expiry of now plus 2 days with durationMs of 30
                // days gives now plus 32 days.
                long base = (currentExp != null && currentExp > now) ? currentExp : now;
                long newExp = base + durationMs;
                wallet.child("custom_id_expiry").setValue(newExp);
                Toast.makeText(activity, "Custom ID berhasil dibeli!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "Koin tidak cukup! Butuh " + cost + " Koin.", Toast.LENGTH_SHORT).show();
            }
        } else {
            wallet.child("custom_id_text").setValue(customId);
            long now = System.currentTimeMillis();
            Long currentExp = (Long) snapshot.child("custom_id_expiry").getValue(Long.class);
            long base = (currentExp != null && currentExp > now) ? currentExp : now;
            long newExp = base + durationMs;
            wallet.child("custom_id_expiry").setValue(newExp);
            Toast.makeText(activity, "Bonus Custom ID tersimpan!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override // app.database.DataListener
    public final void onCancelled(DatabaseError error) { }
}
