/*
 * Opens the screen for a tapped row of the rooms list. Position 0 is the My Friends header and
 * opens FriendsActivity. Any other position opens the common chat for that room.
 */
package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.resources.AnimRes;

//
// Room item click listener
//

class RoomClickListener implements AdapterView.OnItemClickListener {

    final RoomsFragment fragment;

    RoomClickListener(RoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent;

        if (pos == 0) {
            intent = new Intent(fragment.roomsActivity, FriendsActivity.class);
        } else {
            // Get room
            Room room = fragment.rooms.get(pos);

            // The room's occupants are cleared before it becomes the current chat room.
            room.clearOccupants();

            // Update chat store
            ChatConnectionManager.getInstance().getChatState().setRoom(room);

            // Launch chat
            intent = new Intent(fragment.roomsActivity, CommonChatActivity.class);
        }

        fragment.startActivity(intent);
        // Called after startActivity, so the slide-in animation applies to this launch.
        fragment.roomsActivity.overridePendingTransition(AnimRes.slide_in_left,
                AnimRes.slide_out_left);
    }
}
