// Stand-in for Glide's DataFetcher under its obfuscated name: d = getDataSource.
package com.bumptech.glide.load.data;

import com.bumptech.glide.load.DataSource;

public interface e {
    DataSource d();
}
