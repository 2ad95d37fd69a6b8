/*
 * Opens the app's single SQLite database and, only when the database is first created, builds it
 * by running the statements of res/raw/init_db.sql. Callers share one instance per Application
 * through get.
 */
package com.gs_sbdt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bribevan.activity.MapApps;
import com.bribevan.activity.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The local database. When it is first created it runs res/raw/init_db.sql, which makes the
 * app's tables and fills the local data tables (areas and the like).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	private static DatabaseHelper instance;

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, MapApps.DB_NAME, null, VERSION);
		this.context = context;
	}

	/** The helper of this application; a new Application (as each test has) gets a new one. */
	public static synchronized DatabaseHelper get(Context context) {
		// Comparing application contexts gives a new Application a fresh helper; the old helper is
		// closed first so its connection is released.
		if (instance == null || instance.context != context.getApplicationContext()) {
			if (instance != null) {
				instance.close();
			}
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Splits at a semicolon that ends a line, so every statement in the script must end that
		// way and none may hold such a semicolon inside it; blank pieces are skipped.
		for (String statement : readScript().split(";\\s*\n")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String readScript() {
		try {
			InputStream in = context.getResources().openRawResource(R.raw.init_db);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// An unreadable script makes database creation fail instead of leaving the tables
			// unmade.
			throw new IllegalStateException("res/raw/init_db.sql cannot be read", e);
		}
	}

	/** The shops each user collected (made by res/raw/init_db.sql). */
	public static final String Shangjia_TABLE = MapApps.COLLECT_TABLE_NAME;
}
