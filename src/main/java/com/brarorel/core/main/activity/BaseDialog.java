package com.brarorel.core.main.activity;

import android.app.Activity;
import android.app.Dialog;

/**
 * Dialog owned by the activity that shows it.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Activity activity) {
		super(activity);
		setOwnerActivity(activity);
	}
}
