/*
 * An Android ImageView that keeps a reference to a ChatMessage, so the message can be read back
 * from the view itself. The three constructors only pass through to ImageView's matching ones.
 */
package com.brarorel.core.chat.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageIconView extends ImageView {

    private ChatMessage message;

    public ImageIconView(Context context) {
        super(context);
    }

    public ImageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }
}
