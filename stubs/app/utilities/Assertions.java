// Stand-in for Firebase Realtime Database's Utilities.hardAssert with a message (compile-level).
package app.utilities;

public final class Assertions {
    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }
}
