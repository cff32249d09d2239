/*
 * Treats a touch on the chat list as a tap when the finger lifts within 5 pixels of where it went
 * down, and on a tap hides the keyboard and emoji panel. The down position is kept between the two
 * events, and every event returns false, so the list still scrolls and handles the touch.
 */
package com.brarorel.core.chat.activity;

import android.view.MotionEvent;
import android.view.View;

class TapDetector implements View.OnTouchListener {
    final BaseChatActivity owner;
    private float downX;
    private float downY;

    TapDetector(BaseChatActivity activity) {
        this.owner = activity;
    }

    private boolean isTap(float startX, float endX, float startY, float endY) {
        float xDiff = Math.abs(startX - endX);
        float yDiff = Math.abs(startY - endY);
        // A move of exactly 5 still counts; e.g. down at (100,200) and up at (105,205) is a tap,
        // while up at (106,200) is not.
        return !(xDiff > 5) && !(yDiff > 5);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                if (this.isTap(this.downX, upX, this.downY, upY)) {
                    owner.hideKeyboard(view.getContext());
                }
                break;
            default:
                break;
        }
        return false;
    }
}
