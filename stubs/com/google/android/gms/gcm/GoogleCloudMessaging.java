// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: GCM is shut
// down and play-services-gcm is not available. No push service is contacted; register returns an
// id made on the device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * register gives "&lt;senderId&gt;:&lt;uuid&gt;", where the UUID is made once per process, so
 * repeated calls return the same id. getMessageType reads the intent's "message_type" extra.
 */
public class GoogleCloudMessaging {

    private static final String processId = UUID.randomUUID().toString();
    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Like the real service, an empty or missing sender id fails with "INVALID_SENDER".
     */
    public String register(String senderId) throws IOException {
        if (senderId == null || senderId.trim().length() == 0) {
            throw new IOException("INVALID_SENDER");
        }
        return senderId.trim() + ":" + processId;
    }

    /**
     * "gcm" (a regular message) unless the intent says otherwise, for example "send_error" or
     * "deleted_messages".
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
