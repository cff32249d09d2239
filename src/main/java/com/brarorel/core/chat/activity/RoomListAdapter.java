/*
 * List adapter for room rows that shows each room's name. Row 0, which RoomsFragment fills with
 * the My Friends entry, is painted in its own colour, and every other row is black.
 */
package com.brarorel.core.chat.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarorel.core.chat.model.Room;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.resources.ColorResources;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

//
// Rooms list adapter
//

public class RoomListAdapter extends BaseAdapter {

    // Rooms list

    List<Room> rooms = new ArrayList<Room>();

    /**
     * Static, so all instances share one inflater, and each constructor reassigns it from the
     * application context.
     */
    private static LayoutInflater inflater = null;

    public void clearRooms () {

        // Clears without notifying, so the list view refreshes only when addRooms follows.
        rooms.clear ();
    }

    public void addRooms (List<Room> rms) {

        // Copies the element references, so later changes to the caller's list itself do not show
        // up here.
        rooms.addAll (rms);

        notifyDataSetChanged();
        notifyDataSetInvalidated ();
    }

    //
    // Constructor
    //

    public RoomListAdapter() {
        inflater = (LayoutInflater) BraroRelApp.getInstance ().getApplicationContext ()
                .
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //
    // BaseAdapter interface implementation methods
    //

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int pos) {
        return rooms.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id.
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // Construct view if we need
        if (view == null) {
            view = inflater.inflate(LayoutIds.list_room_row, parent,
                    false);
        }

        // Setup view and attach data
        TextView tv = (TextView) view.findViewById(ViewIds.tvRoomName);
        tv.setText(rooms.get(pos).getName());
        // Both branches set a colour because rows are recycled. Without that, a view first used
        // for row 0 would keep the friends colour when reused for, say, row 5.
        if (pos == 0) {
            tv.setTextColor(ContextCompat.getColor(BraroRelApp.getInstance ().getApplicationContext (),
                    ColorResources.my_friends_color));
        } else {
            tv.setTextColor(ContextCompat.getColor(BraroRelApp.getInstance ().getApplicationContext (),
                    ColorResources.black));
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
