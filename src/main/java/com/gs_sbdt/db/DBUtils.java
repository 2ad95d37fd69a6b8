package com.gs_sbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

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
	}
}
