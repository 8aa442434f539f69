/*
 * Rebuilds a strip of background thumbnails each time it runs, using the animated or the still set
 * depending on which radio button is checked. For each index it makes a fixed-size ImageView, has
 * Glide load a URL built with MessageFormatter, and attaches a BackgroundClickListener that gets
 * the same urls array, preview and views list. All tiles except the first are dimmed. gifFlags and
 * urls are one-slot arrays passed in by the caller and written here, so any code holding the same
 * arrays sees the current mode and the selected URL.
 */
package app.extras;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.sahabatnusantara.app.R;

import java.util.ArrayList;

import se.talvitec.mumla.app.MumlaActivity;

import app.text.MessageFormatter;

public final class GalleryLoader implements Runnable {
    public final MumlaActivity activity;
    public final LinearLayout container;
    public final boolean[] gifFlags;
    public final RadioGroup group;
    public final ImageView preview;
    public final String[] urls;
    public final ArrayList views;

    public GalleryLoader(MumlaActivity mumlaActivity, LinearLayout linearLayout, ArrayList arrayList, RadioGroup radioGroup, boolean[] zArr, String[] strArr, ImageView imageView) {
        this.activity = mumlaActivity;
        this.container = linearLayout;
        this.views = arrayList;
        this.group = radioGroup;
        this.gifFlags = zArr;
        this.urls = strArr;
        this.preview = imageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        // Both the container and the views list are cleared first so they stay in step and a rerun
        // does not add a second set of tiles.
        this.container.removeAllViews();
        this.views.clear();
        if (this.group.getCheckedRadioButtonId() == R.id.rb_gif) {
            z = true;
        } else {
            z = false;
        }
        this.gifFlags[0] = z;
        // Tile count is 21 for the still set and 24 for the animated set, and the loop runs from 1
        // up to and including it.
        int i2 = 21;
        if (z) {
            i2 = 24;
        }
        for (int i3 = 1; i3 <= i2; i3++) {
            ImageView imageView = new ImageView(this.activity);
            // Sizes are in dp and scaled by display density, e.g. density 2.0 gives a 240 by 320
            // px tile with a 16 px right margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (this.activity.getResources().getDisplayMetrics().density * 120.0f), (int) (this.activity.getResources().getDisplayMetrics().density * 160.0f));
            layoutParams.setMargins(0, 0, (int) (this.activity.getResources().getDisplayMetrics().density * 8.0f), 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setClickable(true);
            imageView.setFocusable(true);
            String str = z ? "bg_gif%20(" : "Beaground%20(";
            String str2 = z ? ").webp" : ").jpg";
            final String url = MessageFormatter.concat("https://assets.example/backgrounds/", MessageFormatter.enclose(i3, str, str2));
            Glide.with(this.activity).load(url).into(imageView);
            imageView.setOnClickListener(new BackgroundClickListener(this.activity, this.urls, url, this.preview, this.views, imageView));
            // Tile 1 starts fully opaque to match the preview, which is set to tile 1 after the
            // loop.
            if (i3 == 1) {
                imageView.setAlpha(1.0f);
            } else {
                imageView.setAlpha(0.5f);
            }
            this.container.addView(imageView);
            this.views.add(imageView);
        }
        // This literal must stay consistent with the prefix and suffix used in the loop, because
        // it picks the same first tile.
        this.urls[0] = "https://assets.example/backgrounds/" + (z ? "bg_gif%20(1).webp" : "Beaground%20(1).jpg");
        Glide.with(this.activity).load(this.urls[0]).into(this.preview);
    }
}
