/*
 * An ImageView holding a reference to an Item that callers set and read back; the view itself does
 * not use it.
 */
package com.brarorel.core.main.view;

import android.content.Context;
import android.widget.ImageView;

import com.brarorel.core.main.model.Item;

/**
 * ImageView that carries the item it displays.
 * */
public class ItemImageView extends ImageView {

    private Item item;

    public ItemImageView(Context context) {
        super(context);
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item t) {
        this.item = t;
    }

}
