// Stand-in for Firebase Realtime Database's DataEvent (compile-level; only library code of the merged classes names it).
package app.view;

import app.core.ChannelListAdapter;
import app.event.DataSnapshot;

public final class DataEvent {
    public final ChannelListAdapter registration;
    public final DataSnapshot snapshot;

    public DataEvent(ChannelListAdapter registration, DataSnapshot snapshot) {
        this.registration = registration;
        this.snapshot = snapshot;
    }
}
