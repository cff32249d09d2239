package com.brarorel.core.chat.activity;

import com.brarorel.core.main.activity.BaseActivity;

/**
 * Owner of an admin photo deletion (PhotoDeleteTask): the screen that shows the loading indicator
 * and the result alert.
 */
class PhotoHolder {

    final BaseActivity activity;

    PhotoHolder(BaseActivity activity) {
        this.activity = activity;
    }
}
