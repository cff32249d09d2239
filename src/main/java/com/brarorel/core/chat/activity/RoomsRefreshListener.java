package com.brarorel.core.chat.activity;

import android.support.v4.widget.SwipeRefreshLayout;

//
// Refresh listener class
//

class RoomsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final RoomsFragment fragment;

    RoomsRefreshListener(RoomsFragment fragment) {
        this.fragment = fragment;
    }

    // Reload rooms after a short delay
    @Override
    public void onRefresh() {
        // Waits one second (1000 ms) before loading, posted through the refresh view.
        fragment.refreshView.postDelayed(new RefreshLoadRunnable(this), 1000L);
    }
}
