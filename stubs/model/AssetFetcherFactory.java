// Stand-in for Glide's AssetUriLoader.AssetFetcherFactory (non-generic here).
package model;

import android.content.res.AssetManager;
import com.bumptech.glide.load.data.DataFetcher;

public interface AssetFetcherFactory {
    DataFetcher<?> buildFetcher(AssetManager assetManager, String path);
}
