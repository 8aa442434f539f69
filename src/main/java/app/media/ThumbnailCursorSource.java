/*
 * Looks up the file path of the mini thumbnail for a MediaStore item. It uses image thumbnails for
 * kind 0 and video thumbnails for any other kind. The item id is taken from the last path segment
 * of the given Uri and bound as a selection argument. The caller receives the resolver's Cursor as
 * is, including a null result.
 */
package app.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class ThumbnailCursorSource implements CursorSource {
    public final ContentResolver  resolver;
    public final int              kind;

    public ThumbnailCursorSource(ContentResolver resolver, int kind) {
        this.kind     = kind;
        this.resolver = resolver;
    }

    @Override
    public final Cursor queryThumbnail(Uri uri) {
        switch (kind) {
            // ── case 0: Image thumbnail ───────────────────────────────────────
            case 0 -> {
                String id        = uri.getLastPathSegment();
                // The thumbnail kind constant is built into the selection text, while the id goes
                // in through the "?" placeholder. An id that contains SQL therefore cannot change
                // the query.
                String selection = MediaStore.Images.Thumbnails.KIND
                        + " = " + MediaStore.Images.Thumbnails.MINI_KIND
                        + " AND " + MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
                return resolver.query(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        imageProjection,
                        selection,
                        new String[]{id},
                        null);
            }

            // ── default (case 1): Video thumbnail ────────────────────────────
            default -> {
                String id        = uri.getLastPathSegment();
                // This branch mirrors case 0 but uses the video thumbnail table, its VIDEO_ID
                // column and videoProjection.
                String selection = MediaStore.Video.Thumbnails.KIND
                        + " = " + MediaStore.Video.Thumbnails.MINI_KIND
                        + " AND " + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";
                return resolver.query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        videoProjection,
                        selection,
                        new String[]{id},
                        null);
            }
        }
    }

    /**
     * Each projection asks for only the DATA column, so the returned cursor has a single column
     * holding the thumbnail file path.
     */
    public static final String[] imageProjection = {MediaStore.Images.Thumbnails.DATA};
    public static final String[] videoProjection = {MediaStore.Video.Thumbnails.DATA};
}
