/*
 * One-shot observer that reconnects to a given server after the current connection ends. On
 * disconnect it asks the activity to connect, then unregisters itself so later disconnects do not
 * trigger it again.
 */
package app.extras;

import se.talvitec.humla.util.HumlaObserver;

public final class ServerDisconnectObserver extends HumlaObserver {
    public final se.talvitec.mumla.app.MumlaActivity activity;
    public final se.talvitec.humla.model.Server server;

    public ServerDisconnectObserver(se.talvitec.mumla.app.MumlaActivity activity, se.talvitec.humla.model.Server server) {
        this.activity = activity;
        this.server = server;
    }

    @Override // se.talvitec.humla.util.HumlaObserver
    public final void onDisconnected(se.talvitec.humla.util.HumlaException e) {
        se.talvitec.humla.model.Server server = this.server;
        se.talvitec.mumla.app.MumlaActivity activity = this.activity;
        activity.connectToServer(server);
        // This call goes through the activity's service field, which must still be non-null at
        // this point.
        activity.service.unregisterObserver(this);
    }
}
