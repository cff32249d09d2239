package com.brarorel.core.chat.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.ContactList;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

import org.jivesoftware.smack.roster.Roster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Displays the list of friends
 */
public class FriendsActivity extends MemberListActivity {

	private ChatConnectionManager chatManager = ChatConnectionManager.getInstance();
	List<RosterContact> friends = new ArrayList<RosterContact>();
	private ContactList friendSource;
	
	private List<RosterContact> mergeFriends(List<RosterContact> roster, List<RosterContact> history) {
		// Roster entries are keyed by jid, so a later entry with the same jid replaces an earlier
		// one.
		Hashtable<String, RosterContact> ht = new Hashtable<String, RosterContact>();
		for (RosterContact contact: roster) {
			ht.put(contact.getJid(), contact);
		}
		for (RosterContact contact: history) {
			String jid = contact.getJid();
			boolean isFriend = ht.containsKey(jid);
			if (isFriend) {
				continue;
			}
			// History contacts not in the roster are flagged as friends and put by jid; a roster
			// entry with the same jid is kept.
			contact.setFriend(true);
			ht.put(jid, contact);
		}
		Collection<RosterContact> col = ht.values();
		List<RosterContact> extracted = new ArrayList<RosterContact>(col);
		// Hashtable values come back in no defined order, so sorting gives a stable display order.
		Collections.sort(extracted, new FriendComparator(this));
		return extracted;
	}
	

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(LayoutIds.activity_members);
		actionBar.setTitle(getString(StringResources.my_friends));
		
		listView = (ListView) findViewById(ViewIds.lvMembers);
		MemberListAdapter adapter = new MemberListAdapter(this);
		adapter.setCheckable(false);
		listView.setAdapter(adapter);
		this.adapter = adapter;

		// Must be set before updateMembers, which reads friendSource.
		friendSource = new ChatStorage().getContacts();
		
		
		updateMembers();
		
		listView.setOnItemClickListener(new FriendItemClickListener(this));
		
		LinearLayout friendEmptyLayout = (LinearLayout) findViewById(ViewIds.llFriendListEmpty);
		// friends is filled by updateMembers above, so this check has to follow it. It
		// runs only once here; updateMembers does not update this layout.
		int length = friends.size();
		if (length == 0) {
			friendEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			friendEmptyLayout.setVisibility(View.GONE);
		}
		
		// The roster is requested last, so the list shown above uses whatever chatManager already
		// held.
		chatManager.requestRoster();

	}

	@Override
	protected void updateMembers() {
		// Clearing first keeps repeated calls from duplicating rows.
		adapter.clearMembers();
		List<RosterContact> roster = chatManager.getContacts();
		// A friend is online while the server reports an available presence of theirs.
		if (chatManager.getConnection() != null) {
			for (RosterContact friend : roster)
				friend.setOnline(Roster.getInstanceFor(chatManager.getConnection()).getPresence(friend.getJid()).isAvailable());
		}
		friends = mergeFriends(roster, friendSource.getContacts());
		adapter.addMembers(friends);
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
		if (adapter == null) {
			return;
		}
		refreshMembers();
		adapter.notifyDataSetChanged();
	}
}
