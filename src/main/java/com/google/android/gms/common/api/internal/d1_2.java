package com.google.android.gms.common.api.internal;

import app.database.DatabaseReference;
import app.snapshot.Node;
import app.util.TaskWrapper;

/**
 * Deferred work selected by kind; kind 4 applies a database write at its reference.
 */
public final class d1_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public d1_2(DatabaseReference ref, int kind, Node node, TaskWrapper pair) {
        this.kind = kind;
        this.first = ref;
        this.second = node;
        this.third = pair;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                DatabaseReference ref = (DatabaseReference) first;
                ref.repo.setValue(ref.path, (Node) second, ((TaskWrapper) third).listener);
        }
    }
}
