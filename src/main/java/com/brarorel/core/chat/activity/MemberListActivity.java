package com.brarorel.core.chat.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.MenuIds;
import com.brarorel.core.resources.StringResources;

/**
 * Base screen for member lists. Subclasses supply updateMembers.
 */
public abstract class MemberListActivity extends BaseActivity {

    // Members list view
    protected ListView listView;

    // Members list adapter
    protected MemberListAdapter adapter;

    // Init view
    @Override
    public void initView (Bundle savedInstanceState) {
        setContentView (LayoutIds.activity_members);

        // Set title
        actionBar.setTitle(getString(StringResources.users));
    }

    @Override
    protected void onNewMessageReceived (HashtableHolder data) {
        // A new message refreshes the members, the same as a presence.
        refreshMembers();
    }

    @Override
    protected void onPresenceReceived (HashtableHolder data) {
        refreshMembers();
    }

    @Override
    protected void onChatReady() {
        // Chat readiness only hides the loading indicator. No data is loaded here.
        hideLoading();
    }

    /**
     * Also reached through refreshMembers, so one implementation handles both calls.
     */
    protected abstract void updateMembers();

    protected void refreshMembers() {
        // Refreshing runs the subclass's updateMembers.
        updateMembers();
    }

    //
    // Action bar and menu override methods
    //

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the rooms menu resource.
        getMenuInflater().inflate(MenuIds.rooms, menu);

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

    //
    // Activities life cycle
    //

    @Override
    protected void onResume() {
        super.onResume();
    }
}
