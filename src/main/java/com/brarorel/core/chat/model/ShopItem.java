/*
 * A shop entry read from a JSON object with short keys such as ordr and cmnt.
 */
package com.brarorel.core.chat.model;

import org.json.JSONObject;

import com.brarorel.core.main.util.Logger;

public class ShopItem {
    private static String guidKey = "guid";
    private static String nameKey = "name";
    private static String priceKey = "price";
    private static String sexKey = "sex";
    private static String patternKey = "pattern";
    private static String urlKey = "url";
    private static String codeKey = "code";
    private static String orderKey = "ordr";
    private static String commentKey = "cmnt";

    private String guid;
    private String name;
    private String comment;
    private String code;
    private String pattern;
    private int order;
    private int sex;

    public ShopItem() {}

    public int getSex() {
        return sex;
    }

    public String getName() {
        return name;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Each field uses a required getter, so a missing or mistyped key throws, is logged and gives
     * false.
     */
    public boolean loadFromJson(JSONObject obj) {
        boolean result = false;
        if (obj != null) {
            try {
                // Fields are assigned one by one, so after a failure the ones read before it keep
                // their new values.
                guid = obj.getString(guidKey);
                name = obj.getString(nameKey);
                comment = obj.getString(commentKey);
                order = obj.getInt(orderKey);
                sex = obj.getInt(sexKey);
                pattern = obj.getString(patternKey);
                code = obj.getString(codeKey);
                result = true;
            } catch (Exception e) {
                Logger.logVerbose(e.getMessage());
            }
        }

        return result;
    }
}
