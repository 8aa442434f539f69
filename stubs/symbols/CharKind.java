// Stand-in for a library character-class enum.
package symbols;

public enum CharKind {
    UNINITIALIZED,
    OTHER
}
