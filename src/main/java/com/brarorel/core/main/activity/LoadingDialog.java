/*
 * Loading dialog with no title and a transparent background. It ignores Back but still closes on a
 * touch outside it.
 */
package com.brarorel.core.main.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.brarorel.core.resources.LayoutIds;

public class LoadingDialog extends BaseDialog {

	public LoadingDialog(Activity activityContext) {
		super(activityContext);
	}
	
	/**
	 * The empty override keeps Back from cancelling the dialog.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(LayoutIds.dialog_loading);
	    getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    setCanceledOnTouchOutside(true);
	}
}
