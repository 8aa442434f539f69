package com.bumptech.glide;

/**
 * Shared static helpers for enums kept as ints (value n is ordinal n - 1).
 */
public final class e {
    public static boolean a(int value, int other) {
        return value == other;
    }

    // The ordinal of a value.
    public static int b(int value) {
        // Value 1 gives ordinal 0.
        return value - 1;
    }

    // All values of an enum with n constants: 1..n.
    public static int[] c(int n) {
        int[] values = new int[n];
        // n = 3 gives {1, 2, 3}; 0 is never a value.
        for (int i = 0; i < n; i++) values[i] = i + 1;
        return values;
    }
}
