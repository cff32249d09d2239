/*
 * Forwards a click to the profile activity's birthday handler.
 */
package com.brarorel.core.chat.activity;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    ProfileClickListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBirthdayClicked(v);
    }
}
