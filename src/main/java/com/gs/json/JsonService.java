/*
 * Turns the server's JSON text back into the row form that CurrencyTask hands to callers: a list
 * of maps from column name to String or null.
 */
package com.gs.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Reads the JSON texts the server sends (e.g. getTableFormation's connXML). */
public class JsonService {

	/**
	 * A JSON array of objects as rows: each value as its text, null for JSON null. This is the
	 * form of the server's connList, so the cached text of a reply gives back the same rows.
	 */
	public List<Map<String, Object>> JsontoListMaps(String json) throws JSONException {
		// Throws JSONException when the text is not an array or an element is not an object, so no
		// partial list is ever returned.
		JSONArray array = new JSONArray(json);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// getString gives number and boolean values as their text, e.g. 12 becomes "12", and
			// isNull keeps JSON null as Java null rather than the text null.
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, object.isNull(key) ? null : object.getString(key));
			}
			list.add(map);
		}
		return list;
	}
}
