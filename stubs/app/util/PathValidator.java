// Stand-in for Firebase Realtime Database's Validation: rules for path strings and the keys of written values.
package app.util;

import app.database.InvalidPathException;

import java.util.Map;
import java.util.regex.Pattern;

public final class PathValidator {
    public static final Pattern PATTERN = Pattern.compile("[\\[\\]\\.#$]");
    private static final Pattern KEY_PATTERN = Pattern.compile("[\\[\\]\\.#\\$\\/\\u0000-\\u001F\\u007F]");

    // The reserved ".info" tree may be named at the root.
    public static void validateRootPath(String path) {
        if (path.startsWith(".info")) {
            validatePath(path.substring(5));
        } else if (path.startsWith("/.info")) {
            validatePath(path.substring(6));
        } else {
            validatePath(path);
        }
    }

    public static void validatePath(String path) {
        if (PATTERN.matcher(path).find()) {
            throw new InvalidPathException("Invalid path: " + path
                    + ". Paths must not contain '.', '#', '$', '[', or ']'");
        }
    }

    public static void validateValue(Object value) {
        if (value instanceof Map) {
            for (Object entry : ((Map) value).entrySet()) {
                String key = (String) ((Map.Entry) entry).getKey();
                if (key.startsWith(".") || KEY_PATTERN.matcher(key).find()) {
                    throw new InvalidPathException("Invalid key: " + key
                            + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                validateValue(((Map.Entry) entry).getValue());
            }
        }
    }
}
