// Stand-in for Glide's ModelLoader.LoadData with the obfuscated fetcher type: source key and fetcher.
package app.model;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.e;

public class LoadData {
    public Key sourceKey;
    public e fetcher;
}
