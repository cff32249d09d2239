/*
 * Base screen for a plain list of strings. initView sets the list layout, looks up the list view
 * and shows an Up arrow in the action bar, and onOptionsItemSelected answers that arrow by
 * finishing the screen. The items, listView and adapter fields are protected, so subclasses and
 * helper classes can fill them.
 */
package com.brarorel.core.main.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ListView;

import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class BaseListActivity extends BaseActivity {
	protected List<String> items = new ArrayList<String>();
	
	protected ListView listView;
	
	protected LocationAdapter adapter;

	@Override
	public void initView(Bundle _savedInstanceState) {
		
		// The list is replaced on each initView, so entries from an earlier call are dropped.
		items = new ArrayList<String>();
		
		setContentView(LayoutIds.base_list_view);
		
		listView = (ListView) findViewById(ViewIds.base_list);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The action bar shows the Up arrow and the title, and hides the home icon and the logo.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		
	}

	/**
	 * The Up button shown by initView goes back to the previous screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem _item) {
		if (_item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(_item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
