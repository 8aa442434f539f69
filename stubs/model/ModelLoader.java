// Stand-in for Glide's ModelLoader (non-generic here); no member is called.
package model;

public interface ModelLoader {
}
