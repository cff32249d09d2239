/*
 * getView asks getItemViewType for each position, inflates the matching layout only when no
 * recycled row is given, and caches a RowViewHolder in the row's tag. It then fills the row from
 * the message and lets the subclass hooks pick the contact and visibility. addMessages is the only
 * place that grows the list, and it always appends at the end.
 */
package com.brarorel.core.chat.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatType;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.resources.LayoutIds;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chat list adapter. Three row kinds: presence lines (text carried in the message id), image
 * posts (a message with an image link) and text messages. Subclasses pick the contact shown for a
 * row and the row views to hide.
 */
public abstract class BaseMessageAdapter extends BaseAdapter {

    /**
     * The three row type values must stay within 0 to getViewTypeCount() - 1, or ListView
     * recycling fails.
     */
    private static final int textRow = 0;
    private static final int imageRow = 1;
    private static final int presenceRow = 2;

    protected final BaseActivity activity;
    protected List<ChatMessage> messages = new ArrayList<ChatMessage>();
    ChatListDelegate delegate;
    private LayoutInflater inflater;
    /**
     * Renders the hour and minute in 24-hour form, for example 14:05.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public BaseMessageAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * The contact whose nick is shown in the message's row.
     */
    protected abstract Contact toUser(ChatMessage message);

    protected abstract void hideRowViews(RowViewHolder holder, ChatMessage message);

    public void setDelegate(ChatListDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Appends the flushed messages and refreshes the list.
     */
    public void addMessages(List<ChatMessage> list) {
        // No duplicate check: a message added twice is shown in two rows.
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable if rows are ever inserted before
        // others.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of row type constants above.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        String link = message.getLinkImage();
        // The presence check comes first, so a status message that carries an image link is still
        // drawn as a presence line.
        if (message.getChatType() == ChatType.eUserStatusChanged) {
            return presenceRow;
        } else if (link != null && link.length() > 0) {
            return imageRow;
        }
        return textRow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = messages.get(position);
        int type = getItemViewType(position);
        RowViewHolder holder;
        // The list only passes back a row of the same view type, so a reused row always has the
        // layout this type needs.
        if (convertView == null) {
            int layout = LayoutIds.list_message_row;
            if (type == presenceRow) {
                layout = LayoutIds.list_presence_row;
            } else if (type == imageRow) {
                layout = LayoutIds.list_message_image_row;
            }
            convertView = inflater.inflate(layout, parent, false);
            holder = new RowViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }

        if (type == presenceRow) {
            // Presence rows return early, so time, nick, click listener and hideRowViews are never
            // touched for them.
            holder.text.setText(message.getMessageId());
            return convertView;
        }

        Contact user = toUser(message);
        // A null contact gives an empty nick, and tapping it passes "" to the delegate.
        String nick = user != null ? user.getNick() : "";
        Date date = message.getDate();
        holder.time.setText(date != null ? timeFormat.format(date) : "");
        holder.username.setText(nick);
        // A new listener is attached on each bind so that a recycled row never sends the previous
        // message's nick.
        holder.username.setOnClickListener(new NicknameClickListener(this, nick));
        if (type == imageRow) {
            bindImage(holder, message);
        } else {
            holder.text.setText(message.getText());
        }
        // Runs last, so the subclass visibility choice wins over anything set while binding.
        hideRowViews(holder, message);
        return convertView;
    }

    /**
     * Shows the post's icon, with the progress view up until it is loaded.
     */
    protected void bindImage(RowViewHolder holder, ChatMessage message) {
        holder.photo.setMessage(message);
        // Clears the recycled row's old bitmap so it is not shown while the new icon loads.
        holder.photo.setImageBitmap(null);
        // Loads the icon link, not the full image link.
        ImageLoader.getInstance().displayImage(message.getLinkImageIcon(), holder.photo,
                new PhotoProgressListener(holder.progress));
    }
}
