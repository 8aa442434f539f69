// Stand-in for uCrop's zoom animation runnable (CropImageView.ZoomImageToPosition): zooms to oldScale + deltaScale about the centre in one step.
package app.crop;

import com.yalantis.ucrop.view.GestureCropImageView;

public class ZoomRunnable implements Runnable {
    private final GestureCropImageView view;
    private final float targetScale;
    private final float centerX;
    private final float centerY;

    public ZoomRunnable(GestureCropImageView view, float oldScale, float deltaScale, float centerX, float centerY) {
        this.view = view;
        this.targetScale = oldScale + deltaScale;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        view.f(targetScale / view.getCurrentScale(), centerX, centerY);
    }
}
