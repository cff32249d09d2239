package com.brarorel.core.main.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.brarorel.core.main.model.Region;
import com.brarorel.core.resources.StringResources;

/**
 * Lists the countries from the geo server. A tap stores the country and opens its towns.
 */
public class CountriesActivity extends BaseListActivity {

	/**
	 * Shown by CountriesLoadTask while the list loads.
	 */
	ProgressDialog progressDialog;

	@Override
	public void initView(Bundle _savedInstanceState) {
		super.initView(_savedInstanceState);
		setTitle(StringResources.settings_choose_location);

		// Created after super.initView, which replaces items.
		adapter = new LocationAdapter(this, items, LocationType.eCountry);
		Region region = new Region();
		region.load();
		adapter.setSelected(region.getState());
		listView.setAdapter(adapter);

		new CountriesLoadTask(this).execute();
	}
}
