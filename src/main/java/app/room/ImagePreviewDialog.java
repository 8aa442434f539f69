/*
 * Builds a full-screen view entirely in the constructor. A black FrameLayout holds a vertical
 * stack of zoomable views, one per bitmap, with the title at the top start and a close glyph at
 * the top end. Clicks on the close glyph go to an ActionClickListener made with this dialog and
 * kind 1.
 */
package app.room;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Full-screen preview of one or more pictures (a user's avatar) with a title and a close button;
 * each picture can be zoomed and panned.
 */
public final class ImagePreviewDialog extends Dialog {

    public ImagePreviewDialog(Context context, String title, ArrayList<Bitmap> images) {
        // A black full-screen theme without a title bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout pictures = new LinearLayout(context);
        pictures.setOrientation(LinearLayout.VERTICAL);
        for (Bitmap image : images) {
            ZoomableImageView view = new ZoomableImageView(context);
            view.setImageBitmap(image);
            // Height 0 with weight 1 splits the height evenly, so two pictures each get half. An
            // empty list leaves only the title and the close glyph on black.
            pictures.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        }
        // The picture stack is added first, so the title and close views added later are drawn
        // over it.
        root.addView(pictures, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18.0f);
        // Padding is given in raw pixels, not dp.
        titleView.setPadding(32, 32, 32, 32);
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24.0f);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(new ActionClickListener(this, 1));
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setContentView(root);
    }
}
