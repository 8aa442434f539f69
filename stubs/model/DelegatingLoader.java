// Stand-in for a Glide model loader built on a LoaderDelegate (merged, by kind).
package model;

public class DelegatingLoader implements ModelLoader {
    public final LoaderDelegate delegate;
    public final int kind;

    public DelegatingLoader(LoaderDelegate delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }
}
