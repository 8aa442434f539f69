// Stand-in for Firebase Realtime Database's UserWriteRecord (compile-level; only library code of the merged classes names it).
package app.core;

import app.repo.Path;

public final class ChannelState {
    public long id;
    public Path path;
}
