/*
 * Jumps the chat list to its last row when the pulse-line container is tapped, so the next sync
 * finds the list at its end and flushes waiting messages.
 */
package com.brarorel.core.chat.activity;

import android.view.View;

class ScrollToBottomClick implements View.OnClickListener {
    final BaseChatActivity owner;

    ScrollToBottomClick(BaseChatActivity parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View v) {
        this.owner.listView.setSelection(this.owner.adapter.getCount() - 1);
    }
}
