package com.brarorel.core.chat.model;

import java.util.ArrayList;

/**
 * Only the single-element add enforces the bound. Other ArrayList insert methods keep their normal
 * behaviour.
 */
public class BoundedList<K> extends ArrayList<K> {

    private int maxSize;

    public BoundedList(int max) {
        this.maxSize = max;
    }

    // Drops the oldest elements once the list grows beyond maxSize.
    @Override
    public boolean add(K object) {
        boolean result = super.add(object);
        if (this.size() > maxSize) {
            // Removes from the front: with maxSize 3, a fourth add drops index 0.
            this.removeRange(0, this.size() - maxSize);
        }
        return result;
    }
}
