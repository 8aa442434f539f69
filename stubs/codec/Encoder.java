// Stand-in for Glide's Encoder (non-generic here): writes data to a file.
package codec;

import com.bumptech.glide.load.Options;
import java.io.File;

public interface Encoder {
    boolean encode(Object data, File file, Options options);
}
