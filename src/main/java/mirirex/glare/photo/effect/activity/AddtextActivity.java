/*
 * Keeps the choices in fields while the screen is open: three swatch rows are built in code, the
 * font spinner previews on the edit box, and the tick boxes hold whether the pattern and gradient
 * apply. select() tells rows apart by identity, so the row a swatch was added to decides which
 * field it sets. Done rejects blank text and otherwise packs the fields into the result; font,
 * pattern and gradient travel as indices into their tables, and the colour as its value.
 */
package mirirex.glare.photo.effect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.standlib.imagetasklib.bitmaputils.ToastUtils;

import mirirex.glare.photo.effect.R;
import mirirex.glare.photo.effect.StickUtils.StickerTextView;
import mirirex.glare.photo.effect.utils.ViewExporter;

/**
 * Text picker. The user types a text and picks its colour, a font of ViewExporter.fontFiles and,
 * optionally, a pattern fill (StickerTextView.patterns) and a colour gradient
 * (StickerTextView.gradients). Done returns them as the extras EditActivity reads for request 101;
 * the arrow and the back key close the screen without a result.
 */
public class AddtextActivity extends AppCompatActivity {

    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.MAGENTA, Color.CYAN};

    Toolbar toolbar;
    EditText editText;
    Spinner fontSpinner;
    CheckBox patternCheck, gradientCheck;
    LinearLayout colorRow, patternRow, gradientRow;
    /**
     * Index 0 everywhere, matching the first swatch and spinner entry; pattern and gradient stay
     * off until their box is ticked or one of their swatches is tapped.
     */
    int selectedColor = COLORS[0], patternPos = 0, gradientPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);

        toolbar = findViewById(R.id.addtext_toolbar);
        editText = findViewById(R.id.edit_addtext);
        fontSpinner = findViewById(R.id.spinner_font);
        patternCheck = findViewById(R.id.check_pattern);
        gradientCheck = findViewById(R.id.check_gradient);
        colorRow = findViewById(R.id.layout_colors);
        patternRow = findViewById(R.id.layout_patterns);
        gradientRow = findViewById(R.id.layout_gradients);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("ADD TEXT");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back_white_24dp));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing without setResult leaves the caller with RESULT_CANCELED.
                    finish();
                }
            });
        }

        fontSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ViewExporter.fontFiles));
        // A spinner reports its first selection after layout, so the preview starts with font 0.
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Fonts load from the assets style folder, and a new Typeface is created on each pick.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The typed text previews the chosen font.
                editText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + ViewExporter.fontFiles[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each row numbers its swatches from 0, the same index select() uses for the highlight and
        // for the table lookup.
        for (int i = 0; i < COLORS.length; i++)
            addSwatch(colorRow, new ColorDrawable(COLORS[i]), i);
        for (int i = 0; i < StickerTextView.patterns.length; i++)
            addSwatch(patternRow, ContextCompat.getDrawable(this, StickerTextView.patterns[i]), i);
        for (int i = 0; i < StickerTextView.gradients.length; i++)
            addSwatch(gradientRow, new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, StickerTextView.gradients[i]), i);
    }

    /** Adds a swatch to a row; the first one starts highlighted, as the defaults point at it. */
    private void addSwatch(final LinearLayout row, Drawable drawable, final int index) {
        // A 44dp square with an eighth of it as padding, so the selector background shows as a
        // frame: at density 3 that is 132px with 16px padding.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        ImageView swatch = new ImageView(this);
        swatch.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        swatch.setPadding(size / 8, size / 8, size / 8, size / 8);
        swatch.setScaleType(ImageView.ScaleType.FIT_XY);
        swatch.setImageDrawable(drawable);
        // Resource 0 clears the background, leaving only the first swatch highlighted.
        swatch.setBackgroundResource(index == 0 ? R.drawable.smiley_selector : 0);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(row, index);
            }
        });
        row.addView(swatch);
    }

    /** Highlights the tapped swatch and keeps its index; a pattern or gradient tap also turns it on. */
    private void select(LinearLayout row, int index) {
        // Clears every sibling's highlight and sets the tapped one, so each row has a single
        // highlight.
        for (int i = 0; i < row.getChildCount(); i++)
            row.getChildAt(i).setBackgroundResource(i == index ? R.drawable.smiley_selector : 0);
        // Rows are compared by reference; any row that is neither the colour row nor the pattern
        // row is treated as the gradient row.
        if (row == colorRow) {
            selectedColor = COLORS[index];
            editText.setTextColor(selectedColor);
        } else if (row == patternRow) {
            patternPos = index;
            // Tapping a swatch ticks its box; unticking it later keeps the index but turns the
            // fill off.
            patternCheck.setChecked(true);
        } else {
            gradientPos = index;
            gradientCheck.setChecked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The pickers' menu: its btn_done_smiley item confirms the text.
        getMenuInflater().inflate(R.menu.menu_smiley, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item falls through to the default handling.
        if (item.getItemId() != R.id.btn_done_smiley)
            return super.onOptionsItemSelected(item);
        String text = editText.getText().toString();
        // Only the check trims: "  hi " passes and is sent with its spaces.
        if (text.trim().isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "Enter Some Text");
            return true;
        }
        Intent intent = new Intent();
        intent.putExtra("TEXT", text);
        intent.putExtra("TEXT_COLOR", selectedColor);
        intent.putExtra("TEXT_TYPEFACE_POS", fontSpinner.getSelectedItemPosition());
        intent.putExtra("TEXT_PATTERN_POS", patternPos);
        // The boxes are read at Done, so their final state decides whether each fill applies.
        intent.putExtra("TEXT_PATTERN_ENABLED", patternCheck.isChecked());
        intent.putExtra("TEXT_SHADER_POS", gradientPos);
        intent.putExtra("TEXT_SHADER_ENABLED", gradientCheck.isChecked());
        // Setting the result before finish() is what delivers these extras to the caller.
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
}
