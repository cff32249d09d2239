package com.brarorel.core.main.callbacks;

import android.view.MotionEvent;

/**
 * Callback for forwarded touch events, plus a separate dismiss notice.
 */
public interface TouchListener {
    void onTouch(MotionEvent event);
    void onDismiss();
}
