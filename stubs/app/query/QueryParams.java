// Stand-in for Firebase Realtime Database's QueryParams: only the default (whole value, no ordering or limits) is used.
package app.query;

import app.snapshot.DefaultIndex;
import app.snapshot.Index;

public final class QueryParams {
    public static final QueryParams DEFAULT = new QueryParams();

    public final Index index = DefaultIndex.INSTANCE;
}
