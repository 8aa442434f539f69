// Stand-in for Glide's UriLoader.LocalUriFetcherFactory (non-generic here).
package model;

import android.net.Uri;
import com.bumptech.glide.load.data.DataFetcher;

public interface UriFetcherFactory {
    DataFetcher<?> createUriFetcher(Uri uri);
}
