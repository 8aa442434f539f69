// Stand-in for Glide's ModelLoaderFactory (non-generic here).
package model;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public interface LoaderFactory {
    ModelLoader createAssetLoader(MultiModelLoaderFactory factory);
}
