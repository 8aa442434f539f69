// Stand-in for Firebase Realtime Database's CustomClassMapper: a written value as plain JSON values (whole numbers as Long).
package app.mapping;

import java.util.HashMap;
import java.util.Map;

public final class ValueConverter {
    public static Object convert(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof Map) {
            HashMap map = new HashMap();
            for (Object entry : ((Map) value).entrySet()) {
                Object child = convert(((Map.Entry) entry).getValue());
                if (child != null) {
                    map.put(((Map.Entry) entry).getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        // Lists and other objects end here with IllegalArgumentException, whereas Firebase's
        // mapper writes lists and bean properties.
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }
}
