/*
 * Handles touches for two targets picked by an int type. Type 0 turns press and release on a talk
 * button into the service's talk-key down and up calls. Any other type drives panning and tap
 * detection on a ZoomableImageView. For the image, each event first goes to the view's scale and
 * gesture detectors; a one-finger drag then shifts the view's matrix, which is reapplied before
 * the view is redrawn. Mode 1 on the view means a drag is in progress and 0 means idle. Both
 * branches return true so the view keeps receiving the rest of the gesture.
 */
package app.room;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class TouchHandler implements View.OnTouchListener {
    public final int type;
    public final Object fragment;

    public TouchHandler(Object target, int type) {
        this.type = type;
        this.fragment = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (type) {
            case 0: {
                PinnableFragment fragment = (PinnableFragment) this.fragment;
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    // Only ACTION_DOWN and ACTION_UP reach the service; other actions are consumed
                    // without effect.
                    if (action == MotionEvent.ACTION_UP && fragment.getMumlaService() != null) {
                        fragment.getMumlaService().onTalkKeyUp();
                    }
                } else if (fragment.getMumlaService() != null) {
                    fragment.getMumlaService().onTalkKeyDown();
                }
                return true;
            }
            default: {
                ZoomableImageView zoomableImageView2 = (ZoomableImageView) this.fragment;
                // startPoint holds where the finger went down and is used for tap detection;
                // lastPoint holds the previous drag position and is used for pan deltas. Both are
                // mutated in place, so the view sees the updates.
                PointF lastT = zoomableImageView2.startPoint;
                PointF lastC = zoomableImageView2.lastPoint;
                ScaleGestureDetector scaleDetector = zoomableImageView2.scaleDetector;
                // The detectors see every event before the pan logic runs, including events the
                // switch below also handles.
                scaleDetector.onTouchEvent(event);
                zoomableImageView2.gestureDetector.onTouchEvent(event);
                PointF currentDown = new PointF(event.getX(), event.getY());
                int action = event.getActionMasked();
                if (action != MotionEvent.ACTION_DOWN) {
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            zoomableImageView2.mode = 0;
                            int xDiff = (int) Math.abs(currentDown.x - lastT.x);
                            int yDiff = (int) Math.abs(currentDown.y - lastT.y);
                            // A release within 3 px of the down point on both axes counts as a
                            // tap: moving 2 px right and 1 px down clicks, while moving 3 px does
                            // not.
                            if (xDiff < 3 && yDiff < 3) {
                                zoomableImageView2.performClick();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (zoomableImageView2.mode == 1) {
                                float dx = currentDown.x - lastC.x;
                                float dy = currentDown.y - lastC.y;
                                float f = zoomableImageView2.viewWidth;
                                float f2 = zoomableImageView2.originalWidth;
                                float f3 = zoomableImageView2.currentScale;
                                // An axis whose scaled content fits inside the view is not panned.
                                // With an original width of 400, a scale of 1.5 and a view width
                                // of 800, 600 ≤ 800, so dx becomes 0.
                                float mx = f2 * f3 <= f ? 0.0f : dx;
                                float f4 = zoomableImageView2.viewHeight;
                                float f5 = zoomableImageView2.originalHeight;
                                if (f5 * f3 <= f4) {
                                    dy = 0.0f;
                                }
                                zoomableImageView2.matrix.postTranslate(mx, dy);
                                // fixTranslation runs after each shift, and only then is lastPoint
                                // moved to the finger so that the next delta starts from here.
                                zoomableImageView2.fixTranslation();
                                lastC.set(currentDown.x, currentDown.y);
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                        default:
                            // A second finger going down keeps the current mode; lifting any extra
                            // finger ends the drag until the next ACTION_DOWN starts a new one.
                            if (action == MotionEvent.ACTION_POINTER_UP) {
                                zoomableImageView2.mode = 0;
                                break;
                            }
                            break;
                    }
                } else {
                    lastC.set(currentDown);
                    lastT.set(lastC);
                    zoomableImageView2.mode = 1;
                }
                zoomableImageView2.setImageMatrix(zoomableImageView2.matrix);
                zoomableImageView2.invalidate();
                return true;
            }
        }
    }
}
