/*
 * Connects the main activity to the bound service. On connect it stores the service, suppresses
 * notifications, registers the activity's observer and clears chat notifications. It then
 * refreshes the list, sets every fragment to observing, and finally attaches the service and
 * restores activity state. On disconnect it only clears the stored service, so later code must
 * check for null.
 */
package app.extras;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.ui.BaseRoomFragment;
import se.talvitec.mumla.app.MumlaActivity;

public final class MumlaServiceConnection implements ServiceConnection {
    public final MumlaActivity activity;

    public MumlaServiceConnection(MumlaActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        se.talvitec.mumla.service.IMumlaService mumlaService = ((se.talvitec.mumla.service.MumlaService.MumlaBinder) service).getService();
        this.activity.service = mumlaService;
        mumlaService.setSuppressNotifications(true);
        this.activity.service.registerObserver(this.activity.serviceObserver);
        this.activity.service.clearChatNotifications();
        this.activity.listAdapter.notifyDataSetChanged();
        for (Object page : this.activity.serviceFragments) {
            ((BaseRoomFragment) page).setObserving(true);
        }
        // Attach and restore run last, after the observer is registered and the fragments are
        // observing.
        se.talvitec.mumla.app.MumlaActivity.attachService(this.activity, this.activity.service);
        se.talvitec.mumla.app.MumlaActivity.restoreState(this.activity);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.service = null;
    }
}
