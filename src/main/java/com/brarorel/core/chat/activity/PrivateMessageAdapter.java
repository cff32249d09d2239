package com.brarorel.core.chat.activity;

import android.view.View;

import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.main.activity.BaseActivity;

/**
 * Private chat adapter: each row's contact is the message's own contact, and the detail and extra
 * views are hidden.
 */
public class PrivateMessageAdapter extends BaseMessageAdapter {

    Contact user;

    // Constructor

    public PrivateMessageAdapter(BaseActivity activity, Contact user) {
        super(activity);
        this.user = user;
    }

    @Override
    protected Contact toUser(ChatMessage message) {
        return message.getContact();
    }

    @Override
    protected void hideRowViews(RowViewHolder holder, ChatMessage message) {
        // GONE rather than INVISIBLE, so the hidden views take no space in the row.
        holder.detailView.setVisibility(View.GONE);
        holder.extraView.setVisibility(View.GONE);
    }
}
