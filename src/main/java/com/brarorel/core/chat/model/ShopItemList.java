/*
 * Parses a JSON array of shop items into a list and replaces its contents on each call. Items
 * whose loadFromJson fails are skipped, while a malformed array or a non-object element is logged
 * and stops parsing, keeping what was already read.
 */
package com.brarorel.core.chat.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarorel.core.main.util.Logger;

public class ShopItemList {

    private List<ShopItem> items;

    public ShopItemList() {
        items = new ArrayList<>();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<ShopItem> getItems() {
        return items;
    }

    public void loadFromJson(String jsonList) {
        items.clear();
        try {
            JSONArray array = new JSONArray(jsonList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ShopItem item = new ShopItem();
                if (item.loadFromJson(object)) {
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            Logger.logVerbose(e.getMessage());
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
        }
    }
}
