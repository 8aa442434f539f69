package com.google.android.gms.common.api.internal;

import app.data.CertificateStore;
import app.database.DatabaseReference;
import app.snapshot.Node;
import app.util.TaskWrapper;
import se.talvitec.humla.model.IUser;
import se.talvitec.humla.model.Server;
import android.os.Bundle;
import measurement.AppInfo;
import measurement.ServiceClient;

/**
 * Deferred work selected by kind; kind 4 applies a database write at its reference, kind 1 stores
 * a registered user's local mute and ignore flags for a saved server in the local database.
 */
public final class WriteTask implements Runnable {
    /**
     * Picks the branch of run, and so the types that first, second and third must hold.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public WriteTask(DatabaseReference ref, int kind, Node node, TaskWrapper pair) {
        this.kind = kind;
        this.first = ref;
        this.second = node;
        this.third = pair;
    }

    /**
     * Always kind 1: store the local mute and ignore flags.
     */
    public WriteTask(IUser user, CertificateStore store, Server server) {
        this.kind = 1;
        this.first = user;
        this.second = store;
        this.third = server;
    }

    /** Kind 13: the measurement client's default event parameters (library code; the stand-in service takes none). */
    public WriteTask(ServiceClient client, int kind, AppInfo appInfo, Bundle defaults) {
        this.kind = kind;
        this.first = client;
        this.second = appInfo;
        this.third = defaults;
    }

    @Override
    public void run() {
        // Kind 13 does nothing. Every kind other than 1 and 13 is a write, so first, second and
        // third must then be DatabaseReference, Node and TaskWrapper.
        switch (kind) {
            case 1: {
                IUser user = (IUser) first;
                CertificateStore store = (CertificateStore) second;
                // The stored flags are keyed by this server id together with the user id.
                long serverId = ((Server) third).getId();
                // Each flag is written both ways, so the store follows the user's current state
                // instead of only gaining entries.
                if (user.isLocalMuted()) {
                    store.addLocalMutedUser(serverId, user.getUserId());
                } else {
                    store.removeLocalMutedUser(serverId, user.getUserId());
                }
                if (user.isLocalIgnored()) {
                    store.addLocalIgnoredUser(serverId, user.getUserId());
                } else {
                    store.removeLocalIgnoredUser(serverId, user.getUserId());
                }
                return;
            }
            case 13:
                return;
            default:
                DatabaseReference ref = (DatabaseReference) first;
                ref.repo.setValue(ref.path, (Node) second, ((TaskWrapper) third).listener);
        }
    }
}
