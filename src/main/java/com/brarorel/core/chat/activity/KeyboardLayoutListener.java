package com.brarorel.core.chat.activity;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the root view's height. When the soft keyboard comes up, the list jumps to its last row
 * once; scrollPending stays set until the keyboard is hidden again.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * A height loss above this many dp is taken as the keyboard being shown.
     */
    private final int keyboardMinHeightDp = 100;
    final BaseChatActivity owner;
    final View content;

    KeyboardLayoutListener(BaseChatActivity parent, View content) {
        this.owner = parent;
        this.content = content;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = content.getRootView().getHeight() - content.getHeight();
        float density = content.getResources().getDisplayMetrics().density;
        if (heightDiff > keyboardMinHeightDp * density) {
            if (!owner.scrollPending) {
                owner.scrollPending = true;
                owner.listView.setSelection(owner.adapter.getCount() - 1);
            }
        } else {
            owner.scrollPending = false;
        }
    }
}
