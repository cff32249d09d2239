package com.brarorel.core.main.activity;

import android.os.AsyncTask;

import com.brarorel.core.main.items.LocationSettings;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.MessageType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads the towns of the activity's country off the UI thread, then fills the list sorted by
 * name. A progress dialog stays up from onPreExecute until onPostExecute.
 */
class TownsLoadTask extends AsyncTask<Void, Void, Boolean> {
	final TownsActivity activity;

	/**
	 * loadDistricts fills this in on failure, and the alert in onPostExecute shows its message.
	 */
	private ApiException error = new ApiException();

	TownsLoadTask(TownsActivity _activity) {
		activity = _activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = DialogUtils.createProgressDialog(activity);
		activity.progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result = false;
		try {
			result = LocationSettings.getInstance().loadDistricts(activity.country, error);
		} catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		activity.progressDialog.dismiss();
		if (result) {
			ArrayList<String> sortedList = new ArrayList<String>(
					LocationSettings.getInstance().getDistricts().keySet());
			Collections.sort(sortedList);

			activity.items.clear();
			activity.items.addAll(sortedList);
			activity.adapter.notifyDataSetChanged();

			activity.listView.setOnItemClickListener(new TownClickListener(activity));
		} else {
			DialogUtils.showAlert(activity, error.getMessage(), MessageType.eInfo, null);
		}
	}
}
