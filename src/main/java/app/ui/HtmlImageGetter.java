/*
 * Resolves image sources found in HTML into drawables: inline data:image URIs are base64-decoded,
 * and other sources are downloaded only when the load_images preference allows it (default true).
 * Each resulting drawable is scaled by screen density and cached by its raw source string.
 * Failures yield null and are not cached, so the same source is tried again on the next request.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

import settings.AppSettings;

public final class HtmlImageGetter implements Html.ImageGetter {
    public Context context;
    public HashMap<String, Drawable> cache;
    public AppSettings settings;

    public static Bitmap downloadBitmap(String str) {
        try {
            URL url = new URL(str);
            URLConnection connection = url.openConnection();

            // getContentLength is -1 when the server sends no length, so only a declared size
            // above 64000 bytes is refused.
            if (connection.getContentLength() > 64000) {
                return null;
            }


            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    public final Drawable getDrawable(String str) {
        Context context = this.context;
        HashMap<String, Drawable> hashMap = this.cache;

        Drawable cached = hashMap.get(str);
        if (cached != null)
            return cached;

        Bitmap bitmap = null;
        String data;
        try {
            // A plus sign stays a plus sign (base64 data has them); a bad percent escape gives no image.
            data = URLDecoder.decode(str.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        try {
            if (data.startsWith("data:image")) {
                // The text between the first and second comma is taken as the payload; a source
                // with no comma throws ArrayIndexOutOfBoundsException, which is caught below.
                String base64Bitmap = data.split(",")[1];
                // Malformed input throws IllegalArgumentException, caught below.
                byte[] bytes = Base64.decode(base64Bitmap, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            } else if (settings.preferences.getBoolean("load_images", true)) {
                bitmap = downloadBitmap(data);
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            android.util.Log.w("p6.e", "exception when decoding data:image: " + e.toString());
            return null;
        }

        if (bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Intrinsic size is multiplied by display density, e.g. an intrinsic width of 100 at
            // density 2.0 gives a right bound of 200.
            bitmapDrawable.setBounds(0, 0, (int) (((float) bitmapDrawable.getIntrinsicWidth()) * displayMetrics.density), (int) (((float) bitmapDrawable.getIntrinsicHeight()) * displayMetrics.density));
            // The key is the undecoded source, matching the lookup at the top.
            hashMap.put(str, bitmapDrawable);
            return bitmapDrawable;
        } else {

            return null;
        }
    }
}
