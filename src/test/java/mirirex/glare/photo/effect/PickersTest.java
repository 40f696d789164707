/*
 * Robolectric tests for the three pickers started from EditActivity (SmileyActivity, LensActivity
 * and AddtextActivity) and for how EditActivity turns their results into overlays. openPicker
 * writes a 120x90 PNG to the cache, starts EditActivity on it and waits for the photo. It then
 * clicks one button and builds the picker from the exact Intent EditActivity started. deliver
 * passes the picker's result code and Intent back under that same request, so it works only after
 * openPicker in the same test; edit and request carry that state between them. The tests cover
 * titles, hidden ads, grid highlighting, refusal toasts, result extras, and the overlay's type,
 * bitmap or text.
 */
package mirirex.glare.photo.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import mirirex.glare.photo.effect.StickUtils.LensImageView;
import mirirex.glare.photo.effect.StickUtils.StickerImageView;
import mirirex.glare.photo.effect.StickUtils.StickerTextView;
import mirirex.glare.photo.effect.activity.AddtextActivity;
import mirirex.glare.photo.effect.activity.EditActivity;
import mirirex.glare.photo.effect.activity.LensActivity;
import mirirex.glare.photo.effect.activity.SmileyActivity;
import mirirex.glare.photo.effect.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * All three pickers are driven through this one menu item, so each one's Done handling answers
     * to the btn_done_smiley id.
     */
    private static final RoboMenuItem DONE = new RoboMenuItem(R.id.btn_done_smiley);
    /**
     * Set by openPicker and read by deliver; JUnit 4 makes a new test instance per test, so
     * neither carries over between tests.
     */
    private EditActivity edit;
    private Intent request;

    /** Opens EditActivity on a test photo, taps one of its buttons and starts the picker it asks for. */
    private <T extends Activity> T openPicker(Class<T> picker, int buttonId) throws Exception {
        // The same cache path is reused and overwritten by every test.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("FINAL_URI", png.getPath())).setup().get();
        ImageView photo = edit.findViewById(R.id.img_main);
        // Waits for the photo, up to 200 rounds of idling and 50 ms sleeps, without failing on
        // timeout.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        edit.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the Intent from Robolectric's queue; if the click started
        // nothing it is null and the next line throws.
        request = shadowOf(edit).getNextStartedActivity();
        assertEquals(picker.getName(), request.getComponent().getClassName());
        // Built from the request itself, the picker sees whatever extras EditActivity put in it.
        T activity = Robolectric.buildActivity(picker, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands the picker's result to EditActivity and returns EditActivity's overlay container. */
    private ViewGroup deliver(Activity picker) {
        // The result is replayed under the original request, so EditActivity's onActivityResult
        // receives the request code it started the picker with.
        shadowOf(edit).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return edit.findViewById(R.id.relative_edit);
    }

    /** Taps the grid's first cell, then the one at position: only the second stays highlighted. */
    private static void pick(Activity picker, int gridId, int position) {
        GridView grid = picker.findViewById(gridId);
        // Tapping cell 0 first and then position checks that a new tap moves the highlight rather
        // than adding to it; with position 0 the same cell is tapped twice.
        for (int tapped : new int[]{0, position}) {
            // Idling before each tap lets the grid create and lay out its children, which
            // getChildAt needs.
            shadowOf(Looper.getMainLooper()).idle();
            // The child index doubles as the adapter position, which holds only while the grid
            // shows its first item at the top.
            grid.performItemClick(grid.getChildAt(tapped), tapped, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A cell counts as highlighted only when its background is a GradientDrawable; every
            // other cell must have some other background.
            assertEquals(i == position, grid.getChildAt(i).getBackground() instanceof GradientDrawable);
        }
    }

    private static View last(ViewGroup group) {
        // Overlays are added at the end, so the newest is the last child; an empty group gives
        // null.
        return group.getChildAt(group.getChildCount() - 1);
    }

    private static boolean shows(View overlay, int resId) {
        // Assumes the overlay is a ViewGroup whose first child is an ImageView holding a
        // BitmapDrawable; any other layout throws ClassCastException.
        Bitmap shown = ((BitmapDrawable) ((ImageView) ((ViewGroup) overlay).getChildAt(0)).getDrawable()).getBitmap();
        // Bitmap.sameAs compares size, config and every pixel, so the overlay must hold the
        // resource exactly as decoded, not scaled.
        return shown.sameAs(BitmapFactory.decodeResource(overlay.getResources(), resId));
    }

    @Test
    public void glassStickerIsReturnedAndAdded() throws Exception {
        SmileyActivity picker = openPicker(SmileyActivity.class, R.id.imageview_smiley);
        assertEquals("ADD STICKER", picker.getSupportActionBar().getTitle());
        assertEquals(View.GONE, picker.findViewById(R.id.adsview).getVisibility());
        // Switches to the glass category before picking, so position 1 refers to the glass list.
        picker.findViewById(R.id.btn_glassSMILEY).performClick();
        pick(picker, R.id.gridview_smiley, 1);
        assertTrue(picker.onOptionsItemSelected(DONE));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The picker reports the glass category as the string "7", and the position is the grid
        // position tapped.
        assertEquals("7", result.getStringExtra("CATAGORY_NAME"));
        assertEquals(1, result.getIntExtra("SELECT_SMILEY_POSITION", -1));
        View sticker = last(deliver(picker));
        assertTrue(sticker instanceof StickerImageView);
        // Position 1 of the result must map to entry 1 of GLASS_SMILEYS when EditActivity builds
        // the sticker.
        assertTrue(shows(sticker, AppConstants.GLASS_SMILEYS[1]));
    }

    @Test
    public void doneWithoutStickerStaysWithToast() throws Exception {
        SmileyActivity picker = openPicker(SmileyActivity.class, R.id.imageview_smiley);
        // Counted before anything is delivered, so the final check proves the cancelled result
        // added no overlay.
        int overlays = ((ViewGroup) edit.findViewById(R.id.relative_edit)).getChildCount();
        picker.onOptionsItemSelected(DONE);
        assertFalse(picker.isFinishing());
        assertEquals("Select Atleast 1 Smiley", ShadowToast.getTextOfLatestToast());
        // Backing out must leave RESULT_CANCELED as the picker's result.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertEquals(overlays, deliver(picker).getChildCount());
    }

    @Test
    public void lensIsReturnedAndAdded() throws Exception {
        LensActivity picker = openPicker(LensActivity.class, R.id.imageview_lens);
        assertEquals("ADD LENS", picker.getSupportActionBar().getTitle());
        assertEquals(View.GONE, picker.findViewById(R.id.adsview).getVisibility());
        pick(picker, R.id.gridview_lens, 2);
        picker.onOptionsItemSelected(DONE);
        // The lens picker returns the position under its own key, SELECT_LENS_POSITION.
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("SELECT_LENS_POSITION", -1));
        View lens = last(deliver(picker));
        assertTrue(lens instanceof LensImageView);
        assertTrue(shows(lens, AppConstants.lensImages[2]));
    }

    @Test
    public void textIsReturnedAndAdded() throws Exception {
        AddtextActivity picker = openPicker(AddtextActivity.class, R.id.imageview_text);
        // With the text field empty, Done must keep the picker open and show a toast.
        picker.onOptionsItemSelected(DONE);
        assertFalse(picker.isFinishing());
        assertEquals("Enter Some Text", ShadowToast.getTextOfLatestToast());
        ((EditText) picker.findViewById(R.id.edit_addtext)).setText("Hello");
        ((ViewGroup) picker.findViewById(R.id.layout_colors)).getChildAt(2).performClick();
        ((Spinner) picker.findViewById(R.id.spinner_font)).setSelection(1);
        // By now the text is "Hello", the third colour swatch has been tapped and font 1 is
        // selected.
        picker.onOptionsItemSelected(DONE);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Exactly seven extras: the seven keys checked below, so no other extra may be added.
        assertEquals(7, result.getExtras().size());
        assertEquals("Hello", result.getStringExtra("TEXT"));
        // The swatch at index 2 must give Color.RED.
        assertEquals(Color.RED, result.getIntExtra("TEXT_COLOR", 0));
        assertEquals(1, result.getIntExtra("TEXT_TYPEFACE_POS", -1));
        // Each default passed to a getter differs from the expected value, so a missing extra
        // fails instead of passing.
        assertEquals(0, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertEquals(0, result.getIntExtra("TEXT_SHADER_POS", -1));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        View text = last(deliver(picker));
        assertTrue(text instanceof StickerTextView);
        // The text overlay's first child is a TextView that must show the returned text in the
        // returned colour.
        TextView content = (TextView) ((ViewGroup) text).getChildAt(0);
        assertEquals("Hello", content.getText().toString());
        assertEquals(Color.RED, content.getCurrentTextColor());
    }

    @Test
    public void switchingCategoryClearsThePick() {
        // Built without an Intent and without EditActivity, since only the picker's own state is
        // checked.
        SmileyActivity picker = Robolectric.buildActivity(SmileyActivity.class).setup().get();
        pick(picker, R.id.gridview_smiley, 1);
        // Switching category after picking cell 1 must clear that pick, so the Done that follows
        // is refused.
        picker.findViewById(R.id.btn_loveSMILEY).performClick();
        picker.onOptionsItemSelected(DONE);
        assertFalse(picker.isFinishing());
        assertEquals("Select Atleast 1 Smiley", ShadowToast.getTextOfLatestToast());
    }
}
