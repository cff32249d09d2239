package com.brarorel.core.main.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.brarorel.core.main.model.Region;

/**
 * Lists the towns of the country named by the extra "country". A tap stores the town and goes
 * back to the settings.
 */
public class TownsActivity extends BaseListActivity {

	/**
	 * Shown by TownsLoadTask while the list loads.
	 */
	ProgressDialog progressDialog;

	/**
	 * Country name, the key of LocationSettings' region map.
	 */
	String country;

	@Override
	public void initView(Bundle _savedInstanceState) {
		super.initView(_savedInstanceState);

		country = getIntent().getStringExtra("country");
		if (country != null) {
			setTitle(country);
		}

		// Created after super.initView, which replaces items.
		adapter = new LocationAdapter(this, items, LocationType.eTown);
		Region region = new Region();
		region.load();
		adapter.setSelected(region.getDistrict());
		listView.setAdapter(adapter);

		new TownsLoadTask(this).execute();
	}
}
