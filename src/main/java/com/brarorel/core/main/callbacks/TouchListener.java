package com.brarorel.core.main.callbacks;

import android.view.MotionEvent;

/**
 * Callback for forwarded touch events, plus a notice that an item was selected by a long press.
 */
public interface TouchListener {
    void onTouch(MotionEvent event);
    void onItemSelected();
}
