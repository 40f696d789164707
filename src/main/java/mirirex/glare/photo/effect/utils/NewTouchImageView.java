/*
 * Lets the user move and zoom a picture by keeping one Matrix that every gesture edits in place
 * and then hands to setImageMatrix. Pinches reach it through the ScaleGestureDetector callback,
 * which scales about the fingers' focus point. One-finger moves translate it by the distance since
 * the last event. setImageDrawable and onSizeChanged both call fitImage, which overwrites all pan
 * and zoom so far with a centred fit, and later gestures build on that fitted state.
 */
package mirirex.glare.photo.effect.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image one finger pans and two fingers pinch-zoom. A new image or size shows
 * the image fitted to the view again.
 */
public class NewTouchImageView extends ImageView {

    /**
     * Holds all pan and zoom; each change is post-applied, so a new gesture acts in view
     * coordinates on top of the earlier ones.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public NewTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the view lays the image out itself and ignores
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so two events of 1.1 give
                // 1.21 in total, centred on the pinch midpoint.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before the first layout the width is 0 and there is nothing to fit into; onSizeChanged
        // calls this again once a size exists.
        if (matrix == null || drawable == null || getWidth() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 200x100 image in a 400x400 view is scaled by 2 to
        // 400x200 and shifted 100 px down.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The finger that stays down after a pinch (or the only one) is the one that pans.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        float x = event.getX(index), y = event.getY(index);
        // Panning is skipped while a second finger is down, so it does not fight the pinch.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }
        // Stored on every event, DOWN included, so the first MOVE measures from the touch point
        // and not from a stale position.
        lastX = x;
        lastY = y;
        // Returning true claims the gesture, so the later MOVE and UP events are delivered here.
        return true;
    }
}
