/*
 * Looks up the province, city and district ids through SouBaoDBManager, one LIKE query per level.
 */
package com.gs.util;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** Area codes by name. */
public class DBManager {

	/**
	 * The ids of a province, city and district, looked up by the start of their names in the
	 * local area tables; an entry stays null when nothing matches.
	 */
	public static String[] getCodeByName(String[] names, Context context) {
		String[] sql = { "select N_SHENGID from INI_SHENG where V_SHENGNAME like ?",
				"select n_shiid from ini_shi where v_shiname like ?",
				"select N_XIANID from INI_XIAN where V_XIANNAME like ?" };
		String[] codes = new String[sql.length];
		// Runs at most three lookups, stopping at the shorter of names and the query list; a null
		// or empty name is skipped and its code stays null.
		for (int i = 0; i < sql.length && i < names.length; i++) {
			if (names[i] == null || names[i].length() == 0) {
				continue;
			}
			// Strips every 省, 市 and 区 and appends % for a prefix match, so "广东省" searches "广东%";
			// these characters are removed anywhere in the name, not only at its end.
			List<Map<String, Object>> rows = SouBaoDBManager.query(context, sql[i],
					new String[] { names[i].replaceAll("[省市区]", "") + "%" });
			if (!rows.isEmpty()) {
				// Takes the single column of the first row, so when several areas match, the one
				// chosen is whichever row the query returns first.
				codes[i] = (String) rows.get(0).values().iterator().next();
			}
		}
		return codes;
	}
}
