// Stand-in for Firebase Realtime Database's QueryParams: only the default (whole value, no ordering or limits) is used.
package app.query;

public final class QueryParams {
    public static final QueryParams DEFAULT = new QueryParams();
}
