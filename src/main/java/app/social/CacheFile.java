/*
 * Pairs a Context with a file name and deletes that file from the app's private files through
 * Context.deleteFile, one call at a time per instance.
 */
package app.social;

import android.content.Context;

import java.util.HashMap;

public final class CacheFile {

    public static final HashMap instances = new HashMap();
    public final Context context;
    public final String fileName;

    public CacheFile(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public final synchronized void delete() {
        this.context.deleteFile(this.fileName);
    }
}
