// Stand-in for Glide's DataFetcher.DataCallback under its obfuscated name: c = onLoadFailed, f = onDataReady.
package com.bumptech.glide.load.data;

public interface d {
    void c(Exception e);

    void f(Object data);
}
