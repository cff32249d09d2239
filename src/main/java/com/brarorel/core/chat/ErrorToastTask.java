/*
 * Runs on the main thread to show the localized photo loading error as an info alert. It adds no
 * detail text, because the failures it reports carry no exception.
 */
package com.brarorel.core.chat;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

class ErrorToastTask implements Runnable {
	final ItemRequestCallback outer;

	ErrorToastTask(ItemRequestCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// Uses the activity held by the owning callback as the alert's context.
		DialogUtils.showAlert(
				outer.activity, 
				BraroRelApp.getInstance().getApplicationContext()
					.getString(StringResources.photo_loading_error), 
				MessageType.eInfo, 
				null);
		
	}
}
