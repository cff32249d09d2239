package com.brarorel.core.chat.activity;

import android.widget.RadioGroup;

class ProfileRadioListener implements RadioGroup.OnCheckedChangeListener {

    final MyProfileActivity activity;

    ProfileRadioListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Forwards the checked radio id so the profile's sex follows it.
        activity.setSexFromButton(checkedId);
    }
}
