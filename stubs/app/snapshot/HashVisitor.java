// Stand-in for Firebase Realtime Database's CompoundHash child visitor (compile-level; only library code names it).
package app.snapshot;

public final class HashVisitor {
    public final HashBuilder builder;

    public HashVisitor(HashBuilder builder) {
        this.builder = builder;
    }
}
