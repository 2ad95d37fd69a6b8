/*
 * Maps the province, city and district names from a location fix to area IDs in the local area
 * database and stores each ID found in preferences. A null or empty name falls back to a fixed
 * default, then has its administrative suffix removed. It is matched by prefix with LIKE, and the
 * first row is taken. When no row matches, the previously stored ID is kept.
 */
package com.gs.baidu.util;

import android.content.Context;

import com.gs.util.SouBaoDBManager;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 定位工具类，保存当前省市县的ID
 *
 */
public class LocationUtil {

	/**
	 * 根据省、市、县的名称查询对应的ID，并存入本地
	 * 
	 * @param context
	 *            上下文
	 * @param province
	 *            省
	 * @param city
	 *            市
	 * @param district
	 *            县或者区
	 */
	public static void setPosition(Context context,String province,String city,String district){
		if (province == null || "".equals(province))
			province = "北京";
		// replaceAll removes every occurrence of the character, not only a trailing one.
		if (province.contains("省"))
			province = province.replaceAll("省", "");
		if (province.contains("市"))
			province = province.replaceAll("市", "");
		// Single quotes are doubled so a name containing one stays inside the SQL string literal;
		// the trailing % makes this a prefix match, so the stripped name still finds the full name
		// in the table.
		String sql = "select N_SHENGID from INI_SHENG where V_SHENGNAME like '" + province.replace("'", "''") + "%'";
		List<Map<String, Object>> list = SouBaoDBManager.getAreaInfos(context, sql);
		if (list != null && list.size() > 0) {
			String provinceId = (String) list.get(0).get("N_SHENGID");
			UtilTool.storeString(context, "province_id", provinceId);
		}
		if (district == null || "".equals(district))
			district = "海淀";
		if (district.contains("区"))
			district = district.replaceAll("区", "");
		sql = "select N_XIANID from INI_XIAN where V_XIANNAME like '" + district.replace("'", "''") + "%'";
		list = SouBaoDBManager.getAreaInfos(context, sql);
		if (list != null && list.size() > 0) {
			String xianId = (String) list.get(0).get("N_XIANID");
			UtilTool.storeString(context, "district_id", xianId);
		}
		if (city == null || "".equals(city))
			city = "北京";
		if (city.contains("市"))
			city = city.replaceAll("市", "");
		sql = "select n_shiid from ini_shi where v_shiname like '" + city.replace("'", "''") + "%'";
		list = SouBaoDBManager.getAreaInfos(context, sql);
		if (list != null && list.size() > 0) {
			String shiId = (String) list.get(0).get("N_SHIID");
			UtilTool.storeString(context, "shiId", shiId);
		}
	}
}
