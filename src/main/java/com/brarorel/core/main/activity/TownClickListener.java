package com.brarorel.core.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarorel.core.main.items.LocationSettings;
import com.brarorel.core.main.model.Region;
import com.brarorel.core.resources.AnimRes;

/**
 * Stores the tapped town with the country chosen before, then returns to the settings screen.
 */
class TownClickListener implements AdapterView.OnItemClickListener {

	final TownsActivity activity;

	TownClickListener(TownsActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String town = activity.items.get(position);

		// Country and state were saved by CountryClickListener. The town code is what the
		// server gets as geoid; the name is kept for display.
		Region region = new Region();
		region.load();
		region.setCity(LocationSettings.getInstance().getDistricts().get(town));
		region.setDistrict(town);
		region.save();
		LocationSettings.getInstance().saveEnabled(false);

		// Clears the countries and towns screens off the stack.
		Intent intent = new Intent(activity, SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
		activity.finish();
	}
}
