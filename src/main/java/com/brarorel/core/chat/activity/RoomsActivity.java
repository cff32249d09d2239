/*
 * Hosts the rooms list as a single RoomsFragment and relays activity-level events to it. The
 * fragment is placed and found under the tag "roomsFragmentTag". Chat-ready, group-list, try-again
 * and focus events reach it through a lookup that does nothing when no fragment is attached. The
 * options menu adds a profile entry that opens MyProfileActivity.
 */
package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.MenuIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

public class RoomsActivity extends BaseActivity {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void initView(Bundle savedInstanceState) {
        initContent(savedInstanceState);
        DialogUtils.showCriticalError(this);
        actionBar.setTitle(getString(StringResources.title_activity_rooms));
    }

    protected void inflateMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.rooms, menu);
    }

    protected void handleMenuItem(MenuItem menuItem) {
        if (menuItem.getItemId() == ViewIds.my_profile) {
            Intent intent = new Intent(this, MyProfileActivity.class);
            startActivity(intent);
            overridePendingTransition(AnimRes.slide_in_left,
                    AnimRes.slide_out_left);
        }
    }

    protected void initContent(Bundle savedInstanceState) {

        setContentView(LayoutIds.activity_rooms);

        // On recreation the fragment manager restores the fragment itself, so it is only added on
        // a fresh start.
        if (savedInstanceState == null) {
            showRoomsFragment();
        }
    }

    @Override
    public void onChatReady() {
        RoomsFragment roomsFragment = (RoomsFragment) getSupportFragmentManager().findFragmentByTag(
                "roomsFragmentTag");
        if (roomsFragment != null) {
            // Ends the fragment's refresh once the chat is ready.
            roomsFragment.finishRefresh();
        }
    }

    @Override
    public void onGroupsListUpdated(HashtableHolder holder) {

        RoomsFragment roomsFragment = (RoomsFragment) getSupportFragmentManager().findFragmentByTag(
                "roomsFragmentTag");
        if (roomsFragment != null) {
            roomsFragment.onRoomEvent(holder);
        }
    }

    protected void showRoomsFragment() {

        RoomsFragment fragment = (RoomsFragment) getSupportFragmentManager().findFragmentByTag(
                "roomsFragmentTag");
        // An existing tagged fragment is reused. The replace keeps the same tag, which every other
        // lookup in this class depends on.
        if (fragment == null) {
            fragment = createRoomsFragment();
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(ViewIds.fragments_container, fragment,
                "roomsFragmentTag");
        transaction.commit();
    }

    /**
     * Protected factory, so a subclass can supply its own RoomsFragment.
     */
    protected RoomsFragment createRoomsFragment() {
        return new RoomsFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        handleMenuItem(menuItem);
        // The profile item is handled here, but the base class is still called for every item and
        // its result is returned.
        return super.onOptionsItemSelected(menuItem);
    }

    public void onTryAgainPressed(View view) {

        RoomsFragment roomsFragment = (RoomsFragment) getSupportFragmentManager().findFragmentByTag(
                "roomsFragmentTag");
        if (roomsFragment != null) {
            roomsFragment.onTryAgainPressed(view);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Rooms are refreshed each time the window regains focus, for example after returning from
        // another activity. Losing focus does nothing.
        if (hasFocus) {
            RoomsFragment roomsFragment = (RoomsFragment) getSupportFragmentManager()
                    .findFragmentByTag("roomsFragmentTag");
            if (roomsFragment != null) {
                roomsFragment.refreshRooms(hasFocus);
            }
        }
    }
}
