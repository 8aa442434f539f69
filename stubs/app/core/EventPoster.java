// Stand-in for Firebase Realtime Database's Repo event raiser holder (compile-level; only library code names it).
package app.core;

import java.util.List;

public final class EventPoster {
    public Raiser raiser;

    public interface Raiser {
        void post(List events);
    }
}
