/*
 * List adapter for country or town names. Each row shows the name and, on its right, a check icon
 * if it matches the selected name ignoring case. Otherwise a country row gets a next arrow and a
 * town row gets no icon.
 */
package com.brarorel.core.main.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends BaseAdapter {

	/**
	 * The inflater is static, so every adapter shares the one taken from the most recently built
	 * adapter.
	 */
	private static LayoutInflater inflater = null;

	List<String> items = new ArrayList<String>();

	String selected = "";
	LocationType type;

	public LocationAdapter(Activity activity, List<String> _items,
			LocationType _type) {
		items = _items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		type = _type;
	}
	
    public void setSelected(String _selected) {
    	selected = _selected;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		// Reused rows keep their earlier icon, so every branch below sets or clears it.
		if (convertView == null)
			vi = inflater.inflate(LayoutIds.location_row, parent, false);

		TextView locationTextView = (TextView) vi
				.findViewById(ViewIds.tvLocation);

		String location = items.get(position);

		locationTextView.setText(location);
		// For example, with selected set to spain, a row reading Spain shows the check icon.
		if (location != null && location.equalsIgnoreCase(selected)) {
			ImageView arrow = (ImageView) vi.findViewById(ViewIds.ivArrowRight);
			arrow.setImageDrawable(ContextCompat.getDrawable(AppSettings.getInstance().getContext(), DrawableRes.ic_action_accept));
		} else {
			ImageView arrow = (ImageView) vi.findViewById(ViewIds.ivArrowRight);
			if (type == LocationType.eCountry) {
				arrow.setImageDrawable(ContextCompat.getDrawable(AppSettings.getInstance().getContext(), DrawableRes.ic_action_next));
			} else {
				arrow.setImageDrawable(null);
			}
		}

		return vi;
	}
}
