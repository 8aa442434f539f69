// Stand-in for Glide's ArrayPool as the stream encoder calls it (class first): plain allocation.
package support;

import java.lang.reflect.Array;

public class ByteArrayPool {
    public Object get(Class arrayClass, int size) {
        return Array.newInstance(arrayClass.getComponentType(), size);
    }

    public void put(Object array) {
    }
}
