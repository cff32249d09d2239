/*
 * Re-authenticates the chat session off the main thread while the fragment's pull-to-refresh
 * indicator spins. Afterwards it either shows the error layout or requests the groups list.
 * RoomsFragment runs it when it is not connected, and from its try-again button.
 */
package com.brarorel.core.chat.activity;

import android.os.AsyncTask;
import android.view.View;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatRegistration;
import com.brarorel.core.main.util.Logger;

//
// Load rooms task
//

class LoadRoomsTask extends AsyncTask<Void, Void, Boolean> {

    final RoomsFragment fragment;

    public LoadRoomsTask(RoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        // Set before authentication, so the user sees activity during the network call.
        fragment.refreshView.setRefreshing(true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return fetchRooms(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRoomsFetched(result);
    }

    protected Boolean fetchRooms (Void... params) {
        Boolean result = true;

        try {
            // Any exception counts as a failure, and its message is only logged.
            result = new ChatRegistration().authenticate();
        } catch (Exception e) {
            result = false;
            Logger.logVerbose(e.getMessage());
        }

        return result;
    }

    protected void onRoomsFetched(Boolean result) {
        // On failure both indicators are cleared and the error with its "try again" is shown.
        if (!result) {
            fragment.roomsActivity.hideLoading();
            fragment.refreshView.setRefreshing(false);
            fragment.errorLayout.setVisibility(View.VISIBLE);
        } else {
            // Refresh
            fragment.refreshView.setRefreshing(true);
            // The indicator is left spinning here. finishRefresh or onRoomEvent in RoomsFragment
            // turn it off.
            ChatConnectionManager.getInstance().requestGroupsList();
        }
    }
}
