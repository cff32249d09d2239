/*
 * Runs on the main thread to show an info alert for a failed photo request, with the
 * ApiException's message added after the localized error text.
 */
package com.brarorel.core.chat;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.MessageType;

class ErrorMessageTask implements Runnable {
	
	final ItemRequestCallback outer;
	final ApiException e; 
	ErrorMessageTask(ItemRequestCallback outer, ApiException e) {
		this.outer = outer;
		this.e = e;
	}
	
	@Override
	public void run() {
		String msg = e.getMessage();
		// A message such as "timeout" becomes ": timeout" after the error text. A null or empty
		// message adds nothing, so the alert shows only the error text.
		if (msg == null || msg.length() == 0)
			msg = "";
		else
			msg = ": " + msg;
		DialogUtils.showAlert(
				outer.activity, 
				BraroRelApp.getInstance().getApplicationContext()
					.getString(StringResources.photo_loading_error) + msg, 
				MessageType.eInfo, 
				null);
	}
}
