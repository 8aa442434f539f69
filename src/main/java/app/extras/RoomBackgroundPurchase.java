/*
 * Completes a room background purchase once the coin balance has been read. The snapshot's value,
 * a number or a numeric string, is the current balance. If it covers the price, coins are
 * deducted. The first image URL, its animated flag, the buyer's uid and an expiry of now plus
 * durationMs are then written under room_backgrounds, keyed by the background name. Finally the
 * dialog closes.
 */
package app.extras;

import android.app.AlertDialog;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;
import app.database.DataListener;
import app.event.DataSnapshot;
import app.database.DatabaseError;
import app.database.DatabaseProvider;
import app.database.DatabaseReference;
import app.snapshot.SnapshotHolder;

import se.talvitec.mumla.app.MumlaActivity;

public final class RoomBackgroundPurchase implements DataListener {
    public final MumlaActivity activity;
    public final long price;
    public final DatabaseReference wallet;
    public final long durationMs;
    public final String backgroundName;
    public final String[] imageUrls;
    public final boolean[] animatedFlags;
    public final FirebaseUser buyer;
    public final AlertDialog dialog;

    public RoomBackgroundPurchase(MumlaActivity activity, long price, DatabaseReference wallet, long durationMs, String backgroundName, String[] imageUrls, boolean[] animatedFlags, FirebaseUser buyer, AlertDialog dialog) {
        this.activity = activity;
        this.price = price;
        this.wallet = wallet;
        this.durationMs = durationMs;
        this.backgroundName = backgroundName;
        this.imageUrls = imageUrls;
        this.animatedFlags = animatedFlags;
        this.buyer = buyer;
        this.dialog = dialog;
    }

    @Override // app.database.DataListener
    public final void onDataChange(DataSnapshot snapshot) {
        // The snapshot's raw value is read directly. Types other than a number or string,
        // including null, leave the balance at 0.
        Object val = ((SnapshotHolder) snapshot.holder).node.getValue();
        long currentKoin = 0;
        if (val instanceof Number) {
            currentKoin = ((Number)val).longValue();
        } else if (val instanceof String) {
            // A non-numeric string counts as a balance of 0.
            try { currentKoin = Long.parseLong((String)val); } catch (Exception e) { currentKoin = 0; }
        }
        
        if (currentKoin < price) {
            Toast.makeText(activity, "Koin tidak cukup! Saldo Anda: " + currentKoin, Toast.LENGTH_SHORT).show();
        } else {
            // Potong Koin Pengguna
            wallet.child("koin").setValue(currentKoin - price);
            
            // Expiry always starts from now, so buying again replaces the time left rather than
            // extending it.
            long expiryTime = System.currentTimeMillis() + durationMs;
            // Replaces . # $ [ ] with underscores so the name can be used as a key; for example,
            // "Pantai.v2" becomes "Pantai_v2". Names differing only in these characters share one
            // key.
            String safeKey = backgroundName.replace(".", "_").replace("#", "_")
                                           .replace("$", "_").replace("[", "_").replace("]", "_");
            
            // Setup Target di Global Firebase
            DatabaseReference targetRef = DatabaseProvider.getInstance().getReference("room_backgrounds").child(safeKey);
            
            // Only the first URL and flag are written, so both arrays must have at least one
            // element.
            targetRef.child("bg_url").setValue(imageUrls[0]);
            targetRef.child("is_gif").setValue(animatedFlags[0]);
            targetRef.child("buyer_uid").setValue(buyer.getUid());
            targetRef.child("expiry").setValue(expiryTime);
            
            Toast.makeText(activity, "Berhasil membeli background untuk " + backgroundName, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    @Override // app.database.DataListener
    public final void onCancelled(DatabaseError error) { }
}
