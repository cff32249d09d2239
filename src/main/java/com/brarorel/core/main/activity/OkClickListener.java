/*
 * Handles the OK button of a TextEditDialog: it hides the soft keyboard, then submits an Item
 * built from the edit field if the field has text, and otherwise reports a dismissal as if the
 * user had cancelled.
 */
package com.brarorel.core.main.activity;

import android.view.View;

import com.brarorel.core.main.model.Item;

import java.lang.ref.WeakReference;

class OkClickListener implements View.OnClickListener {
    private WeakReference<TextEditDialog> dialogRef;

    public OkClickListener(TextEditDialog dialog) {
        dialogRef = new WeakReference<TextEditDialog>(dialog);
    }

    @Override
    public void onClick(View v) {
        TextEditDialog dialog = dialogRef.get();
        if (dialog != null) {
            dialog.inputMethodManager.hideSoftInputFromWindow(dialog.editText.getWindowToken(), 0);

            // Empty text counts as a cancel, so the listener gets onDismissed(false) instead of an
            // item.
            if (dialog.editText != null && dialog.editText.getText().toString().length() != 0) {
                Item item = Item.fromEditText(dialog.editText);
                dialog.resultListener.onTextSubmitted(item);
            } else {
                dialog.resultListener.onDismissed(false);
            }
        }
    }
}
