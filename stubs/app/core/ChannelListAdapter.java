// Stand-in for Firebase Realtime Database's EventRegistration (compile-level; only library code of the merged classes names it).
package app.core;

import app.repo.Repo;

public final class ChannelListAdapter {
    public Repo repo;
}
