// Stand-in for Firebase Realtime Database's Utilities: hex digits and the internal assertion.
package app.util;

public final class Encoding {
    public static final char[] CHARS = "0123456789abcdef".toCharArray();

    public static void check(boolean condition) {
        if (!condition) {
            throw new AssertionError("hardAssert failed");
        }
    }
}
