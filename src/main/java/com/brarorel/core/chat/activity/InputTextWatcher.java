package com.brarorel.core.chat.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Switches the send button between the arrow (some text typed) and the attach icon (empty field).
 */
class InputTextWatcher implements TextWatcher {

    final BaseChatActivity owner;

    InputTextWatcher(BaseChatActivity parent) {
        this.owner = parent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            owner.showSendArrowIcon();
        } else {
            owner.showAttachIcon();
        }
    }
}
