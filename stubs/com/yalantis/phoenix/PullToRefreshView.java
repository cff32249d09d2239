// Stand-in for com.yalantis.phoenix.PullToRefreshView (Yalantis Phoenix pull-to-refresh), which is
// not published on Maven Central: the support library's SwipeRefreshLayout with the same calls.
package com.yalantis.phoenix;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container around one scrollable child.
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    /**
     * Called when the user pulls the view down far enough to refresh.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }
}
