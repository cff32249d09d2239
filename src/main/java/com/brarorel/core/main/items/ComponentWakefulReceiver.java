package com.brarorel.core.main.items;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Wakeful receiver that forwards the received intent to the component returned by
 * {@link #getTargetComponent(Context)}.
 */
public abstract class ComponentWakefulReceiver extends WakefulBroadcastReceiver {

    /**
     * setComponent changes the received intent and returns that same object, so the original
     * intent is sent to the target service. The wake lock stays held until the service calls
     * completeWakefulIntent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        ComponentName comp = getTargetComponent(context);
        Intent fillInIntent = intent.setComponent(comp);
        startWakefulService(context, fillInIntent);
        setResultCode(Activity.RESULT_OK);
    }

    /**
     * Gets the target component.
     *
     * @param context
     *        the context
     * @return the target component
     */
    protected abstract ComponentName getTargetComponent(Context context);
}
