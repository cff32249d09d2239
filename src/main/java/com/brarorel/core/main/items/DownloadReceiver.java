/*
 * Broadcast receiver whose onReceive ignores every broadcast it gets; it also exposes a public
 * static downloading flag, on by default, and a key string.
 */
package com.brarorel.core.main.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarorel.core.main.util.DeviceInfo;

public class DownloadReceiver extends BroadcastReceiver {
    private DeviceInfo helper = new DeviceInfo();

    public static boolean downloadingEnabled = true;
    public static String DOWNLOADING_ENABLED_KEY = "pr_downloading_enabled";

    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
