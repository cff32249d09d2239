package com.brarorel.core.chat.activity;

import android.view.View;

/**
 * A tap on the nick of a chat row hands the nick to the adapter's delegate.
 */
class NicknameClickListener implements View.OnClickListener {

    final BaseMessageAdapter adapter;
    final String nick;

    NicknameClickListener(BaseMessageAdapter adapter, String nick) {
        this.adapter = adapter;
        this.nick = nick;
    }

    @Override
    public void onClick(View v) {
        if (adapter.delegate != null) {
            adapter.delegate.insertNickname(nick);
        }
    }
}
