// Stand-in for Glide's local-Uri fetchers (merged by kind; 1 = file descriptor): compile-level, loads nothing.
package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

public class a_2 implements DataFetcher<Object> {
    public final ContentResolver resolver;
    public final Uri uri;
    public final int kind;

    public a_2(ContentResolver resolver, Uri uri, int kind) {
        this.resolver = resolver;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Object> callback) {
        callback.onLoadFailed(new UnsupportedOperationException());
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<Object> getDataClass() {
        return Object.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
