// Stand-in for Glide's ByteBufferUtil (its shared temp-buffer reference is private).
package app.buffer;

import java.util.concurrent.atomic.AtomicReference;

public final class BufferUtil {
    public static final AtomicReference bufferRef = new AtomicReference();
}
