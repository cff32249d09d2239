/*
 * Saves the profile form, uploading the photo first when it changed and otherwise saving the
 * profile directly.
 */
package com.brarorel.core.chat.activity;

import android.view.View;

class ProfileSaveListener implements View.OnClickListener {

    final MyProfileActivity activity;

    ProfileSaveListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onPhotoSkipped();
        activity.saveFormToProfile();

        if (activity.photoChanged) {
            activity.uploadPhoto();

        } else {
            activity.saveProfile();
        }
    }
}
