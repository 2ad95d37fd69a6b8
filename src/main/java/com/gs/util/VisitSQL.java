/*
 * Loads the merchant-list filter menus from the local tables into linked maps, so menu order
 * follows query order. initCategoryData and initStoreData each fill their own maps plus the shared
 * detailMenuMap, which points every entry name back to its parent. Nothing clears the maps, so a
 * second call overwrites entries by name and adds any new ones after the existing ones. A name
 * that appears under two parents keeps only the parent read last. The getters return the live
 * maps, so changes a caller makes show up here.
 */
package com.gs.util;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The merchant list's filters, read from the local tables: the categories (ini_bigclass) with
 * their sub-categories (ini_subclass), and the areas of a city (INI_XIAN) with their business
 * areas (ini_shangquan). Each category's and each area's own list starts with "全部" + its name,
 * which stands for the whole category or area.
 */
public class VisitSQL implements Serializable {

	private static final long serialVersionUID = 1L;

	/** area name -> (site name -> site id) */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> siteData = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
	/** category name -> (sub-category name -> small id) */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> categoryData = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
	/** area name -> area id */
	private LinkedHashMap<String, Integer> siteMenuMap = new LinkedHashMap<String, Integer>();
	/** category name -> large id */
	private LinkedHashMap<String, Integer> categoryMenuMap = new LinkedHashMap<String, Integer>();
	/** site or sub-category name -> the area or category it belongs to */
	private LinkedHashMap<String, String> detailMenuMap = new LinkedHashMap<String, String>();
	/** category name -> OP_ID of its table ("" when the category has no table of its own) */
	private LinkedHashMap<String, String> categoryMenuOP_IDMap = new LinkedHashMap<String, String>();
	/** sub-category name -> OP_ID of its table */
	private LinkedHashMap<String, String> categoryOP_IDMap = new LinkedHashMap<String, String>();
	/**
	 * Category names in the order read; filled in step with categoryMenuMap.
	 */
	private ArrayList<String> hotCategoryList = new ArrayList<String>();

	/** Reads the categories and their sub-categories, in menu order. */
	public void initCategoryData(Context context) {
		// Ordered by N_SORT so the linked maps keep the menu order.
		List<Map<String, Object>> categories = SouBaoDBManager.query(context,
				"select N_BIGID, V_BIGNAME, OP_ID from ini_bigclass order by N_SORT", null);
		for (Map<String, Object> category : categories) {
			String name = (String) category.get("V_BIGNAME");
			// Values come back as text, so ids are parsed here; a NULL or non-numeric N_BIGID
			// throws NumberFormatException.
			Integer id = Integer.valueOf((String) category.get("N_BIGID"));
			LinkedHashMap<String, Integer> subs = new LinkedHashMap<String, Integer>();
			// The "全部" entry goes in first and carries the category's own id, so choosing it
			// selects the whole category: a category X with id 3 starts with "全部X" → 3.
			subs.put("全部" + name, id);
			detailMenuMap.put("全部" + name, name);
			// One query per category, with the id bound as the text read above.
			List<Map<String, Object>> rows = SouBaoDBManager.query(context,
					"select N_SUBID, V_SUBNAME, OP_ID from ini_subclass where N_BIGID = ? order by N_SORT",
					new String[] { (String) category.get("N_BIGID") });
			for (Map<String, Object> row : rows) {
				String sub = (String) row.get("V_SUBNAME");
				subs.put(sub, Integer.valueOf((String) row.get("N_SUBID")));
				detailMenuMap.put(sub, name);
				// A NULL OP_ID is stored as "" through text().
				categoryOP_IDMap.put(sub, text(row.get("OP_ID")));
			}
			categoryData.put(name, subs);
			categoryMenuMap.put(name, id);
			categoryMenuOP_IDMap.put(name, text(category.get("OP_ID")));
			hotCategoryList.add(name);
		}
	}

	/** Reads the areas of the city shiId and their business areas. */
	public void initStoreData(String shiId, Context context) {
		// Areas follow N_XIANID order, while the business areas inside each area follow N_SORT.
		List<Map<String, Object>> areas = SouBaoDBManager.query(context,
				"select N_XIANID, V_XIANNAME from INI_XIAN where N_SHIID = ? order by N_XIANID", new String[] { shiId });
		for (Map<String, Object> area : areas) {
			String name = (String) area.get("V_XIANNAME");
			Integer id = Integer.valueOf((String) area.get("N_XIANID"));
			LinkedHashMap<String, Integer> sites = new LinkedHashMap<String, Integer>();
			// As with categories, the first entry stands for the whole area and carries the area
			// id.
			sites.put("全部" + name, id);
			detailMenuMap.put("全部" + name, name);
			List<Map<String, Object>> rows = SouBaoDBManager.query(context,
					"select N_SQID, V_SQNAME from ini_shangquan where N_XIANID = ? order by N_SORT",
					new String[] { (String) area.get("N_XIANID") });
			for (Map<String, Object> row : rows) {
				String site = (String) row.get("V_SQNAME");
				sites.put(site, Integer.valueOf((String) row.get("N_SQID")));
				// Business area names share detailMenuMap with sub-category names, so an equal
				// name overwrites the other's parent.
				detailMenuMap.put(site, name);
			}
			siteData.put(name, sites);
			siteMenuMap.put(name, id);
		}
	}

	/** The sub-category rows of this name, each with its N_SUBID. */
	public static List<Map<String, Object>> getSmallId(Context context, String name) {
		// Returns several rows when sub-categories in different categories share a name, and an
		// empty list when none matches.
		return SouBaoDBManager.query(context, "select N_SUBID from ini_subclass where V_SUBNAME = ?",
				new String[] { name });
	}

	public ArrayList<String> changeSetToList(Set<String> set) {
		// Copies in the set's iteration order; for a LinkedHashMap key set that is insertion
		// order.
		return new ArrayList<String>(set);
	}

	public LinkedHashMap<String, LinkedHashMap<String, Integer>> getSiteData() {
		return siteData;
	}

	public LinkedHashMap<String, LinkedHashMap<String, Integer>> getCategoryData() {
		return categoryData;
	}

	/**
	 * Declared as HashMap but returns the LinkedHashMap, so iteration still follows insertion
	 * order; the same holds for the getters below.
	 */
	public HashMap<String, Integer> getSiteMenuMap() {
		return siteMenuMap;
	}

	public HashMap<String, Integer> getCategoryMenuMap() {
		return categoryMenuMap;
	}

	public HashMap<String, String> getDetailMenuMap() {
		return detailMenuMap;
	}

	public HashMap<String, String> getCategoryMenuOP_IDMap() {
		return categoryMenuOP_IDMap;
	}

	public HashMap<String, String> getCategoryOP_IDMap() {
		return categoryOP_IDMap;
	}

	/** The category names, in menu order. */
	public ArrayList<String> getHotCategoryList() {
		return hotCategoryList;
	}

	private static String text(Object value) {
		return value == null ? "" : (String) value;
	}
}
