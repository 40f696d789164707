/*
 * Robolectric tests that drive EditActivity's touch handling by dispatching hand-built
 * MotionEvents to the overlay container (R.id.relative_edit). start writes a 200x150 blue PNG into
 * a temporary folder and launches EditActivity on its path. It then pumps the main looper until
 * the main ImageView has a drawable, so every test begins with the photo shown. touch packs any
 * number of {x, y} pointers, made by at, into one event. One test adds a sticker by feeding
 * EditActivity a smiley-picker result, then drags and removes it. The other checks one-finger pan
 * and two-finger pinch through the photo's image matrix.
 */
package mirirex.glare.photo.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mirirex.glare.photo.effect.StickUtils.StickerImageView;
import mirirex.glare.photo.effect.activity.EditActivity;
import mirirex.glare.photo.effect.activity.SmileyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OverlayTouchTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it after the test, so
     * photo.png never clashes between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns once img_main has a drawable, or after 200 rounds of idling and 50 ms sleeps (about
     * 10 s); it does not fail on timeout, so a photo that never loads only shows up later as
     * failed assertions.
     */
    private EditActivity start() throws Exception {
        File photo = tmp.newFile("photo.png");
        // PNG is lossless, so the quality argument of 100 has no effect and the file decodes back
        // to the same solid blue pixels.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extra carries a plain file-system path, not a content or file Uri string.
        Intent intent = new Intent().putExtra("FINAL_URI", photo.getPath());
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ImageView main = activity.findViewById(R.id.img_main);
        for (int i = 0; i < 200 && main.getDrawable() == null; i++) {
            // Idling runs tasks posted to the main looper, while the sleep gives work on other
            // threads time to post theirs.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs anything posted after the drawable appeared, before the test reads
        // views or matrices.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Sends one event; each pointer is an {x, y} pair. */
    private static void touch(View view, int action, float[]... points) {
        // Pointer ids equal the array index, so pointer i in one event continues pointer i of the
        // previous event; callers must keep pointers in the same order across a gesture.
        int n = points.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Down time and event time are both the current uptime for every event, so the events of
        // one gesture do not share a down time.
        long now = SystemClock.uptimeMillis();
        // The trailing arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags, all left at 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
    }

    private static float[] at(float x, float y) {
        return new float[]{x, y};
    }

    @Test
    public void fingerDragsStickerAndRemoveHandleRemovesIt() throws Exception {
        EditActivity activity = start();
        FrameLayout container = activity.findViewById(R.id.relative_edit);
        // Carries the same extras the smiley picker returns, category "1" and position 0, so the
        // test needs no real pick.
        Intent data = new Intent().putExtra("CATAGORY_NAME", "1").putExtra("SELECT_SMILEY_POSITION", 0);
        activity.findViewById(R.id.imageview_smiley).performClick();
        Intent smiley = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmileyActivity.class.getName(), smiley.getComponent().getClassName());
        // receiveResult hands the result to EditActivity's onActivityResult under the request it
        // started, as if SmileyActivity had returned RESULT_OK.
        shadowOf(activity).receiveResult(smiley, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        View sticker = container.getChildAt(container.getChildCount() - 1);
        assertTrue(sticker instanceof StickerImageView);
        // findViewsWithText appends to the list, so the one list serves both searches; the later
        // size of 1 counts only the second search because the first left it empty.
        ArrayList<View> remove = new ArrayList<>();
        // Adding hides every overlay's controls: the remove handle is not among the visible views.
        sticker.findViewsWithText(remove, "Remove", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(remove.isEmpty());

        float x = sticker.getX(), y = sticker.getY();
        // getX and getY are in the container's coordinates, so the sticker's centre is where a
        // touch on the container lands on it.
        float cx = x + sticker.getWidth() / 2f, cy = y + sticker.getHeight() / 2f;
        touch(container, MotionEvent.ACTION_DOWN, at(cx, cy));
        touch(container, MotionEvent.ACTION_MOVE, at(cx + 60, cy + 40));
        touch(container, MotionEvent.ACTION_UP, at(cx + 60, cy + 40));
        // A drag of +60, +40 from the centre must move the sticker by exactly that much, within
        // half a pixel.
        assertEquals(x + 60, sticker.getX(), 0.5f);
        assertEquals(y + 40, sticker.getY(), 0.5f);
        sticker.findViewsWithText(remove, "Remove", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The touch brings the sticker's controls back, so exactly one view described "Remove" is
        // now visible inside it.
        assertEquals(1, remove.size());

        // performClick returns true only when a click listener ran, and the listener must take the
        // sticker out of the container.
        assertTrue(remove.get(0).performClick());
        assertNull(sticker.getParent());
    }

    @Test
    public void oneFingerPansPhotoAndTwoFingersZoomIt() throws Exception {
        EditActivity activity = start();
        FrameLayout container = activity.findViewById(R.id.relative_edit);
        ImageView main = activity.findViewById(R.id.img_main);
        float[] before = new float[9], after = new float[9];
        // The matrix is read before any touch so pan and zoom are measured against the photo's
        // initial placement.
        new Matrix(main.getImageMatrix()).getValues(before);

        touch(container, MotionEvent.ACTION_DOWN, at(100, 100));
        touch(container, MotionEvent.ACTION_MOVE, at(130, 120));
        touch(container, MotionEvent.ACTION_UP, at(130, 120));
        main.getImageMatrix().getValues(after);
        // The finger moved from (100,100) to (130,120), so the translation must grow by 30 in x
        // and 20 in y while the scale stays unchanged.
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.5f);
        assertEquals(before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001f);

        touch(container, MotionEvent.ACTION_DOWN, at(100, 200));
        // Shifting the pointer index 1 by ACTION_POINTER_INDEX_SHIFT (8) gives 5 | 256 = 261,
        // meaning the second finger, at index 1, goes down.
        touch(container, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at(100, 200), at(300, 200));
        for (int i = 1; i <= 4; i++) {
            // The fingers spread 40 px outward each step: from a gap of 200 to 360 after four
            // steps, a span ratio of 1.8.
            touch(container, MotionEvent.ACTION_MOVE, at(100 - 40 * i, 200), at(300 + 40 * i, 200));
        }
        touch(container, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at(20, 200), at(380, 200));
        touch(container, MotionEvent.ACTION_UP, at(20, 200));
        // before is reused to hold the post-pinch values, while after still holds the values taken
        // after the pan.
        main.getImageMatrix().getValues(before);
        // The scale must exceed 1.3 times the post-pan scale, a looser bound than the 1.8 span
        // ratio.
        assertTrue(before[Matrix.MSCALE_X] > after[Matrix.MSCALE_X] * 1.3f);
    }
}
