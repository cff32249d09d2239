/*
 * Turns gaining focus into a click on the same view; losing focus does nothing.
 */
package com.brarorel.core.chat.activity;

import android.view.View;

class FocusClickListener implements View.OnFocusChangeListener {

    final MyProfileActivity activity;

    FocusClickListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.performClick();
        }
    }
}
