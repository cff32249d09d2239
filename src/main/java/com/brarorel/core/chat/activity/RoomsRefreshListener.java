package com.brarorel.core.chat.activity;

//
// Refresh listener class
//

class RoomsRefreshListener implements com.yalantis.phoenix.PullToRefreshView.OnRefreshListener {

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
