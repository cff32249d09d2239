/*
 * Loads the country list off the main thread for a countries screen. onPreExecute shows a progress
 * dialog and doInBackground asks LocationSettings to load the regions. onPostExecute dismisses the
 * dialog, then either fills the screen's list with the sorted region keys and wires up row clicks,
 * or shows the error message.
 */
package com.brarorel.core.main.activity;

import android.os.AsyncTask;

import com.brarorel.core.main.items.LocationSettings;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.MessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

class CountriesLoadTask extends AsyncTask<Void, Void, Boolean> {
	final CountriesActivity activity;
	
	CountriesLoadTask(CountriesActivity _activity) {
		activity = _activity;
	}
	
	/**
	 * Passed to loadRegions; its message is shown when the load returns false.
	 */
	private ApiException error = new ApiException();
	
	@Override
	protected Boolean doInBackground(Void... params) {
		 return doLoad(params);
	}
	
	  protected Boolean doLoad(Void... params) {
	     boolean result = false;
			try {
				result = LocationSettings.getInstance().loadRegions(error);
			} catch (Exception e) {
				// An exception is only logged, and the load is reported as failed.
				Logger.logVerbose(e.getMessage());
			} 
			return result;
		}
 
    @Override
    protected void onPostExecute(Boolean result) {
		 showResult(result);
	}
	
	   protected void showResult(Boolean result) {
		     // progressDialog was set in onPreExecute, which runs before this method.
		     activity.progressDialog.dismiss();
				if (result) {
					Map<String, String> regions = LocationSettings.getInstance().getRegions();
					
					Set<String> keys = regions.keySet();
					// The region keys are copied and sorted alphabetically. For example, the keys
					// {Spain, Austria} are listed as Austria, Spain, and CountryClickListener
					// reads rows back in this same order.
					ArrayList<String> sortedList = new ArrayList<String>(keys);
					Collections.sort(sortedList);
					
					activity.items.addAll(sortedList);
					activity.adapter.notifyDataSetChanged();

					// The click listener is attached only after a successful load.
					activity.listView.setOnItemClickListener(new CountryClickListener(this));		
				} else {
					DialogUtils.showAlert(activity, error.getMessage(), MessageType.eInfo, null);
				}
			}
	
	 @Override
	 protected void onPreExecute() {
		 // The dialog is stored on the activity so that showResult can dismiss it.
		 activity.progressDialog = DialogUtils.createProgressDialog(activity); 
		 activity.progressDialog.show();
	}
}
