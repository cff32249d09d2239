/*
 * Runs a pull-to-refresh reload after the one-second delay posted by RoomsRefreshListener, and
 * then keeps the indicator on.
 */
package com.brarorel.core.chat.activity;

class RefreshLoadRunnable implements Runnable {

    final RoomsRefreshListener listener;

    RefreshLoadRunnable(RoomsRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.loadRooms();
        listener.fragment.refreshView.setRefreshing(true);
    }
}
