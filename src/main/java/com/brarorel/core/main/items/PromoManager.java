/*
 * Counts app events and, once enough have occurred, shows a promo dialog whose text and button
 * actions come from a server-supplied PromoConfig. reset must run first to load the config and
 * clear the shown count; without a config nothing shows. recordEvent increments the count and asks
 * shouldShow, which also caps the dialogs per reset. The buttons route through
 * PromoConfirmListener and PromoDismissListener to onConfirm or onDismiss, which run one of three
 * actions on the configured link.
 */
package com.brarorel.core.main.items;

import android.content.Intent;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.activity.BrarorelActivity;
import com.brarorel.core.main.model.PromoConfig;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.StringResources;

public class PromoManager {
    int eventCount;
    /**
     * Counts dialogs attempted since the last reset and is compared against getMaxDialogs.
     */
    int dialogShownCount;
    private PromoConfig config;

    private PromoManager() {
    }

    private static PromoManager instance;

    public static PromoManager getInstance() {
        if (instance == null) {
            synchronized (PromoManager.class) {
                if (instance == null) {
                    instance = new PromoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 0 sends a background GET, 1 opens the link through a view intent, and 2 opens it in
     * BrarorelActivity. Other values do nothing.
     */
    private void handleAction(int action, String link) {
        switch (action) {
            case 0:
                sendRequest(link);
                break;

            case 1:
                openLinkExternal(link);
                break;

            case 2:
                openInApp(link);
                break;
        }
    }

    /**
     * Starts a new thread for each request, and the reply is ignored.
     */
    private void sendRequest(String link) {
        new RequestThread(this, link).start();
    }

    /**
     * Needs a current activity from ActivityTracker; with none, the link is dropped.
     */
    private void openLinkExternal(String link) {
        BaseActivity activity = ActivityTracker.getInstance().getActivity();
        if (activity != null) {
            Intent launchIntent = AppUtils.createViewIntent(link);
            activity.startActivity(launchIntent);
        }
    }

    private void openInApp(String link) {
        BaseActivity activity = ActivityTracker.getInstance().getActivity();
        if (activity != null) {
            Intent launchIntent = new Intent(AppSettings.getInstance().getContext(), BrarorelActivity.class);
            launchIntent.putExtra("link", link);
            activity.startActivity(launchIntent);
            activity.overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
        }
    }

    private void showPromoDialog() {
        // The count rises before the activity check, so a dialog that could not be shown still
        // uses up one of the allowed dialogs.
        dialogShownCount++;
        BaseActivity activity = ActivityTracker.getInstance().getActivity();
        if (activity != null) {
            new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(StringResources.INFO))
                    .setMessage(config.getMessage())
                    .setPositiveButton(config.getPositiveText(),
                            new PromoConfirmListener(this))
                    .setNegativeButton(config.getNegativeText(), new PromoDismissListener(this))
                    .show();
        }
    }

    /**
     * Reads the config at click time, so if reset loads a new config between showing and clicking,
     * the new config's action runs.
     */
    final void onConfirm() {
        int action = config.getPositiveAction();
        String url = config.getPositiveUrl();
        handleAction(action, url);
    }

    final void onDismiss() {
        int action = config.getNegativeAction();
        String url = config.getNegativeUrl();
        handleAction(action, url);
    }

    /**
     * Needs a config loaded by reset() and an available network. eventCount resets only when
     * showing. With requiredEvents 3, events 1 and 2 return false and event 3 shows.
     */
    private boolean shouldShow() {
        boolean result = false;
        if (config != null && AppUtils.isNetworkAvailable()) {
            if (dialogShownCount < config.getMaxDialogs()) {
                if (eventCount >= config.getRequiredEvents()) {
                    result = true;
                    eventCount = 0;
                }
            }
        }
        return result;
    }

    /**
     * Reloads the config and clears the dialog count; eventCount is kept.
     */
    public void reset() {
        dialogShownCount = 0;
        config = ServerConfig.getInstance().getQuestConfig();
    }

    /**
     * eventCount keeps growing while showing is blocked, for example with no network. The next
     * allowed event then shows at once.
     */
    public void recordEvent() {
        eventCount++;
        if (shouldShow()) {
            showPromoDialog();
        }
    }
}
