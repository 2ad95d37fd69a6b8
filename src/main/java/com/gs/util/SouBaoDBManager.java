/*
 * Runs raw SQL on the local database and turns each cursor row into a map from upper-case column
 * name to its text value.
 */
package com.gs.util;

import android.content.Context;
import android.database.Cursor;

import com.gs_sbdt.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Queries on the local data tables (areas, categories, sort fields). */
public class SouBaoDBManager {

	/** Runs a query; each row maps its UPPER-CASE column names to String values. */
	public static List<Map<String, Object>> getAreaInfos(Context context, String sql) {
		return query(context, sql, null);
	}

	static List<Map<String, Object>> query(Context context, String sql, String[] args) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// args bind the "?" placeholders in order; null when the SQL has none.
		Cursor cursor = DatabaseHelper.get(context).getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Locale.ROOT keeps the keys the same under every device locale; getString
					// gives null for SQL NULL and text for numbers, so callers parse the ids
					// themselves.
					row.put(cursor.getColumnName(i).toUpperCase(Locale.ROOT), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			// Runs even when reading a row throws, so the cursor is always released.
			cursor.close();
		}
		return rows;
	}
}
