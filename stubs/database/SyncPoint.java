// Stand-in for Firebase Realtime Database's SyncPoint (compile-level; only library code of the merged classes names it).
package database;

import java.util.ArrayList;
import java.util.List;

import query.QueryView;

public final class SyncPoint {
    public final List<QueryView> views = new ArrayList<>();

    public boolean hasCompleteView() {
        return false;
    }

    public QueryView completeView() {
        return null;
    }

    public List<QueryView> views() {
        return views;
    }
}
