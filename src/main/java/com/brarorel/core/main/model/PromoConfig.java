package com.brarorel.core.main.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promo dialog settings from the registration JSON's "quest" object. The message, button
 * texts and counts are required; a missing url is "" and a missing action is 0.
 * Actions: 0 = background GET of the url, 1 = open it with a view intent, 2 = open it in
 * BrarorelActivity.
 */
public class PromoConfig {
    private String message;
    private String positiveText;
    private String negativeText;
    private String positiveUrl;
    private String negativeUrl;
    private int positiveAction;
    private int negativeAction;
    private int maxDialogs;
    private int requiredEvents;

    public void loadFromJson(JSONObject json) throws JSONException {
        message = json.getString("message");
        positiveText = json.getString("positive_text");
        negativeText = json.getString("negative_text");
        positiveUrl = json.optString("positive_url", "");
        negativeUrl = json.optString("negative_url", "");
        positiveAction = json.optInt("positive_action", 0);
        negativeAction = json.optInt("negative_action", 0);
        maxDialogs = json.getInt("max_dialogs");
        requiredEvents = json.getInt("required_events");
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getPositiveUrl() {
        return positiveUrl;
    }

    public String getNegativeUrl() {
        return negativeUrl;
    }

    public int getPositiveAction() {
        return positiveAction;
    }

    public int getNegativeAction() {
        return negativeAction;
    }

    public int getMaxDialogs() {
        return maxDialogs;
    }

    public int getRequiredEvents() {
        return requiredEvents;
    }
}
