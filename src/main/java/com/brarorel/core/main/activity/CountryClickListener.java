/*
 * Handles a tap on a country row. It saves the tapped name as a new region, stores false through
 * saveEnabled and opens the towns screen for that name.
 */
package com.brarorel.core.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.LocationSettings;
import com.brarorel.core.main.model.Region;
import com.brarorel.core.resources.AnimRes;

class CountryClickListener implements AdapterView.OnItemClickListener {

	final CountriesLoadTask task;

	CountryClickListener(CountriesLoadTask _task) {
		task = _task;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position maps straight into the activity's item list, which the list adapter shows.
		String state = task.activity.items.get(position);

		LocationSettings settings = LocationSettings.getInstance();

		Region region = new Region();
		// Rows hold the region map's keys, so the tapped name looks up its map value for the
		// country field, while the name itself is saved as the state.
		region.setCountry(settings.getRegions().get(state));
		region.setState(state);
		region.save();
		settings.saveEnabled(false);

		Intent intent = new Intent(AppSettings.getInstance().getContext(),
				TownsActivity.class);
		// TownsActivity receives the same name under the country extra.
		intent.putExtra("country", state);
		task.activity.startActivity(intent);
		task.activity.overridePendingTransition(AnimRes.slide_in_left,
				AnimRes.slide_out_left);
	}

}
