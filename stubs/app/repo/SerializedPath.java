// Stand-in for Firebase Realtime Database's ValidationPath: depth and byte-length limits of a write's paths.
package app.repo;

import app.database.InvalidPathException;

import java.util.List;
import java.util.Map;

public final class SerializedPath {
    public List parts;
    public int byteLength;

    public static int utf8Length(CharSequence text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c <= 0x7F) {
                length++;
            } else if (c <= 0x7FF) {
                length += 2;
            } else if (Character.isHighSurrogate(c)) {
                length += 4;
                i++;
            } else {
                length += 3;
            }
        }
        return length;
    }

    public void checkValid() {
        if (byteLength > 768) {
            throw new InvalidPathException("Data has a key path longer than 768 bytes (" + byteLength + ").");
        }
        if (parts.size() > 32) {
            throw new InvalidPathException("Path specified exceeds the maximum depth that can be written (32)");
        }
    }

    // Checks every path below the write location that the value creates.
    public void validate(Object value) {
        // Only Map values are walked here; Firebase's ValidationPath also walks List elements,
        // using their indices as keys.
        if (value instanceof Map) {
            for (Object entry : ((Map) value).entrySet()) {
                String key = (String) ((Map.Entry) entry).getKey();
                byteLength += (parts.isEmpty() ? 0 : 1) + utf8Length(key);
                parts.add(key);
                checkValid();
                validate(((Map.Entry) entry).getValue());
                parts.remove(parts.size() - 1);
                byteLength -= (parts.isEmpty() ? 0 : 1) + utf8Length(key);
            }
        }
    }
}
