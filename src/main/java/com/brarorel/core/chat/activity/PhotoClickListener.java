package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the gallery picker for the profile photo. The picked image comes back through
 * MyProfileActivity.onActivityResult.
 */
class PhotoClickListener implements View.OnClickListener {

    /**
     * The activity result handler accepts any request code.
     */
    private final int pickRequestCode = 1;
    final MyProfileActivity activity;

    PhotoClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(photoPickerIntent, pickRequestCode);
    }
}
