package com.brarorel.core.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RoomList;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Room list whose row 0 is always a "My friends" entry built locally. Real rooms follow from index
 * 1.
 */
public class RoomsFragment extends Fragment {

    // Rooms adapter
    public RoomListAdapter adapter;

    // List view
    private ListView listView;

    // Error layout
    LinearLayout errorLayout;

    // Main activity
    protected RoomsActivity roomsActivity;

    // Rooms
    List<Room> rooms;

    private RoomsCallback callback;

    // Loading rooms indicator
    PullToRefreshView refreshView;

    // Load rooms
    protected void loadRooms() {
        // When not connected, the task authenticates first and then requests the groups. When
        // connected, the groups list is requested directly.
        if (!ChatConnectionManager.getInstance().isConnected()) {
            new LoadRoomsTask(this).execute();
        } else {
            refreshFromCache();
        }
    }

    // Start synchronization in separate thread
    private void startSync() {
        // MessageSender.loadPrivacyList runs on a plain thread. Nothing waits for it or reports its
        // result.
        new Thread(new SyncRoomsRunnable(this)).start();
    }

    // Show My Friends item
    private void showFriendsHeader() {
        // Replaces the list with a new one holding only the header, so rooms.size() is 1 until
        // real rooms are added.
        rooms = new ArrayList<Room>();
        Room friends = new Room();
        friends.setName(getResources().getString(StringResources.my_friends));
        rooms.add (friends);
        // The adapter keeps its own separate list, which only addRooms fills.
        adapter.notifyDataSetChanged();
    }

    // Refresh rooms
    private void refreshFromCache() {
        // A size of 1 means only the header is present. The spinner is forced on only while no
        // real rooms are shown.
        if (rooms.size() <= 1)
            refreshView.setRefreshing(true);
        ChatConnectionManager.getInstance().requestGroupsList();
    }

    // Setup refresh functionality
    private void setupRefresh (View view) {
        refreshView = ((PullToRefreshView) view.findViewById(
                ViewIds.pull_to_refresh));
        refreshView.setOnRefreshListener (new RoomsRefreshListener(this));
    }

    //
    // Activities life cycle
    //

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Under any other host roomsActivity stays null, and later calls through it throw.
        if (activity instanceof RoomsActivity)
            roomsActivity = (RoomsActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }

    // Create the fragment view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(LayoutIds.fragment_rooms, container,
                false);

        // Setup received views
        listView = (ListView) view.findViewById (ViewIds.lvRooms);
        errorLayout = (LinearLayout) view.findViewById (ViewIds.llError);
        // The adapter must exist before showFriendsHeader, which notifies it.
        adapter = new RoomListAdapter();

        // Must run before any refresh, since refreshFromCache reads rooms.size().
        showFriendsHeader();
        listView.setAdapter(adapter);

        // Setup item click listener
        listView.setOnItemClickListener(new RoomClickListener(this));

        // Setup refresh functionality
        setupRefresh (view);

        return view;
    }

    /**
     * Clears both the pull-to-refresh spinner and the host activity's loading indicator.
     */
    public void finishRefresh () {
        refreshView.setRefreshing(false);
        roomsActivity.hideLoading();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    // End Activities life cycle

    // On Room event received
    public void onRoomEvent (HashtableHolder holder) {
        refreshView.setRefreshing(false);
        errorLayout.setVisibility(View.GONE);

        roomsActivity.hideLoading();
        // The rooms came over the signed-in connection, which the privacy-list sync needs; a sync
        // thread starts on every rooms event.
        startSync();

        // getRoomList is used without a null check; only its rooms are checked.
        RoomList roomList = ChatConnectionManager.getInstance().getRoomList();

        // Rebuilding from the header on each event keeps repeated events from duplicating rooms.
        showFriendsHeader();

        List<Room> list = roomList.getRooms();

        if (list != null) {
            rooms.addAll(list);
        }

        // Clear, then add, so the adapter ends with exactly the header plus the current rooms.
        adapter.clearRooms();
        adapter.addRooms(rooms);
    }

    // Refresh rooms
    public void refreshRooms (boolean isReconnection) {
        // Reconnection and plain refresh take the same path.
        loadRooms();
    }

    // On Try Again button pressed
    public void onTryAgainPressed(View view) {
        // Always authenticates again, even when already connected, unlike loadRooms.
        new LoadRoomsTask(this).execute();
    }
}
