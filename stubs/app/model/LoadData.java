// Stand-in for Glide's ModelLoader.LoadData (non-generic here): source key and fetcher.
package app.model;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

public class LoadData {
    public Key sourceKey;
    public DataFetcher<?> fetcher;
}
