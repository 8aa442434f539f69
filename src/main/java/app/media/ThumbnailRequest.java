/*
 * Holds the image list, cursor source, a CoinExchangeListener stored in the field named gridView,
 * and a content resolver together in final fields.
 */
package app.media;

import android.content.ContentResolver;

import app.extras.CoinExchangeListener;

import java.util.ArrayList;

public final class ThumbnailRequest {
    public final CursorSource cursorSource;
    public final CoinExchangeListener gridView;
    public final ContentResolver resolver;
    /**
     * This is a raw ArrayList, so element types are not checked at compile time.
     */
    public final ArrayList images;

    public ThumbnailRequest(ArrayList imagesIn, CursorSource cursorSource, CoinExchangeListener gridViewIn, ContentResolver resolverIn) {
        this.cursorSource = cursorSource;
        gridView = gridViewIn;
        resolver = resolverIn;
        images = imagesIn;
    }
}
