package app.text;

/** Small string joins used when building messages, labels and addresses. */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String concat(String a, String b) {
        // A null argument appears as "null".
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat(String a, int b, String c, int d, String e) {
        return a + b + c + d + e;
    }

    /**
     * Returns the builder, not a String, so callers can keep appending, for example with
     * appendWithSuffix.
     */
    public static StringBuilder concat(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /** The number between prefix and suffix, e.g. enclose(3, "bg (", ").jpg") gives "bg (3).jpg". */
    public static String enclose(int n, String prefix, String suffix) {
        return prefix + n + suffix;
    }

    /** Appends the number, then the suffix, to what the builder holds. */
    public static String appendWithSuffix(StringBuilder sb, String suffix, int n) {
        // Changes the builder passed in. A builder holding "bg (" with n 3 and suffix ").jpg"
        // gives "bg (3).jpg".
        return sb.append(n).append(suffix).toString();
    }
}
