// Stand-in for Firebase Realtime Database's WriteTree / ListenProvider callback (compile-level; only library code names it).
package app.core;

import app.database.DatabaseError;

import java.util.ArrayList;
import java.util.List;

public final class ActionModeCallback {
    public Object writes = new CompoundWrite();

    public List handleError(DatabaseError error) {
        return new ArrayList();
    }
}
