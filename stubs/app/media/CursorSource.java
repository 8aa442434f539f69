// Stand-in for Glide's ThumbnailQuery (renamed; its method is query(Uri)): a thumbnail cursor per Uri.
package app.media;

import android.database.Cursor;
import android.net.Uri;

public interface CursorSource {
    Cursor queryThumbnail(Uri uri);
}
