// Stand-in for Glide's MultiModelLoaderFactory as a parameter type.
package model;

public class MultiModelLoaderFactory {
}
