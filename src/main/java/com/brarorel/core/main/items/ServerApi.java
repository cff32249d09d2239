/*
 * Builds request URLs and performs the HTTP calls for registration, country and town lists,
 * catalog items, pictures and user info. Most fetch methods first try the base URL from
 * ServerConfig and, on failure, repeat against that class's hard-coded default. Failure reaches
 * the caller through its ApiException: fetchUrl writes a localized message into it and returns ""
 * or null. Callers then test the message length, so the exception passed in must already carry a
 * non-null message. requestRegistration also checks the reply with isSuccessResponse, which
 * records or clears ServerConfig's alert as a side effect.
 */
package com.brarorel.core.main.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.model.PrefStore;
import com.brarorel.core.main.model.Region;
import com.brarorel.core.main.model.RegistrationParams;
import com.brarorel.core.main.util.AppInfo;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ServerApi instance;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registration endpoints; requestRegistration picks one by device language and falls back to
     * the other.
     */
    private final String ruBaseUrl = "https://reg.app-ru.example/";
    private final String comBaseUrl = "https://reg.app.example/";
    /**
     * Milliseconds; used only by fetchUrl, while downloadBitmap and postInfo use 10000.
     */
    private final int connectTimeout = 50000;
    private final int readTimeout = 50000;

    private ServerApi() {
    }

    public static ServerApi getInstance() {
        if (instance == null) {
            synchronized (ServerApi.class) {
                if (instance == null) {
                    instance = new ServerApi();
                }
            }
        }

        return instance;
    }

    /**
     * Values are inserted unencoded; requestRegistration replaces whitespace with underscores
     * beforehand, and other reserved characters pass through as they are.
     */
    private String buildRegistrationQuery(RegistrationParams params) {
        return String.format("guid=%s&pver=%s&osver=%s&dev=%s&bid=%s&lang=%s&regid=%s&deviceid=%s",
                params.guid, params.protocolVersion, params.osVersion, params.device, params.buildId, params.language, params.registrationId, params.deviceId);
    }

    private String buildCListUrl(String baseUrl) {
        return String.format("%s/getclist/?lang=%s", baseUrl, AppUtils.getDefaultLanguage());
    }

    private String buildTListUrl(String baseUrl, String countryCode) {
        return String.format("%s/gettlist/?lang=%s&cid=%s", baseUrl, AppUtils.getDefaultLanguage(), countryCode);
    }

    /**
     * The query always carries the stored user guid and language. When a location is set it adds
     * &cid=<country>, plus &geoid=<city> if the city is non-empty. hardcode appends a bare
     * &hardcode flag. Example: country "de" with an empty city gives ...&lang=xx&cid=de and no
     * geoid.
     */
    private String buildCatalogItemUrl(String baseUrl, boolean hardcode) {

        LocationSettings locationSettings = LocationSettings.getInstance();

        StringBuilder geoLocation = new StringBuilder();

        if (locationSettings.isLocationSet()) {
            Region locationInfo = locationSettings.getLocationInfo();
            geoLocation.append(String.format("&cid=%s", locationInfo.getCountry()));

            if (locationInfo.getCity() != null && locationInfo.getCity().length() > 0) {
                geoLocation.append(String.format("&geoid=%s", locationInfo.getCity()));
            }
        }

        PrefStore store = new PrefStore();
        String guid = store.getUserGuid();

        StringBuilder b = new StringBuilder();
        b.append(String.format("%s/getitem/?json&guid=%s&lang=%s%s", baseUrl, guid, AppUtils.getDefaultLanguage(), geoLocation.toString()));
        if (hardcode) {
            b.append("&hardcode");
        }

        return b.toString();
    }

    private String buildItemUrl(String id, String baseUrl) {
        return String.format("%s/getitem/?id=%s", baseUrl, id);
    }

    /**
     * Only the nickname is URL-encoded as UTF-8, and the guid is inserted as stored. If encoding
     * throws, the raw nickname is used.
     */
    private String buildInfoUrl(String nick, String baseUrl) {
        PrefStore store = new PrefStore();
        String guid = store.getUserGuid();
        try {
            nick = URLEncoder.encode(nick, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logVerbose(e.getMessage());
        }
        return String.format("%s/getinfo/?guid=%s&nn=%s", baseUrl, guid, nick);
    }

    /**
     * Any status other than "error", ignoring case, counts as success and clears the shared alert.
     * On "error", an alert is stored only when both desc and url are non-empty; otherwise the
     * previous alert stays. Text that does not parse, including "" from a failed fetch, or a
     * missing status key returns false.
     */
    private boolean isSuccessResponse(String response) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            if (!status.equalsIgnoreCase("error")) {
                result = true;
                ServerConfig.getInstance().setAlert(null);
            } else {
                String description = json.getString("desc");
                String url = json.getString("url");
                if (description != null && url != null && description.length() > 0 && url.length() > 0) {
                    ServerConfig.getInstance().setAlert(new ServerAlert(description, url));
                }
            }
        } catch (JSONException e) {
            Logger.logVerbose(e.getMessage());
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }

        return result;
    }

    /**
     * Uses 10-second timeouts and decodes through SkipInputStream, so skips made inside the
     * decoder cover the full requested count. Any exception returns null, and BitmapFactory also
     * returns null for data it cannot decode.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL mUrl = new URL(url);
            URLConnection conn = mUrl.openConnection();

            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();

            InputStream in = conn.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(in);

            bitmap = BitmapFactory.decodeStream(new SkipInputStream(in));

            bufferedInputStream.close();
            in.close();
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }

        return bitmap;
    }

    /**
     * Tries the configured geo base, then the default one; the second result is returned as it is.
     */
    public String fetchCList(ApiException exception) {
        String url = buildCListUrl(ServerConfig.getInstance().getGeoUrl());
        String result = fetchUrl(url, exception);

        if (exception.getMessage().length() == 0 && result != null)
            return result;

        url = buildCListUrl(ServerConfig.getInstance().getDefaultGeoUrl());
        result = fetchUrl(url, exception);
        return result;
    }

    /**
     * Tries the configured asset base, then the default. The message is cleared before the retry,
     * so only the second attempt's failure counts, and that failure forces null.
     */
    public String fetchItem(ApiException exception, boolean hardCode) {
        String configUrl = ServerConfig.getInstance().getAssetUrl();
        String url = buildCatalogItemUrl(configUrl, hardCode);

        String result = fetchUrl(url, exception);
        if (exception.getMessage().length() != 0 || result == null) {
            exception.setMessage("");
            url = buildCatalogItemUrl(ServerConfig.getInstance().getDefaultAssetUrl(), hardCode);
            result = fetchUrl(url, exception);

            if (exception.getMessage().length() != 0)
                result = null;
        }

        return result;
    }

    /**
     * Same fallback as fetchCList, but the message is cleared before the retry, so on return it
     * describes only the default-base attempt.
     */
    public String fetchTList(String countryCode, ApiException exception) {
        String url = buildTListUrl(ServerConfig.getInstance().getGeoUrl(), countryCode);
        String result = fetchUrl(url, exception);

        if (exception.getMessage().length() == 0 && result != null)
            return result;

        exception.setMessage("");
        url = buildTListUrl(ServerConfig.getInstance().getDefaultGeoUrl(), countryCode);
        result = fetchUrl(url, exception);
        return result;
    }

    /**
     * Posts info, with the stored user guid added, as the form field info=<URL-encoded JSON> to
     * the service base's setinfo path. It returns the reply body, or the literal "error" when the
     * reply cannot be read. Connection and write failures propagate as IOException.
     */
    public String postInfo(JSONObject info) throws IOException {
        String url = String.format("%s/setinfo/", ServerConfig.getInstance().getServiceUrl());
        URL mUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) mUrl.openConnection();
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);
        urlConnection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setRequestMethod("POST");

        PrefStore prefStore = new PrefStore();
        String guid = prefStore.getUserGuid();

        // The guid is added to the caller's own object before serializing, so the caller sees it
        // too. A null info fails here into the generic catch and an empty body is then sent.
        try {
            info.put("guid", guid);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }

        urlConnection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded;");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (info != null) {
            bos.write(String.format("info=%s", URLEncoder.encode(info.toString(), "UTF-8")).getBytes());
        }
        byte[] data = bos.toByteArray();
        // The byte count equals the character count because URLEncoder output is plain ASCII.
        urlConnection.setRequestProperty("Content-Length", Integer.toString(data.length));
        urlConnection.connect();

        BufferedOutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
        out.write(data);
        bos.flush();
        bos.close();
        out.flush();
        out.close();

        String response = "error";

        // HttpURLConnection throws FileNotFoundException from getInputStream for error statuses
        // such as 404, so those also map to "error".
        try {
            InputStream inputStream = urlConnection.getInputStream();
            response = AppUtils.readStream(inputStream);
            if (response == null)
                response = "error";
        } catch (FileNotFoundException e) {
            response = "error";
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
            response = "error";
        }

        return response;
    }

    /**
     * Configured service base first, then the default. The retry starts with a cleared message,
     * and any failure on it forces null.
     */
    public String fetchInfo(String nick, ApiException exception) {
        String url = buildInfoUrl(nick, ServerConfig.getInstance().getServiceUrl());
        String result = fetchUrl(url, exception);

        if (exception.getMessage().length() == 0 && result != null)
            return result;

        exception.setMessage("");
        url = buildInfoUrl(nick, ServerConfig.getInstance().getDefaultServiceUrl());
        result = fetchUrl(url, exception);

        if (exception.getMessage().length() != 0)
            result = null;

        return result;
    }

    /**
     * A null bitmap from the asset base, whether from a network error or undecodable data,
     * triggers one retry against the default asset base.
     */
    public Bitmap downloadItemBitmap(String pictureId) {
        String url = buildItemUrl(pictureId, ServerConfig.getInstance().getAssetUrl());
        Bitmap result = downloadBitmap(url);

        if (result != null)
            return result;

        url = buildItemUrl(pictureId, ServerConfig.getInstance().getDefaultAssetUrl());
        result = downloadBitmap(url);
        return result;
    }

    /**
     * Collects device and app identifiers and tries the language-matched registration host, then
     * the other one. It returns the reply JSON only when a fetch succeeds and isSuccessResponse
     * accepts it, and otherwise null. Example: language "ru" queries the ru host first and falls
     * back to com, while any other language does the reverse.
     */
    public String requestRegistration() {
        PrefStore prefStore = new PrefStore();
        AppInfo appInfo = AppInfo.getInstance();
        String guid = appInfo.getUniqueId();
        String version = AppSettings.getInstance().getSecret();
        String osVersion = Build.VERSION.RELEASE;
        String device = android.os.Build.BRAND + android.os.Build.MODEL;
        String language = AppUtils.getDefaultLanguage();
        String registrationID = "";
        // A failed registration-id lookup leaves the id empty instead of stopping registration.
        try {
            registrationID = AppUtils.getRegistrationId(AppSettings.getInstance().getContext()).replaceAll("\\s+", "_");
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ru", ruBaseUrl);
        map.put("com", comBaseUrl);

        String url = "";
        String secondUrlId = "";

        if (language.equalsIgnoreCase("ru")) {
            url = map.get("ru");
            secondUrlId = "com";
        } else {
            url = map.get("com");
            secondUrlId = "ru";
        }

        String buildId = AppSettings.getInstance().getToken();

        // Whitespace becomes underscores because buildRegistrationQuery does not encode values;
        // for example "My Phone 2" becomes "My_Phone_2".
        if (version != null) {
            version = version.replaceAll("\\s+", "_");
        }

        if (osVersion != null) {
            osVersion = osVersion.replaceAll("\\s+", "_");
        }

        if (device != null) {
            device = device.replaceAll("\\s+", "_");
        }

        if (language != null) {
            language = language.replaceAll("\\s+", "_");
        }

        if (buildId != null) {
            buildId = buildId.replaceAll("\\s+", "_");
        }

        ApiException exception = new ApiException("");
        RegistrationParams registrationParams = new RegistrationParams();
        registrationParams.guid = guid;
        registrationParams.protocolVersion = version;
        registrationParams.osVersion = osVersion;
        registrationParams.device = device;
        registrationParams.language = language;
        registrationParams.buildId = buildId;
        registrationParams.registrationId = registrationID;
        registrationParams.deviceId = AppInfo.getInstance().getDeviceHash();

        String regUrl = String.format("%s?%s", url, buildRegistrationQuery(registrationParams));
        String jsonText = fetchUrl(regUrl, exception);

        // Retries when the fetch failed or the server rejected the reply. isSuccessResponse runs
        // only after a clean fetch, so a failed fetch leaves the alert untouched.
        if (!(exception.getMessage().length() == 0 && isSuccessResponse(jsonText))) {
            exception.setMessage("");
            String secondUrl = String.format("%s?%s", map.get(secondUrlId), buildRegistrationQuery(registrationParams));
            jsonText = fetchUrl(secondUrl, exception);
            if (!(exception.getMessage().length() == 0 && isSuccessResponse(jsonText))) {
                jsonText = null;
            }
        }
        return jsonText;
    }

    /**
     * Performs a GET with 50-second timeouts. Any thrown exception, such as a bad URL, a network
     * error or an HTTP error status, sets connection_error and returns "". A null or
     * whitespace-only body sets server_error and returns null. On success the message is left as
     * it was, so callers clear it before reusing the same object.
     */
    public String fetchUrl(String url, ApiException exception) {
        String result = null;

        try {
            URL mUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) mUrl.openConnection();
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));
            InputStream inputStream = urlConnection.getInputStream();
            result = AppUtils.readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            exception.setMessage(AppSettings.getInstance().getContext().getString(StringResources.connection_error));
            return "";
        }

        if (result == null || result.trim().length() == 0) {
            exception.setMessage(AppSettings.getInstance().getContext().getString(StringResources.server_error));
            result = null;
        }

        return result;
    }
}
