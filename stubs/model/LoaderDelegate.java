// Stand-in for a Glide model-loader helper (merged, by kind).
package model;

public class LoaderDelegate {
    public final int kind;

    public LoaderDelegate(int kind) {
        this.kind = kind;
    }
}
