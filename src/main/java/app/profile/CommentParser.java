/*
 * Packs profile fields into one comment string and reads them back. buildComment writes tags in a
 * fixed order. parse strips leading tags in any order until none is left at the front, and the
 * rest becomes the story. Every getter parses the whole comment again and takes one field from the
 * resulting map.
 */
package app.profile;

import java.util.HashMap;

/**
 * Codec of the user comment. A comment starts with tagged fields, each written as
 * [T]value[/T], followed by the story as plain text:
 * [A]address[/A][VIP]1[/VIP][D]diamonds[/D][K]coins[/K][ID]custom id[/ID][F]fire[/F][L]love[/L]story
 * Fields with no value are left out. A comment without tags (from another client) is all story.
 */
public final class CommentParser {
    private static final String[] TAGS = {"A", "VIP", "D", "K", "ID", "F", "L"};

    private CommentParser() {
    }

    public static String buildComment(String address, String story, boolean premium, int diamonds,
            int coins, String customId) {
        StringBuilder sb = new StringBuilder();
        append(sb, "A", address);
        append(sb, "VIP", premium ? "1" : null);
        append(sb, "D", diamonds > 0 ? String.valueOf(diamonds) : null);
        append(sb, "K", coins > 0 ? String.valueOf(coins) : null);
        append(sb, "ID", customId);
        // The story comes after all tags and has no tag of its own; parse treats whatever follows
        // the last leading tag as story.
        if (story != null) sb.append(story);
        return sb.toString();
    }

    public static String getAddress(String comment) {
        return text(comment, "A");
    }

    public static String getStory(String comment) {
        // Surrounding whitespace is trimmed from the story; the other getters return values as
        // stored.
        return parse(comment).get("").trim();
    }

    public static boolean isPremium(String comment) {
        // Any value, even an empty one, counts as premium; only the tag's presence matters.
        return parse(comment).containsKey("VIP");
    }

    public static int getDiamonds(String comment) {
        return number(comment, "D");
    }

    public static int getCoins(String comment) {
        return number(comment, "K");
    }

    public static String getCustomId(String comment) {
        return text(comment, "ID");
    }

    public static int getFireCount(String comment) {
        return number(comment, "F");
    }

    public static int getLoveCount(String comment) {
        return number(comment, "L");
    }

    private static void append(StringBuilder sb, String tag, String value) {
        // A null or empty value writes no tag at all, so the reader sees the field as missing
        // rather than empty.
        if (value != null && !value.isEmpty()) {
            sb.append('[').append(tag).append(']').append(value).append("[/").append(tag).append(']');
        }
    }

    private static String text(String comment, String tag) {
        String value = parse(comment).get(tag);
        return value != null ? value : "";
    }

    /**
     * A missing tag gives "", which, like any non-numeric or out-of-int-range text, fails parseInt
     * and yields 0.
     */
    private static int number(String comment, String tag) {
        try {
            return Integer.parseInt(text(comment, tag));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reads the leading tagged fields; the rest of the comment is the story, under "". */
    private static HashMap<String, String> parse(String comment) {
        HashMap<String, String> fields = new HashMap<>();
        String rest = comment != null ? comment : "";
        boolean found = true;
        // Each pass tries all tags at the current front, and the loop repeats until a pass removes
        // nothing, which lets tags come in any order.
        while (found) {
            found = false;
            for (String tag : TAGS) {
                String open = "[" + tag + "]";
                int close = rest.indexOf("[/" + tag + "]");
                // A tag counts only at the very start of rest and with its closing tag found; the
                // value runs to the first closing tag of that name. Example: for
                // "[A]Jakarta[/A]hi", close is 10, the value is substring(3, 10) "Jakarta", and
                // rest becomes substring(14) "hi", where the 3 covers "[/" and "]".
                if (rest.startsWith(open) && close >= open.length()) {
                    fields.put(tag, rest.substring(open.length(), close));
                    rest = rest.substring(close + tag.length() + 3);
                    found = true;
                }
            }
        }
        fields.put("", rest);
        return fields;
    }
}
