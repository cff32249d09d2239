/*
 * A background thread that sends one GET request with empty parameters to a promo link through
 * RequestHelper. It ignores the reply and only logs failures.
 */
package com.brarorel.core.main.items;

import android.os.Bundle;

import com.brarorel.core.main.util.Logger;

class RequestThread extends Thread {
    final String url;
    final PromoManager manager;

    RequestThread(PromoManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            RequestHelper helper = new RequestHelper();
            Bundle params = new Bundle();
            helper.request(url, "GET", params, null);
        } catch (Exception error) {
            Logger.logVerbose(error.getMessage());
        }
    }
}
