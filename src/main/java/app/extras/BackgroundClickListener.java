/*
 * Handles a tap on one background choice: it stores the choice's URL, loads that image into a
 * preview view with Glide, and updates the opacity of all choice thumbnails.
 */
package app.extras;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import se.talvitec.mumla.app.MumlaActivity;

public final class BackgroundClickListener implements View.OnClickListener {
    public final MumlaActivity activity;
    /**
     * A one-slot holder; each click overwrites slot 0, so it always holds the latest chosen URL.
     */
    public final String[] urls;
    public final String url;
    public final ImageView imageView;
    /**
     * ImageViews compared with selected by reference, not by content.
     */
    public final ArrayList images;
    public final ImageView selected;

    public BackgroundClickListener(MumlaActivity activity, String[] urls, String url, ImageView imageView, ArrayList images, ImageView selected) {
        this.activity = activity;
        this.urls = urls;
        this.url = url;
        this.imageView = imageView;
        this.images = images;
        this.selected = selected;
    }

    @Override
    public final void onClick(View v) {
        this.urls[0] = this.url;
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(activity);
        requestManager.getClass();
        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = requestManager.load(this.url);
        // Glide loads asynchronously, so the preview updates after onClick returns.
        requestBuilder.into(imageView);
        // Highlight the chosen image, dim the others
        for (int i = 0; i < this.images.size(); i++) {
            ((ImageView) this.images.get(i)).setAlpha(this.images.get(i) == this.selected ? 1.0f : 0.5f);
        }
    }
}
