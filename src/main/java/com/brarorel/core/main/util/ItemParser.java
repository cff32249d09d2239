/*
 * Turns a JSON array text into Item objects and splits delimited text. An item whose readJson
 * returns false is dropped; malformed JSON or any exception stops the loop, is logged, and the
 * items read so far are returned.
 */
package com.brarorel.core.main.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarorel.core.main.model.Item;

public class ItemParser {
	public static List<Item> parseItems(String json) {
		List<Item> items = new ArrayList<Item>();

		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); ++i) {
				JSONObject jsonObject = array.getJSONObject(i);
				Item item = new Item();
				boolean success = item.readJson(jsonObject);
				if (success) {
					items.add(item);
				}
			}
		} catch (JSONException e) {
			Logger.logVerbose(e.getMessage());
		} catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}

		return items;
	}

	public static String[] splitByDelimiter(String text, String delimiter){
		if (text == null || delimiter == null) {
			return new String[0];
		}
		
		// Removes one trailing delimiter, then splits with the delimiter read as a regular
		// expression, so "1;2;" with ";" gives ["1", "2"].
		if (text.endsWith(delimiter)) {
			text = text.substring(0, text.length() - delimiter.length());
		}
		String[] ids = text.split(delimiter);
		
		return ids;
	}
}
