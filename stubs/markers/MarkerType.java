// Stand-in for kotlinx.coroutines' internal Symbol (a named marker object).
package markers;

public final class MarkerType {
    public final String name;
    public final int kind;

    public MarkerType(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
