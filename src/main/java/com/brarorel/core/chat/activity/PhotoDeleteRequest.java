/*
 * Issues the delete as a GET to the owning task's url and reports true unless the request throws
 * an IOException, which is only logged.
 */
package com.brarorel.core.chat.activity;

import java.io.IOException;

import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.main.util.Logger;

class PhotoDeleteRequest extends RequestHelper {

    final PhotoDeleteTask task;

    PhotoDeleteRequest(PhotoDeleteTask taskBlock) {

        task = taskBlock;
    }

    public boolean send() {

        boolean success = false;

        try {
            request(task.url, "GET", null, null);
            success = true;
        } catch (IOException e) {

            Logger.logVerbose(e.getMessage());
        }

        return success;
    }

}
