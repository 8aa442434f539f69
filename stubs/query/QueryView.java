// Stand-in for Firebase Realtime Database's View (compile-level; only library code of the merged classes names it).
package query;

import app.query.QuerySpec;

public final class QueryView {
    public final QuerySpec query;

    public QueryView(QuerySpec query) {
        this.query = query;
    }
}
