// Stand-in for Firebase Realtime Database's QuerySpec: a path and its query parameters.
package app.query;

import app.repo.Path;

import java.util.Objects;

public final class QuerySpec {
    public final Path path;
    public final QueryParams params;

    public QuerySpec(Path path, QueryParams params) {
        this.path = path;
        this.params = params;
    }

    public static QuerySpec forPath(Path path) {
        return new QuerySpec(path, QueryParams.DEFAULT);
    }

    /**
     * Identity check against DEFAULT; Firebase's QuerySpec instead asks its params whether they
     * load all data under the default index.
     */
    public boolean isDefault() {
        return params == QueryParams.DEFAULT;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QuerySpec && path.equals(((QuerySpec) other).path)
                && params.equals(((QuerySpec) other).params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, params);
    }
}
