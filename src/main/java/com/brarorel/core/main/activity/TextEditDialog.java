/*
 * Shows a themed dialog with one text field and OK and Cancel image buttons, sized by the device's
 * screen-size class. onCreate must run before anything else, because it sets the text field, the
 * keyboard manager and the starting and minimum text sizes that the other methods read. The
 * buttons report through the ResultListener given to the constructor, via OkClickListener and
 * CancelClickListener, which read the package-visible fields directly. fitTextToWidth shrinks the
 * text in 1 sp steps until the measured text fits on one line of the field's width.
 */
package com.brarorel.core.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.callbacks.ResultListener;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.ViewIds;

public class TextEditDialog extends Dialog {
    /**
     * Read by OkClickListener and CancelClickListener on each click, so it must be non-null by the
     * time either button is pressed.
     */
    ResultListener resultListener = null;
    EditText editText;
    InputMethodManager inputMethodManager;
    /**
     * All three sizes are in sp; onCreate sets the initial and minimum sizes from the screen-size
     * class.
     */
    private float currentTextSize;
    private float initialTextSize;
    private float minTextSize;

    public TextEditDialog(Context activity, int theme, ResultListener listener) {
        super(activity, theme);
        resultListener = listener;
    }

    private Typeface loadTypeface() {
        return Typeface.createFromAsset(AppSettings.getInstance().getContext().getAssets(), "fonts/impact.ttf");
    }

    /**
     * Restarts at the initial size with the font loaded from assets, then steps down 1 sp at a
     * time while the text needs more than one line and the size is still above the minimum. The
     * text can therefore end at the minimum and still wrap. Starting at 80 with a minimum of 15,
     * at most 65 steps run.
     */
    final void fitTextToWidth() {
        currentTextSize = initialTextSize;
        Typeface typeface = loadTypeface();
        editText.setTypeface(typeface);
        // The one-argument setTextSize uses sp, the same unit the loop sets explicitly.
        editText.setTextSize(currentTextSize);

        int lineCount = calcLineCount();

        while (lineCount > 1 && currentTextSize > minTextSize) {
            currentTextSize -= 1;
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentTextSize);
            lineCount = calcLineCount();
        }
    }

    /**
     * Divides the measured text width by the field width and rounds up by adding 0.999, then
     * truncates. For example, 250 px in a 200 px field gives 1.25 + 0.999 = 2.249, which becomes
     * 2, while exactly 200 px gives 1. A field that is not laid out yet has width 0, the division
     * gives infinity, the cast gives Integer.MAX_VALUE, and the size then drops to the minimum.
     */
    private int calcLineCount() {
        int width = editText.getWidth();
        // last symbol space correction
        float textWidth = measureTextWidth();

        return (int) (textWidth / width + 0.999f);
    }

    /**
     * Converts the current sp size to pixels and measures with the text field's typeface. Two
     * underscores are appended so trailing space is counted. The result is rounded up to whole
     * pixels.
     */
    private float measureTextWidth() {
        Paint p = new Paint();
        float fontSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, currentTextSize, AppSettings.getInstance().getContext().getResources().getDisplayMetrics());
        p.setTextSize(fontSize);
        p.setTypeface(editText.getTypeface());
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        Rect bound = new Rect();
        StringBuilder builder = new StringBuilder();
        builder.append(editText.getText().toString());
        // need to add correction
        builder.append("__");
        String text = builder.toString();
        p.getTextBounds(text, 0, text.length(), bound);
        return (float) Math.ceil(bound.width());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.prtextedit_activity);
        ImageButton btnOK = (ImageButton) findViewById(ViewIds.btnTextOk);
        ImageButton btnCancel = (ImageButton) findViewById(ViewIds.btnTextCancel);

        // The casts require both buttons to sit in a RelativeLayout; otherwise they throw
        // ClassCastException.
        RelativeLayout.LayoutParams paramsOK = (RelativeLayout.LayoutParams) btnOK.getLayoutParams();
        RelativeLayout.LayoutParams paramsCancel = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();

        btnOK.setOnClickListener(new OkClickListener(this));
        btnCancel.setOnClickListener(new CancelClickListener(this));

        // Masks screenLayout down to its size class. The switch picks the starting and minimum sp
        // sizes, and for small and normal screens it also makes both buttons 60 dp squares, while
        // large and xlarge keep the layout's button sizes.
        int size = AppSettings.getInstance().getContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                initialTextSize = 100;
                minTextSize = 25;
                break;

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                initialTextSize = 140;
                minTextSize = 40;
                break;

            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                paramsOK.width = AppUtils.dpToPx(60);
                paramsOK.height = AppUtils.dpToPx(60);
                paramsCancel.width = AppUtils.dpToPx(60);
                paramsCancel.height = AppUtils.dpToPx(60);
                initialTextSize = 60;

                minTextSize = 5;
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:

                paramsOK.width = AppUtils.dpToPx(60);
                paramsOK.height = AppUtils.dpToPx(60);
                paramsCancel.width = AppUtils.dpToPx(60);
                paramsCancel.height = AppUtils.dpToPx(60);

                initialTextSize = 80;

                minTextSize = 15;
                break;

            // An undefined size class gets the normal-screen text sizes but keeps the layout's
            // button sizes.
            default:
                initialTextSize = 80;
                minTextSize = 15;
                break;
        }

        // The edited params are set back so the new width and height take effect.
        btnOK.setLayoutParams(paramsOK);
        btnCancel.setLayoutParams(paramsCancel);

        editText = (EditText) findViewById(ViewIds.etTextEdit);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, initialTextSize);
        editText.addTextChangedListener(new TextChangeListener(this));
        // The listeners and onStop use this manager, so they rely on onCreate having run.
        inputMethodManager = (InputMethodManager) AppSettings.getInstance().getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onStop() {
        // Hides the keyboard before the dialog stops so it does not stay on screen.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        super.onStop();
    }
}
