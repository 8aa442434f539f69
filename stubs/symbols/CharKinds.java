// Stand-in for the lookup from a character to its CharKind.
package symbols;

public final class CharKinds {
    public static CharKind of(char c) {
        return CharKind.OTHER;
    }
}
