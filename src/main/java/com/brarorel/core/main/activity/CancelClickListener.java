/*
 * Handles the cancel button of a TextEditDialog: it hides the soft keyboard for the edit field and
 * reports to the dialog's result listener that nothing was submitted.
 */
package com.brarorel.core.main.activity;

import android.view.View;

import java.lang.ref.WeakReference;

class CancelClickListener implements View.OnClickListener {
    /**
     * A weak reference does not keep the dialog reachable; once it is cleared, clicks do nothing.
     */
    private WeakReference<TextEditDialog> dialogRef;

    public CancelClickListener(TextEditDialog dialog) {
        dialogRef = new WeakReference<TextEditDialog>(dialog);
    }

    @Override
    public void onClick(View v) {
        TextEditDialog dialog = dialogRef.get();
        if (dialog != null) {
            dialog.inputMethodManager.hideSoftInputFromWindow(dialog.editText.getWindowToken(), 0);
            dialog.resultListener.onDismissed(false);
        }
    }
}
