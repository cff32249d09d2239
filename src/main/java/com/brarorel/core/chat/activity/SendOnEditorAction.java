/*
 * Sends the keyboard's Done action to the send button handler, which sends in send mode and
 * toggles the attachment view otherwise. Returning false leaves the event unconsumed.
 */
package com.brarorel.core.chat.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendOnEditorAction implements TextView.OnEditorActionListener {
    final BaseChatActivity owner;

    SendOnEditorAction(BaseChatActivity parent) {
        this.owner = parent;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.btnSendPressed(null);
        }
        return false;
    }
}
