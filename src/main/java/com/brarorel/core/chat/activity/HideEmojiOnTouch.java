/*
 * Hides the emoji panel whenever the input field is touched, and returns false so the touch still
 * reaches the field for focus and typing.
 */
package com.brarorel.core.chat.activity;

import android.view.MotionEvent;
import android.view.View;

class HideEmojiOnTouch implements View.OnTouchListener {
    final BaseChatActivity owner;

    HideEmojiOnTouch(BaseChatActivity parent) {
        this.owner = parent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.owner.emojiPanel.setVisibility(View.GONE);
        return false;
    }
}
