// Stand-in for Glide's UriLoader (non-generic here): the local fetcher factory.
package model;

public class UriLoader implements ModelLoader {
    public final UriFetcherFactory factory;

    public UriLoader(UriFetcherFactory factory) {
        this.factory = factory;
    }
}
