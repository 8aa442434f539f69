/*
 * Handles one read of a user's node for two callers chosen by kind, and the type of view changes
 * with it: a TextView for the balance in kind 9, the signed-in FirebaseUser otherwise. Kind 9
 * writes the koin count into the view and toasts the VIP state. Every other kind seeds a missing
 * node and then asks the rooms fragment to load the profile, whether or not it wrote anything.
 */
package app.handlers;

import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;

import java.text.DateFormat;
import java.util.Date;

import app.database.DataListener;
import app.event.DataSnapshot;
import app.database.DatabaseError;
import app.database.DatabaseReference;
import app.room.ChannelListFragment;

import se.talvitec.mumla.app.MumlaActivity;

/**
 * Reads a user's node once. Kind 9 (wallet check button): shows the koin balance and whether VIP
 * is active. Kind 11 (after sign-in in the rooms): creates the node of a new user.
 */
public final class CheckListener implements DataListener {
    public final Object owner;
    public final DatabaseReference ref;
    public final Object view;
    public final int kind;

    public CheckListener(Object owner, DatabaseReference ref, Object view, int kind) {
        this.owner = owner;
        this.ref = ref;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        switch (kind) {
            case 9: {
                MumlaActivity activity = (MumlaActivity) owner;
                // A missing koin child shows as 0.
                Integer koin = (Integer) snapshot.child("koin").getValue(Integer.class);
                if (view != null) {
                    ((TextView) view).setText("🪙 " + (koin != null ? koin : 0));
                }
                Boolean vip = (Boolean) snapshot.child("VIP").getValue(Boolean.class);
                Long expiry = (Long) snapshot.child("vip_expiry").getValue(Long.class);
                // VIP counts only when the flag is true and vip_expiry, in epoch milliseconds, is
                // still in the future. A true flag with a past or missing expiry shows as not VIP.
                if (vip != null && vip && expiry != null && expiry > System.currentTimeMillis()) {
                    Toast.makeText(activity, "VIP aktif sampai " + DateFormat.getDateInstance().format(new Date(expiry)), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "Anda belum VIP", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                if (!snapshot.exists()) {
                    // Only a user with no node yet gets these four starting fields, including 100
                    // koin; an existing node is left as it is.
                    ref.child("koin").setValue(100);
                    ref.child("nama").setValue(((FirebaseUser) view).getDisplayName());
                    ref.child("lokasi").setValue("Belum Diatur");
                    ref.child("VIP").setValue(Boolean.FALSE);
                }
                ((ChannelListFragment) owner).loadUserProfile();
                return;
        }
    }

    @Override
    public final void onCancelled(DatabaseError error) {
    }
}
