/*
 * Turns a tap in the category grid into PhotoActivity.openCategory with the guid at the tapped
 * position, so guids must follow the grid adapter's order.
 */
package com.brarorel.core.main.activity;

import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A tapped category in the category grid opens the grid of its items.
 */
class CategoryClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Held weakly: once the screen has been collected, a tap does nothing.
	 */
	private WeakReference<PhotoActivity> activityRef;
	private final List<String> guids;

	CategoryClickListener(PhotoActivity activity, List<String> _guids) {
		activityRef = new WeakReference<PhotoActivity>(activity);
		guids = _guids;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoActivity activity = activityRef.get();
		if (activity != null) {
			activity.openCategory(guids.get(position));
		}
	}
}
