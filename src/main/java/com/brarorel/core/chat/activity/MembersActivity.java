/*
 * Lists the occupants of the room taken from the shared chat state, sorted with MemberComparator,
 * and offers a long-press menu for each member. The menu's item ids are positions in one of two
 * string arrays, chosen by whether the room is joined. onContextItemSelected maps those ids back
 * to profile, kick or ban. selectedMember is set when the menu is built and read when an item is
 * chosen. If no room is stored, an alert is shown and the list adapter, click listener and context
 * menu are not set up.
 */
package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.incoming.MessageSender;
import com.brarorel.core.chat.incoming.RoomBookmarkUpdater;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RoomOccupant;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.IdResources;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;
import com.brarorel.core.social.MessageType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MembersActivity extends MemberListActivity {

	/**
	 * Null when initView found no stored room; updateMembers and onChatRefresh check for that.
	 */
	Room room;
	/**
	 * Set in onCreateContextMenu from the pressed position, then read by the menu actions.
	 */
	private RoomOccupant selectedMember;

	/**
	 * Action for kick/ban/profile commands
	 */
	private void onAdminMenuItem(int action) {
		// Ids 0, 1 and 2 are positions in the admin array, as assigned in onCreateContextMenu.
		// Kick goes by nick and ban by jid, both in this room. A null selection or any other id
		// does nothing.
		MessageSender messageSender = new MessageSender();
		if (selectedMember != null) {
			switch (action) {
				case 0: {
					showMemberProfile();
					break;
				}
				case 1: {
					messageSender.kickUser(selectedMember.getNick(), room.getJid());
					break;
				}
				case 2: {
					messageSender.banUser(selectedMember.getJid(), room.getJid());
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	/**
	 * Requires room and listView to be set. updateMembers sorts the occupants and then
	 * refreshes the adapter.
	 */
	private void setupAdapter() {
		MemberListAdapter adapter = new MemberListAdapter(this);
		adapter.setCheckable(true);
		// The adapter gets the list returned by getOccupants, and sortMembers later writes the
		// sorted order back through getOccupants.
		List<RoomOccupant> members = room.getOccupants();
		adapter.setMembers(members);
		listView.setAdapter(adapter);
		this.adapter = adapter;
		updateMembers();
	}

	final void openProfile() {
		Intent intent = new Intent(this, UserProfileActivity.class);
		// Opens the profile screen with unknown block state and no friend state, without storing a
		// selected contact.
		intent.putExtra(UserProfileActivity.BLOCK_KEY, ProfileAction.eBlockUnknown);
		intent.putExtra(UserProfileActivity.FRIEND_KEY, FriendState.eFriendNone);
		startActivity(intent);
		overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
	}

	private void sortMembers() {
		List<RoomOccupant> copy = room.getOccupants();
		// Sorting happens on an array-backed copy. The result is then written back into the room's
		// occupant list by clear and addAll.
		List<RoomOccupant> members = Arrays.asList(copy.toArray(new RoomOccupant[0]));
		Collections.sort(members, new MemberComparator(this));
		room.getOccupants().clear();
		room.getOccupants().addAll(members);
	}

	private void showMemberProfile() {
		ChatConnectionManager connectionManager = ChatConnectionManager.getInstance();
		// The selected member is stored in the shared chat state before the profile screen starts;
		// no extras are put on the intent.
		connectionManager.getChatState().setSelectedContact(selectedMember);
		Intent intent = new Intent(this, UserProfileActivity.class);
		startActivity(intent);
		overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
	}

	void onUsualMenuItem(int itemId) {
		if (selectedMember != null) {
			switch (itemId) {
				// Only id 0, the first entry of the usual array, does anything: it opens the
				// profile.
				case 0: {
					showMemberProfile();
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(LayoutIds.activity_members);
		actionBar.setTitle(getString(StringResources.users));

		listView = (ListView) findViewById(ViewIds.lvMembers);

		ChatConnectionManager connectionManager = ChatConnectionManager.getInstance();
		Room storedRoom = connectionManager.getChatState().getRoom();
		// With no stored room, room stays null and the alert is all that is shown.
		if (storedRoom == null) {
			String unknown = BraroRelApp.getInstance().getString(StringResources.unknown_error);
			DialogUtils.showAlert(this, unknown, MessageType.eInfo, null);
		} else {
			this.room = storedRoom;
			setupAdapter();
			listView.setOnItemClickListener(new MemberItemClickListener(this));
			// The context menu is registered only in this branch, so the context-menu methods run
			// only when room is set.
			registerForContextMenu(listView);
		}

	}

	@Override
	protected void onConnectionLost(HashtableHolder holder) {
		refreshMembers();
	}

	@Override
	protected void onAuthorized(HashtableHolder holder) {
		// After authorization, the room is joined again through its bookmark.
		onChatRefresh();
	}

	@Override
	protected void updateMembers() {
		if (room != null) {
			sortMembers();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onChatRefresh() {
		if (room != null) {
			RoomBookmarkUpdater bookmarkUpdater = new RoomBookmarkUpdater();
			bookmarkUpdater.setRoom(room);
			bookmarkUpdater.addRoom();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo;
		menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int labelId = item.getItemId();
		// The same isJoined check chose the array in onCreateContextMenu, so each id reaches the
		// handler for the array it came from.
		if (room.isJoined()) {
			onAdminMenuItem(labelId);
		} else {
			onUsualMenuItem(labelId);
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		int viewId = view.getId();
		if (viewId == ViewIds.lvMembers) {
			AdapterView.AdapterContextMenuInfo memberInfo  
			= (AdapterView.AdapterContextMenuInfo) menuInfo;
			int index = memberInfo.position;
			List<RoomOccupant> roomOccupants = room.getOccupants();
			// The pressed position is used as an index into the room's occupant list.
			selectedMember = roomOccupants.get(index);
			menu.setHeaderTitle(selectedMember.getNick());
			String[] menuItems;
			boolean isJoined = room.isJoined();
			if (isJoined) {
				menuItems = getResources().getStringArray(IdResources.long_click_member_admin);
			} else {
				menuItems = getResources().getStringArray(IdResources.long_click_member_usual);
			}
			for (int i = 0; i < menuItems.length; i++) {
				String menuItem = menuItems[i];
				// Each item's id and order are its array index; for example, the third entry gets
				// id 2.
				menu.add(0, i, i, menuItem);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter stays null when initView found no room.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
	}

}
