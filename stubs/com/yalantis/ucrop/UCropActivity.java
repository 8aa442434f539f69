// Replacement for uCrop's UCropActivity: crops the input image (centred) to the requested aspect, scales it to the max size, writes a JPEG to the output Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike uCrop's activity, which shows an interactive crop screen, this one crops at once in
 * onCreate with no UI. On failure it sets no result, so callers get RESULT_CANCELED, not uCrop's
 * error code.
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        float aspectX = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 1f);
        float aspectY = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 1f);
        int maxX = intent.getIntExtra("com.yalantis.ucrop.MaxSizeX", Integer.MAX_VALUE);
        int maxY = intent.getIntExtra("com.yalantis.ucrop.MaxSizeY", Integer.MAX_VALUE);
        try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
             OutputStream out = getContentResolver().openOutputStream(output)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int width = source.getWidth();
            int height = source.getHeight();
            if (width * aspectY > height * aspectX) {
                width = Math.round(height * aspectX / aspectY);
            } else {
                height = Math.round(width * aspectY / aspectX);
            }
            float scale = Math.min(1f, Math.min((float) maxX / width, (float) maxY / height));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height, matrix, true);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));
        } catch (Exception e) {
            Log.e("UCropActivity", "Crop failed", e);
        }
        finish();
    }
}
