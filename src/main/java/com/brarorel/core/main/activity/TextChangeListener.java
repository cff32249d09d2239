package com.brarorel.core.main.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.lang.ref.WeakReference;

/**
 * Refits the text size after every change of the text. Does nothing once the dialog is collected.
 */
class TextChangeListener implements TextWatcher {
    private WeakReference<TextEditDialog> dialogRef;

    public TextChangeListener(TextEditDialog dialog) {
        dialogRef = new WeakReference<TextEditDialog>(dialog);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextEditDialog dialog = dialogRef.get();
        if (dialog != null) {
            dialog.fitTextToWidth();
        }
    }
}
