// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil, for the
// GCM stand-in, which needs no Play services APK: it is always available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * The stand-in never reports an error, so no code is a recoverable one.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
