// Stand-in for datatransport's dagger Provider (non-generic here).
package deps;

public interface ValueProvider {
    Object get();
}
