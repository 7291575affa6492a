/*
 * Turns pinch and drag gestures into a scale and a translation of the view itself. The detector's
 * callback changes scale and moves the translation around the fingers' focus, drags add the
 * finger's travel to the translation, and applyZoom clamps both and applies them. The pivot sits
 * at the top-left, so a local point x is drawn at moveX + scale × x, and the focus and clamping
 * sums rely on that.
 */
package gr.bramenix.simplelodge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch (between 1x and 4x) and pans the zoomed image with a drag.
 * The view itself is scaled from its top-left corner and moved, never uncovering its frame.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f, moveX = 0f, moveY = 0f, lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPivotX(0f);
        setPivotY(0f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies by the detector's factor and is then clamped: at scale 3.5,
                // a factor of 1.5 gives 5.25, which is kept at 4. Then, with focus x 100 and scale
                // going from 1 to 2, moveX drops by 100, so the point drawn at moveX + scale × 100
                // stays at 100.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // The point under the fingers stays where it is.
                moveX -= detector.getFocusX() * (newScale - scale);
                moveY -= detector.getFocusY() * (newScale - scale);
                scale = newScale;
                applyZoom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and
                // that would shift the view's own coordinates.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // At 1x there is nothing to pan, and during a pinch the detector owns the
                // movement.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    moveX += event.getRawX() - lastX;
                    moveY += event.getRawY() - lastY;
                    applyZoom();
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // While zoomed, the parent pager must not take the drag as a swipe.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Claiming every event, the down included, is what keeps the later moves of the gesture
        // coming to this view.
        return true;
    }

    private void applyZoom() {
        // Keeps the scaled image covering the frame. With width 1000 and scale 2, moveX stays
        // between -1000 and 0; at scale 1 it is forced to 0, so zooming back out also undoes the
        // pan.
        moveX = Math.min(0f, Math.max(getWidth() * (1f - scale), moveX));
        moveY = Math.min(0f, Math.max(getHeight() * (1f - scale), moveY));
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(moveX);
        setTranslationY(moveY);
    }
}
