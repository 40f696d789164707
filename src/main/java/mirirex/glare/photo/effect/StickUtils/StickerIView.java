/*
 * Lays the content out inset by half a handle on each side, with a white 1dp border over the same
 * area and two handle-sized corner views, all sized from dp at the display density. The overlay's
 * own onTouchEvent moves it, while the resize handle consumes its own touches and changes the
 * overlay's layout size. The three controls share one array, so they show and hide together.
 */
package mirirex.glare.photo.effect.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mirirex.glare.photo.effect.R;

/**
 * Base of every overlay in the editor: one finger drags it, and its controls (a border, a handle
 * that removes it and one that resizes it) show while it is dragged until setControlsHiden().
 * A tap without a drag counts as a click. Subclasses only supply their content view.
 */
public abstract class StickerIView extends FrameLayout {

    private final View[] controls;
    private final int touchSlop;
    /**
     * The offset is the view position minus the finger's raw position at down, so the grabbed
     * point stays under the finger: a view at x 100 and a down at 130 give offsetX -30, and a
     * finger at 180 puts the view at 150.
     */
    private float startX, startY, offsetX, offsetY;
    /**
     * Cleared on each down and set once the finger leaves the slop circle; on up it tells a tap
     * from a drag.
     */
    private boolean dragging;

    public StickerIView(Context context, int widthDp, int heightDp, View content) {
        super(context);
        final int handle = dp(24);
        setLayoutParams(new FrameLayout.LayoutParams(dp(widthDp), dp(heightDp), Gravity.CENTER));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Half-handle margins put the centre of each corner handle on the border's corner.
        inner.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(content, inner);

        View border = new View(context);
        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke(dp(1), Color.WHITE);
        border.setBackground(stroke);
        // A copy of the content's params, so the border covers exactly the content area.
        addView(border, new LayoutParams(inner));

        ImageView remove = new ImageView(context);
        remove.setImageResource(R.drawable.ic_delete);
        remove.setContentDescription("Remove");
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerIView.this);
            }
        });
        addView(remove, new LayoutParams(handle, handle, Gravity.TOP | Gravity.START));

        View resize = new View(context);
        resize.setBackgroundColor(Color.WHITE);
        resize.setContentDescription("Resize");
        resize.setOnTouchListener(new OnTouchListener() {
            // Captured on down and measured from on each move, so the size does not drift from
            // rounding between moves.
            float downX, downY;
            int width, height;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup.LayoutParams params = getLayoutParams();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    width = getWidth();
                    height = getHeight();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The overlay stays centred, so it grows by twice the finger's travel.
                    params.width = Math.max(2 * handle, width + 2 * (int) (event.getRawX() - downX));
                    // Both sides are clamped to two handles: with a 48px handle, a 300px width and
                    // the finger 200px to the left, 300 - 400 gives -100, so the width becomes 96.
                    params.height = Math.max(2 * handle, height + 2 * (int) (event.getRawY() - downY));
                    setLayoutParams(params);
                }
                // Consuming every event keeps MOVE events coming to this handle.
                return true;
            }
        });
        addView(resize, new LayoutParams(handle, handle, Gravity.BOTTOM | Gravity.END));

        controls = new View[]{border, remove, resize};
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 24dp at density 2.625 is 63.0, plus 0.5 and truncated,
        // gives 63.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setControlsVisibility(int visibility) {
        for (View control : controls) {
            control.setVisibility(visibility);
        }
    }

    public void setControlsHiden() {
        setControlsVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                offsetX = getX() - startX;
                offsetY = getY() - startY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the slop are ignored until the first one outside it; after that
                // dragging stays true, so coming back near the start keeps moving the overlay.
                if (!dragging && Math.hypot(event.getRawX() - startX, event.getRawY() - startY) < touchSlop) {
                    break;
                }
                dragging = true;
                setControlsVisibility(View.VISIBLE);
                setX(event.getRawX() + offsetX);
                setY(event.getRawY() + offsetY);
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never became a drag counts as a click.
                if (!dragging) {
                    performClick();
                }
                break;
        }
        // Returning true for down as well is what delivers the later MOVE and UP events.
        return true;
    }
}
