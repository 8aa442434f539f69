package app.format;

import app.snapshot.Node;

import java.text.NumberFormat;

/**
 * Formats coin and diamond counts for display, and turns a written database value into its node.
 */
public final class NumberFormatter {
    // Digits grouped by the device locale, e.g. 1.250.000 in Indonesian.
    public static String format(int value) {
        // A new formatter each call; NumberFormat instances are not thread-safe to share.
        return NumberFormat.getIntegerInstance().format(value);
    }

    // The priority is not kept: the local database has no ordering by priority.
    public static Node toNode(Object value, Node priority) {
        return new Node(value);
    }
}
