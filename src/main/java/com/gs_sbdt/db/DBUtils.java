package com.gs_sbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app's local tables. */
public class DBUtils {

	/** Creates the local database when it does not exist yet. */
	public DBUtils(Context context) {
		DatabaseHelper.get(context).getWritableDatabase();
	}

	// ---- START (issue 3): the login history, table userinfo (username, password or NULL) ----

	/** The user names of the login history, the last login first. */
	public static List<String> selectAll(String table, Context context) {
		return strings(DatabaseHelper.get(context).getReadableDatabase()
				.rawQuery("select username from " + table + " order by id desc", null));
	}

	/** The passwords kept for this user name; an element is null when the password was not kept. */
	public static List<String> selectPwd(String table, String userName, Context context) {
		return strings(DatabaseHelper.get(context).getReadableDatabase()
				.rawQuery("select password from " + table + " where username = ? order by id desc", new String[] { userName }));
	}

	/** How many history rows have this user name. */
	public static int choose(String table, Context context, String userName) {
		return selectPwd(table, userName, context).size();
	}

	public static void deleteById(String table, Context context, String userName) {
		DatabaseHelper.get(context).getWritableDatabase().delete(table, "username = ?", new String[] { userName });
	}

	/** Adds a history row as the last login; pwd null keeps no password. */
	public static void insertUser(String table, String userName, String pwd, Context context) {
		ContentValues values = new ContentValues();
		values.put("username", userName);
		values.put("password", pwd);
		DatabaseHelper.get(context).getWritableDatabase().insert(table, null, values);
	}

	private static List<String> strings(Cursor cursor) {
		List<String> list = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;

	/* ---------- Goods: the collected shops (DatabaseHelper.Shangjia_TABLE) ---------- */

	/** The columns of the collections table besides user_id: the fields of DataDetailBean2. */
	private static final String[] SHANGJIA_COLUMNS = { "X_POINT", "Y_POINT", "data_deptId", "data_mbid",
			"data_mbNAME", "scfw_value", "distance_d", "distance", "FID", "OP_ID", "FNAME", "FNAME0", "FNAME1",
			"FNAME2", "PICNAME", "scf_value", "mjyf_value", "zfzt_value", "sjdh_value", "qsjg_value",
			"n_plusminutes", "N_WAITTIME", "isYHQ", "XINGJIPF", "proname", "yysj_value", "ifchildData",
			"ifMyselfData", "YENAME", "XENAME", "PKENAME", "scsj_value", "iffp_value", "testDistance" };

	/**
	 * Stores a shop row of getDataList_souBao as collected by this user, in place of the one
	 * stored before for the same shop (FID). Each column takes the row's value of the same name
	 * (in any case); XINGJIPF and proname take N_XINGJIPF_value and proname_value.
	 */
	public static void insertShangjiaDetail(String table, Context context, Map<String, Object> row, String user_id) {
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		for (String column : SHANGJIA_COLUMNS) {
			Object value = rowValue(row, column);
			values.put(column, value == null ? null : value.toString());
		}
		SQLiteDatabase db = DatabaseHelper.get(context).getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(table, "user_id = ? and FID = ?", new String[] { user_id, String.valueOf(row.get("FID")) });
			db.insert(table, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static Object rowValue(Map<String, Object> row, String column) {
		String key = column;
		if ("XINGJIPF".equals(column)) {
			key = "N_XINGJIPF_value";
		} else if ("proname".equals(column)) {
			key = "proname_value";
		}
		for (Map.Entry<String, Object> entry : row.entrySet()) {
			if (key.equalsIgnoreCase(entry.getKey())) {
				return entry.getValue();
			}
		}
		return null;
	}
}
