/*
 * Builds the settings screen row by row in initView, then on each resume reads the stored toggles
 * and chosen region back into it and registers with ItemUpdateManager, unregistering on pause.
 * Checkbox changes are written straight to DeviceInfo or LocationSettings. The download row starts
 * an item update whose progress returns through the ActivityCallback methods. The location row
 * opens the country chooser, and the nick row opens the profile or sign-in, depending on whether a
 * chat account name is stored.
 */
package com.brarorel.core.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarorel.core.chat.activity.AuthActivity;
import com.brarorel.core.chat.activity.MyProfileActivity;
import com.brarorel.core.chat.connection.ChatRegistration;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.callbacks.ActivityCallback;
import com.brarorel.core.main.items.ItemUpdateManager;
import com.brarorel.core.main.items.LocationSettings;
import com.brarorel.core.main.model.Region;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;
import com.brarorel.core.social.MessageType;

/**
 * The settings: item sync (auto toggle, download now), location (auto toggle, chooser), chat
 * (sounds, social publishing, nick) and the app version. Rows are inflated from the settings_*
 * layouts into settings_list.
 */
public class SettingsActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, ActivityCallback {

	/**
	 * Both are set in initView before any row is added; addView depends on them.
	 */
	private LayoutInflater inflater;
	private LinearLayout list;

	/**
	 * Their change listener is attached only by setChecked in onResume, so toggling does nothing
	 * before the first resume.
	 */
	private CheckBox syncCheck;
	private CheckBox locationCheck;
	private CheckBox soundsCheck;
	private CheckBox socialCheck;

	/**
	 * onClick tells rows apart by comparing these references.
	 */
	private View locationRow;
	private TextView locationText;
	private View nickRow;
	private View downloadButton;
	private TextView downloadText;

	@Override
	public void initView(Bundle _savedInstanceState) {
		setContentView(LayoutIds.settings_activity);
		setTitle(StringResources.settings);
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		inflater = getLayoutInflater();
		list = (LinearLayout) findViewById(ViewIds.settings_list);

		// Rows appear in the order they are added: each section is a header, its rows separated by
		// thin dividers, then a bold divider.
		addHeader(StringResources.settings_items);
		syncCheck = addCheckBox(StringResources.settings_auto_sync);
		addView(LayoutIds.settings_divider);
		// The same variable is reused for the version row at the end.
		View row = addView(LayoutIds.settings_item_btn);
		downloadText = (TextView) row.findViewById(ViewIds.tvBtnDescr);
		downloadText.setText(StringResources.settings_download);
		downloadButton = row.findViewById(ViewIds.btn_download);
		downloadButton.setOnClickListener(this);
		addView(LayoutIds.settings_bold_divider);

		addHeader(StringResources.settings_location);
		locationCheck = addCheckBox(StringResources.settings_auto_location);
		addView(LayoutIds.settings_divider);
		// Its text is filled in onResume from the stored region.
		locationRow = addView(LayoutIds.settings_item_arrow);
		locationText = (TextView) locationRow.findViewById(ViewIds.tvArrowDescr);
		locationRow.setOnClickListener(this);
		addView(LayoutIds.settings_bold_divider);

		addHeader(StringResources.chat);
		soundsCheck = addCheckBox(StringResources.settings_sounds);
		addView(LayoutIds.settings_divider);
		socialCheck = addCheckBox(StringResources.settings_social_publish);
		addView(LayoutIds.settings_divider);
		nickRow = addView(LayoutIds.settings_change_nick_item);
		nickRow.setOnClickListener(this);
		addView(LayoutIds.settings_bold_divider);

		// The version row gets the app version formatted into settings_version and has no
		// listener.
		row = addView(LayoutIds.settings_item);
		((TextView) row.findViewById(ViewIds.tvItemDescr)).setText(getString(
				StringResources.settings_version, AppUtils.getAppVersion(this)));
	}

	private View addView(int layoutId) {
		// Passing the list as parent with attachToRoot false gives the row the list's layout
		// params; list.addView then attaches it.
		View view = inflater.inflate(layoutId, list, false);
		list.addView(view);
		return view;
	}

	private void addHeader(int textId) {
		View view = addView(LayoutIds.settings_header_view);
		((TextView) view.findViewById(ViewIds.tvHeaderDescr)).setText(textId);
	}

	private CheckBox addCheckBox(int textId) {
		View view = addView(LayoutIds.settings_item_chbx);
		((TextView) view.findViewById(ViewIds.tvCbDescr)).setText(textId);
		// The checkbox is returned, not the row, so callers register listeners on the box itself.
		return (CheckBox) view.findViewById(ViewIds.chbx);
	}

	/**
	 * The toggles are read again on every resume: choosing a location turns auto location off.
	 * While shown, the screen follows the item update.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Removed again in onPause, so update callbacks stop once the screen is paused.
		ItemUpdateManager.getInstance().addListener(this);
		// An update already running keeps the button disabled when the screen returns.
		downloadButton.setEnabled(!AppSettings.getInstance().isUpdating());
		// setChecked is used so that showing a stored value doesn't write it back.
		setChecked(syncCheck, DeviceInfo.isSyncAuto());
		setChecked(locationCheck, LocationSettings.getInstance().isEnabled());
		setChecked(soundsCheck, DeviceInfo.isSoundsOn());
		setChecked(socialCheck, DeviceInfo.isSocialPublishEnabled());

		Region region = new Region();
		// With state X and district Y the row reads the choose-location label, then ": X, Y"; a
		// null or empty district leaves just X; if no region loads, the plain label shows.
		if (region.load()) {
			String place = region.getState();
			if (region.getDistrict() != null && region.getDistrict().length() > 0) {
				place = place + ", " + region.getDistrict();
			}
			locationText.setText(getString(StringResources.settings_choose_location) + ": " + place);
		} else {
			locationText.setText(StringResources.settings_choose_location);
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the addListener in onResume.
		ItemUpdateManager.getInstance().removeListener(this);
		super.onPause();
	}

	/** The item update started: the button waits for its end. */
	@Override
	public void refresh() {
		downloadButton.setEnabled(false);
	}

	/** The categories are in and the items download: the row says so while visible. */
	@Override
	public void setProgressVisible(boolean visible) {
		// Only the row's text switches between loading and download.
		downloadText.setText(visible ? StringResources.loading_text : StringResources.settings_download);
	}

	/** The item update ended. */
	@Override
	public void setLoading(boolean loading) {
		// The flag is not read: the text resets and the button is enabled again in every case.
		setProgressVisible(false);
		downloadButton.setEnabled(true);
	}

	/** The item update failed: its message, shown as the app's other errors are. */
	@Override
	public void showError(String message) {
		// setLoading runs first, so the button is usable again behind the alert.
		setLoading(false);
		DialogUtils.showAlert(this, message, MessageType.eError, null);
	}

	private void setChecked(CheckBox checkBox, boolean checked) {
		// Detaching the listener keeps the programmatic set from calling onCheckedChanged and
		// storing the same value again.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box is matched by reference and saved right away; there is no separate save step.
		if (buttonView == syncCheck) {
			DeviceInfo.setSyncAuto(isChecked);
		} else if (buttonView == locationCheck) {
			LocationSettings.getInstance().saveEnabled(isChecked);
		} else if (buttonView == soundsCheck) {
			DeviceInfo.setSoundsOn(isChecked);
		} else if (buttonView == socialCheck) {
			DeviceInfo.setSocialPublishEnabled(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton) {
			// The toast only acknowledges the tap; the button and row text follow the update
			// callbacks.
			ItemUpdateManager.getInstance().startUpdate();
			Toast.makeText(this, StringResources.loading_text, Toast.LENGTH_SHORT).show();
		} else if (v == locationRow) {
			// On return, onResume shows the newly chosen region and reads the auto location toggle
			// again.
			startActivity(new Intent(this, CountriesActivity.class));
			overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
		} else if (v == nickRow) {
			// The nick is edited in the chat profile; without a chat account, sign-in sets it.
			String accountName = ChatRegistration.getAccountName();
			Intent intent;
			// A null or empty account name counts as no chat account.
			if (accountName != null && accountName.length() > 0) {
				intent = new Intent(this, MyProfileActivity.class);
			} else {
				intent = new Intent(this, AuthActivity.class);
			}
			startActivity(intent);
			overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow just finishes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
