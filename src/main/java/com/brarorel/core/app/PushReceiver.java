/*
 * Names PushService as the component that the wakeful receiver base class starts for each push
 * broadcast it receives.
 */
package com.brarorel.core.app;

import android.content.ComponentName;
import android.content.Context;

import com.brarorel.core.main.items.ComponentWakefulReceiver;

/**
 * Hands the received push messages to PushService.
 */
public class PushReceiver extends ComponentWakefulReceiver {

	@Override
	protected ComponentName getTargetComponent(Context context) {
		return new ComponentName(context, PushService.class);
	}
}
