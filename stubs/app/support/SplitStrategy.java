// Stand-in for Firebase Realtime Database's CompoundHash split strategy (compile-level).
package app.support;

public final class SplitStrategy {
    public int threshold;
}
