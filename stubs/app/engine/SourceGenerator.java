// Stand-in for Glide's package-private SourceGenerator: current load, callback, helper, data to cache.
package app.engine;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader.LoadData;

public class SourceGenerator {
    public LoadData<?> loadData;
    public Callback callback;
    public Key originalKey;
    public Helper helper;
    public Object dataToCache;

    public interface Callback {
        void reschedule(int reason);

        void onFetchReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource, Key attemptedKey);

        void onFetchFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
    }

    public static class Helper {
        public DiskCacheStrategy cacheStrategy;
    }
}
