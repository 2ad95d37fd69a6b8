/* Part of the stand-in for the app's server: its data, an in-memory H2 database. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Identifiers are case-insensitive; a row's keys are the column names as the table declares
 * them, or the aliases as written. Every value is read as a String.
 */
public final class Db {

	private final Connection connection;

	Db(String name) {
		try {
			connection = DriverManager.getConnection("jdbc:h2:mem:" + name
					+ ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized void runScript(String resource) {
		try {
			Statement statement = connection.createStatement();
			statement.execute("RUNSCRIPT FROM 'classpath:" + resource + "' CHARSET 'UTF-8'");
			statement.close();
		} catch (SQLException e) {
			throw new IllegalStateException(resource, e);
		}
	}

	public synchronized List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
		PreparedStatement statement = prepare(sql, args);
		try {
			ResultSet result = statement.executeQuery();
			ResultSetMetaData meta = result.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (result.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i), result.getString(i));
				}
				rows.add(row);
			}
			return rows;
		} finally {
			statement.close();
		}
	}

	/** One answer row made of key, value, key, value... */
	public static List<Map<String, Object>> row(String... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row);
		return rows;
	}

	/** The first column of the first row, or null. */
	public String value(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = rows(sql, args);
		return rows.isEmpty() ? null : (String) rows.get(0).values().iterator().next();
	}

	/** Runs an insert, update or delete; answers the count of rows it changed. */
	public synchronized int update(String sql, Object... args) throws SQLException {
		PreparedStatement statement = prepare(sql, args);
		try {
			return statement.executeUpdate();
		} finally {
			statement.close();
		}
	}

	synchronized void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			// Nothing more to free.
		}
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			statement.setObject(i + 1, args[i]);
		}
		return statement;
	}

	static JSONArray toJson(List<Map<String, Object>> rows) throws JSONException {
		JSONArray array = new JSONArray();
		for (Map<String, Object> row : rows) {
			JSONObject object = new JSONObject();
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				object.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : String.valueOf(entry.getValue()));
			}
			array.put(object);
		}
		return array;
	}
}
