// Stand-in for Glide's ModelLoaderFactory (non-generic here).
package model;

public interface LoaderFactory {
    ModelLoader createAssetLoader(MultiModelLoaderFactory factory);
}
