package com.gs_sbdt.db;

import android.content.Context;

/** The app's local tables. */
public class DBUtils {

	/** Creates the local database when it does not exist yet. */
	public DBUtils(Context context) {
		DatabaseHelper.get(context).getWritableDatabase();
	}
}
