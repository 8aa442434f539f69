// Stand-in for a library hex helper: the hex digit table.
package util;

public final class Hex {
    public static final char[] DIGITS = "0123456789abcdef".toCharArray();
}
