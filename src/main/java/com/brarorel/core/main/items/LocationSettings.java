/*
 * A singleton holding location choices: region and district name-to-code maps fetched through
 * ServerApi, the current Region, and an on/off auto-location flag kept in shared preferences.
 * loadRegions must fill regionMap before loadDistricts can turn a region name into the code it
 * sends. Both maps are returned directly, so callers see later reloads, which clear the maps
 * first. refreshLocation replaces the held Region from ServerConfig only while the flag is on.
 */
package com.brarorel.core.main.items;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.model.Region;
import com.brarorel.core.main.util.ItemParser;
import com.brarorel.core.social.ApiException;

import java.util.HashMap;

public class LocationSettings {

    private static volatile LocationSettings instance;
    /**
     * The preference file and key that hold the auto-location flag as "on" or "off".
     */
    private final String prefName = "location_auto_pref";
    private final String prefKey = "location_auto_key";
    private Region locationInfo;
    private HashMap<String, String> regionMap;
    private HashMap<String, String> districtMap;

    private LocationSettings() {
        locationInfo = new Region();
        regionMap = new HashMap<String, String>();
        districtMap = new HashMap<String, String>();
    }

    /**
     * Input is records separated by "<br>", each "code;name", mapped name to code. Records without
     * a name are skipped and extra fields ignored. A repeated name keeps the last code, so
     * "10;A<br>20;B" gives {A=10, B=20}.
     */
    private void parseInto(HashMap<String, String> map, String input) {
        String[] records = ItemParser.splitByDelimiter(input, "<br>");

        for (String record : records) {
            String[] params = record.split(";");
            String code = params.length > 0 ? params[0] : null;
            String name = 1 < params.length ? params[1] : null;
            if (code != null && name != null) {
                map.put(name, code);
            }
        }
    }

    public static LocationSettings getInstance() {
        if (instance == null) {
            synchronized (LocationSettings.class) {
                if (instance == null) {
                    instance = new LocationSettings();
                }
            }
        }

        return instance;
    }

    public HashMap<String, String> getRegions() {
        return regionMap;
    }

    /**
     * Clears the map first, so a failed fetch leaves it empty. The error object is handed to
     * ServerApi to fill.
     */
    public boolean loadRegions(ApiException error) {
        boolean result = false;
        regionMap.clear();
        String input = ServerApi.getInstance().fetchCList(error);

        // A null reply, an empty reply or the literal reply "error", in any case, counts as a
        // failure.
        if (input != null && input.length() != 0 && !input.equalsIgnoreCase("error")) {
            parseInto(regionMap, input);
            result = true;
        }
        return result;
    }

    /**
     * regionMap is keyed by name, and no match passes null to the fetch. error must carry a
     * non-null message, and success requires it to be empty.
     */
    public boolean loadDistricts(String regionName, ApiException error) {
        boolean result = false;
        districtMap.clear();
        String regionCode = regionMap.get(regionName);
        String input = ServerApi.getInstance().fetchTList(regionCode, error);
        
        if (input != null && error.getMessage().length() == 0) {
            parseInto(districtMap, input);
            result = true;
        }
        return result;
    }

    /**
     * Stores "on" or "off" and returns the result of the synchronous commit.
     */
    public boolean saveEnabled(boolean enabled) {
        boolean result;

        SharedPreferences shared_preferences = AppSettings.getInstance().getContext().
                getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_preferences.edit();
        editor.putString(prefKey, enabled ? "on" : "off");
        result = editor.commit();

        return result;
    }

    public HashMap<String, String> getDistricts() {
        return districtMap;
    }

    public Region getLocationInfo() {
        return locationInfo;
    }

    /**
     * Returns true when the flag is off or the fetched Region is incomplete. Only a complete
     * Region is saved, and then the save result is returned. An incomplete Region still replaces
     * locationInfo.
     */
    boolean refreshLocation() {
        boolean result = true;
        if (isEnabled()) {
            locationInfo = ServerConfig.getInstance().getGeoInfo();
            if (locationInfo.isComplete()) {
                result = locationInfo.save();
            }
        }

        return result;
    }

    public boolean isEnabled() {
        Context appContext = AppSettings.getInstance().getContext();
        SharedPreferences settings = appContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        // A missing key defaults to "on", and any stored value except "off" in any case counts as
        // enabled.
        String auto_str = settings.getString(prefKey, "on");
        return !auto_str.equalsIgnoreCase("off");
    }

    /**
     * Delegates to the held Region's load and returns its result.
     */
    public boolean isLocationSet() {
        return locationInfo.load();
    }
}
