// Stand-in for Firebase Realtime Database's Constants: the key of the reserved ".info" tree.
package app.repo;

import app.snapshot.ChildKey;

public final class ChildKeys {
    public static final ChildKey RESERVED = new ChildKey(".info");
}
