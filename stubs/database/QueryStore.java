// Stand-in for Firebase Realtime Database's PersistenceManager (compile-level; the local tree is saved by Repo).
package database;

import app.query.QuerySpec;

public final class QueryStore {
    public void deactivate(QuerySpec query) {
    }
}
