/*
 * Serves server addresses and settings taken from the JSON reply of the last successful
 * registration, which is kept in SharedPreferences. register runs ServerApi.requestRegistration,
 * saves the contact profile the reply contains and stores the raw JSON. Every getter then reloads
 * and reparses that stored JSON on each call, with no cache. An absent key, or no saved
 * registration at all, falls back to the hard-coded value from getDefaultValue, or to "" for keys
 * without one. The instance also holds the alert that ServerApi records from error replies.
 */
package com.brarorel.core.main.items;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarorel.core.chat.incoming.ContactJsonParser;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.model.PromoConfig;
import com.brarorel.core.main.model.Region;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
    /**
     * SharedPreferences file and key that hold the raw registration JSON.
     */
    private static String registerInfoPrefs = "my_register_info";
    private static String registerJsonKey = "my_register_json";

    /**
     * Keys looked up in the stored JSON; most have a fallback in getDefaultValue.
     */
    private static String geoKey = "srvgeo";
    private static String assetKey = "srvasset";
    private static String serviceKey = "srvsrv";
    private static String messageKey = "srvmsg";
    private static String pdaKey = "srvpda";
    private static String siteKey = "srvsite";
    private static String chatKey = "srvchat";
    private static String timelineKey = "srvtimeline";

    private static String pushKeyName = "pushkey";
    private static String assignKey = "srvassign";
    private static String udbKey = "srvudb";
    private static String profileKey = "srvprofile";

    private static String karmaThresholdKey = "karmathreshold";
    private static String showAdBuddizKey = "showadbuddiz";
    private static String chatNameKey = "chatname";
    private static String chatHostKey = "srvchathost";

    private static String questKey = "quest";

    private static ServerConfig instance = null;
    /**
     * Set and cleared by ServerApi.isSuccessResponse and kept only in memory.
     */
    private ServerAlert alert = null;

    private ServerConfig() {
    }

    /**
     * Returns null when the stored text, which is empty before the first save, does not parse as a
     * JSON object.
     */
    private JSONObject loadConfig() {
        return parseJson(loadJsonString());
    }

    /**
     * Starts from the key's default and replaces it with the config's value when present. Example:
     * if the config lacks srvgeo, getString throws, the error is logged and the default geo base
     * is returned.
     */
    private String getConfigValue(String configKey, JSONObject config) {
        String result = getDefaultValue(configKey);
        if (config != null) {
            try {
                result = config.getString(configKey);
            } catch (JSONException e) {
                if (e != null) Log.e(String.format("[%s]", getClass().getName()), e.toString());
            }catch (Exception e) {
                Logger.logVerbose(e.getMessage());
            }
        }

        return result;
    }

    /**
     * Matching ignores case. The timeline, push key and quest keys have no branch and give "",
     * while the chat-name default is null.
     */
    private String getDefaultValue(String configKey) {
        String result = "";

        if (configKey.equalsIgnoreCase(geoKey)) {
            result = getDefaultGeoUrl();
        } else if (configKey.equalsIgnoreCase(assetKey)) {
            result = getDefaultAssetUrl();
        } else if (configKey.equalsIgnoreCase(serviceKey)) {
            result = getDefaultServiceUrl();
        } else if (configKey.equalsIgnoreCase(messageKey)) {
            result = getDefaultMessageUrl();
        } else if (configKey.equalsIgnoreCase(pdaKey)) {
            result = getDefaultPdaUrl();
        } else if (configKey.equalsIgnoreCase(siteKey)) {
            result = getDefaultBaseUrl();
        } else if (configKey.equalsIgnoreCase(chatKey)) {
            result = getDefaultChatServer();
        } else if (configKey.equalsIgnoreCase(assignKey)) {
            result = getDefaultAssignUrl();
        } else if (configKey.equalsIgnoreCase(udbKey)) {
            result = getDefaultUdbUrl();
        } else if (configKey.equalsIgnoreCase(profileKey)) {
            result = getDefaultProfileUrl();
        } else if (configKey.equalsIgnoreCase(karmaThresholdKey)) {
            result = getDefaultKarmaThreshold();
        } else if (configKey.equalsIgnoreCase(showAdBuddizKey)) {
            result = getDefaultShowAdBuddiz();
        } else if (configKey.equalsIgnoreCase(chatNameKey)) {
            result = getDefaultChatName();
        } else if (configKey.equalsIgnoreCase(chatHostKey)) {
            result = getDefaultChatHost();
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Reads SharedPreferences and parses the JSON anew on every call.
     */
    private String getConfigEntry(String key) {
        return getConfigValue(key, loadConfig());
    }

    public String getDefaultUdbUrl() {
        return "http://udb.app.example";
    }

    public String getDefaultProfileUrl() {
        return "http://udb.app.example";
    }

    public String getDefaultAssignUrl() {
        return "http://chat.app.example/assign/";
    }

    public String getDefaultChatHost() {
        return "chat.app.example";
    }

    public String getDefaultAgUrl() {
        return "http://ag.app.example";
    }

    public String getDefaultShowAdBuddiz() {
        return "0";
    }

    /**
     * Null, unlike the other defaults, so getChatName returns null when the key is absent or
     * nothing is saved.
     */
    public String getDefaultChatName() {
        return null;
    }

    public String getSite() {
        return getSiteUrl();
    }

    /**
     * Created lazily on the first call.
     */
    public static ServerConfig getInstance() {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the text only if it parses as a JSON object. commit writes synchronously and its
     * result is returned, so false means bad JSON or a failed write.
     */
    private boolean saveJson(String jsonStr) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(jsonStr);

            SharedPreferences prefs = AppSettings.getInstance().getContext().getSharedPreferences(registerInfoPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();

            edit.putString(registerJsonKey, jsonStr);
            result = edit.commit();

        } catch (JSONException e) {
            if (e != null) Log.i(String.format("[%s]", getClass().getName()), e.toString());
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }

        return result;
    }

    private JSONObject parseJson(String jsonStr) {
        JSONObject result = null;
        try {
            result = new JSONObject(jsonStr);
        } catch (JSONException e) {
            if (e != null) Log.i(String.format("[%s]", getClass().getName()), e.toString());
        }catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }
        return result;
    }

    /**
     * Returns null for text that is not a JSON object; otherwise ContactJsonParser builds the
     * contact from the whole reply.
     */
    Contact parseChatModel(String jsonText) {
        JSONObject jsonObject = parseJson(jsonText);
        if (jsonObject == null) {
            return null;
        }

        ContactJsonParser parser = new ContactJsonParser(jsonObject);

        return parser.toContact();
    }

    public ServerAlert getAlert() {
        return alert;
    }

    public void setAlert(ServerAlert alert) {
        this.alert = alert;
    }

    /**
     * On success it returns true and leaves exception untouched. On failure the message becomes
     * connection_error when no accepted reply came back, or unknown_error when saving failed. The
     * profile is saved before the JSON, so it is kept even if the JSON save fails.
     */
    public boolean register(ApiException exception) {
        boolean result = false;
        Logger.logVerbose("<<<<< Start Registration");
        String jsonText = ServerApi.getInstance().requestRegistration();

        if (jsonText == null) {
            exception.setMessage(BraroRelApp.getInstance().getString(StringResources.connection_error));
        } else {
            Contact contact = parseChatModel(jsonText); //parse contact
            ChatStorage chatStorage = new ChatStorage();
            if (contact != null) {
                chatStorage.saveProfile(contact);
            }

            // The promo state is reset only after the new configuration has been committed.
            boolean saved = saveJson(jsonText);
            if (saved) {
                PromoManager.getInstance().reset();
                result = true;
            } else {
                exception.setMessage(BraroRelApp.getInstance().getString(StringResources.unknown_error));
            }
        }

        return result;
    }

    /**
     * Returns "" when no registration has been saved.
     */
    public String loadJsonString() {
        SharedPreferences prefs = AppSettings.getInstance().getContext().getSharedPreferences(registerInfoPrefs, Context.MODE_PRIVATE);
        String result = prefs.getString(registerJsonKey, "");

        return result;
    }

    /**
     * Maps location keys as they stand: CC to country, Country to state, TC to city and City to
     * district. The reads run in that order, so a missing key leaves that field and every later
     * one null while earlier ones keep their values. With no stored config an empty Region is
     * returned.
     */
    public Region getGeoInfo() {
        JSONObject config = loadConfig();
        Region result = new Region();
        String cc = null;
        String country = null;
        String tc = null;
        String city = null;
        if (config != null) {
            try {
                cc = config.getJSONObject("location").getString("CC");
                country = config.getJSONObject("location").getString("Country");
                tc = config.getJSONObject("location").getString("TC");
                city = config.getJSONObject("location").getString("City");

            } catch (JSONException e) {
                if (e != null) Log.i(String.format("[%s]", getClass().getName()), e.toString());
            }catch (Exception e) {
                Logger.logVerbose(e.getMessage());
            }

            result.setCountry(cc);
            result.setState(country);
            result.setCity(tc);
            result.setDistrict(city);
        }
        return result;
    }

    public String getGeoUrl() {
        return getConfigEntry(geoKey);
    }

    public String getAssetUrl() {
        return getConfigEntry(assetKey);
    }

    public String getServiceUrl() {
        return getConfigEntry(serviceKey);
    }


    public String getPdaUrl() {
        return getConfigEntry(pdaKey);
    }

    public String getSiteUrl() {
        return getConfigEntry(siteKey);
    }

    public String getChatUrl() {
        return getConfigEntry(chatKey);
    }

    /**
     * Ссылка на сервис, который отвечает, на какой чат- сервер надо перейти
     */
    public String getAssignUrl() {
        return getConfigEntry(assignKey);
    }

    /**
     * Базовый адрес Сервера с информацией о пользователе
     */
    public String getUdbUrl() {
        return getConfigEntry(udbKey);
    }

    public String getProfileUrl() {
        return getConfigEntry(profileKey);
    }

    public String getTimelineUrl() {
        return getConfigEntry(timelineKey);
    }

    public String getPushKey() {
        return getConfigEntry(pushKeyName);
    }

    public String getKarmaThreshold() {
        return getConfigEntry(karmaThresholdKey);
    }

    public String getChatName() {
        return getConfigEntry(chatNameKey);
    }

    /**
     * Returns null when there is no stored config, because the null dereference lands in the
     * generic catch. It also returns null when quest is absent or when loadFromJson throws.
     */
    public PromoConfig getQuestConfig() {
        JSONObject config = loadConfig();
        try {
            JSONObject questJson = config.getJSONObject((questKey));
            PromoConfig result = new PromoConfig();
            result.loadFromJson(questJson);
            return result;
        } catch (JSONException e) {
            if (e != null) Log.e(String.format("[%s]", getClass().getName()), e.toString());
        }catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }
        return null;
    }

    public String getDefaultGeoUrl() {
        return "http://geo.app.example";
    }

    public String getDefaultAssetUrl() {
        return "http://asset.app.example";
    }

    public String getDefaultServiceUrl() {
        return "http://service.app.example";
    }

    public String getDefaultMessageUrl() {
        return "http://message.app.example";
    }

    public String getDefaultPdaUrl() {
        return "http://pda.app.example";
    }

    public String getDefaultBaseUrl() {
        return "http://app.example";
    }

    public String getDefaultChatServer() {
        return "chat.app.example";
    }

    public String getDefaultKarmaThreshold()
    {
        return "-10";
    }
}
