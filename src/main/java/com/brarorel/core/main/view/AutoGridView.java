package com.brarorel.core.main.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView that gives all children of a row the height of the tallest one.
 */
public class AutoGridView extends GridView {

    /**
     * Last first-visible position seen. Rows are realigned only when it changes, and it is
     * restored after the column count changes.
     */
    private int firstVisible;
    private int columnCount = 1;
    private int numColumnsRes;

    public AutoGridView(Context context) {
        super(context);
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AutoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void loadColumnCount() {
        columnCount = getContext().getResources().getInteger(numColumnsRes);
    }

    private void readAttributes(AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String name = attrs.getAttributeName(i);
                if (name != null) {
                    if (name.equals("numColumns")) {
                        // A resource reference is kept, so the count can be read again from
                        // resources when the configuration changes. A plain number is taken as
                        // is; auto_fit (-1) counts as 1.
                        numColumnsRes = attrs.getAttributeResourceValue(i, 0);
                        if (numColumnsRes != 0) {
                            loadColumnCount();
                        } else {
                            columnCount = Math.max(1, attrs.getAttributeIntValue(i, 1));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Walks the children one row at a time (columnCount per step). Shorter cells get the tallest
     * cell's height as their minimum. With 3 columns and 7 children the rows are 0-2, 3-5 and 6;
     * indexes 7 and 8 give null and are skipped.
     */
    private void alignRowHeights() {

        final ListAdapter adapter = getAdapter();
        if (adapter == null) return;
        for (int i = 0; i < getChildCount(); i += columnCount) {
            int maxHeight = 0;

            for (int j = i; j < i + columnCount; j++) {
                View view = getChildAt(j);
                if (view != null && view.getHeight() > maxHeight) {
                    maxHeight = view.getHeight();
                }
            }
            // A row whose cells all have height 0 has not been laid out yet, so it is left alone.
            if (maxHeight > 0) {
                for (int j = i; j < i + columnCount; j++) {
                    View view = getChildAt(j);
                    if (view != null && view.getHeight() != maxHeight) {
                        view.setMinimumHeight(maxHeight);
                    }
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Reading the resource again lets a different value for the new configuration take effect.
        // A grid made in code or given a plain number has none and keeps its columns.
        if (numColumnsRes != 0) {
            loadColumnCount();

            setNumColumns(columnCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout so the children already have their final heights.
        alignRowHeights();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        final int currentFirstVisible = getFirstVisiblePosition();

        // Realigns only when a different row reaches the top, not on every pixel of scrolling.
        if (firstVisible != currentFirstVisible) {
            firstVisible = currentFirstVisible;
            alignRowHeights();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columnCount = numColumns;
        super.setNumColumns(numColumns);
        // Scrolls back to the item that was first visible before the column count changed.
        setSelection(firstVisible);
    }
}
