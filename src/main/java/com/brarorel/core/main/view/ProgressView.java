/*
 * Progress bar with show and hide shortcuts for its visibility.
 */
package com.brarorel.core.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner shown over a cell while its image loads.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE, not INVISIBLE, so the hidden spinner takes no layout space.
        setVisibility(GONE);
    }
}
