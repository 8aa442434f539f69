// Stand-in for Glide's GifFrameLoader (package-private internals): holds the decoder's raw GIF bytes.
package graphics;

import java.nio.ByteBuffer;

public class BitmapState {
    public final Source source = new Source();

    public static class Source {
        public ByteBuffer data;
    }
}
