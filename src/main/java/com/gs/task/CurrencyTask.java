/*
 * Runs one server call per task instance. doInBackground checks the network, then getInfos sends
 * the JSON request through post, turns the reply into rows and records the outcome in currencyMap
 * and currencyMessage.arg1. onPostExecute runs on the main thread: it stores the result in the
 * handler's connMap and picks exactly one callback from the ERROR entry and the row count. It then
 * optionally signals a Handler and hides the progress dialog. Subclasses can override the
 * protected steps, or call getInfos with their own URL or timeout.
 */
package com.gs.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bribevan.activity.MapApps;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Calls one method of the app server with its ordered, typed parameters and hands the answer to
 * a {@link WebServicesHandler}.
 *
 * The request is a JSON object {"methodName": ..., "params": [{"type": ..., "value": ...}, ...]}
 * posted to the server URL (pref IP_URL, else MapApps.URL2). The answer is a JSON object whose
 * "connList" holds the rows (every value a String or null), with "connXML" beside it for
 * getTableFormation, or whose "error" holds the server's error text.
 */
public abstract class CurrencyTask extends AsyncTask<Void, Void, Map<String, Object>> {

	/**
	 * Values put into currencyMessage.arg1 to mark the outcome of the call.
	 */
	public static final int SUCCESS = 100000;
	public static final int FAILURE = 100001;

	/** Result key that marks a failed call: NETWORK_ERROR or DATA_ERROR. */
	public static final String ERROR = "connError";
	public static final String NETWORK_ERROR = "netWorkError";
	public static final String DATA_ERROR = "getDataError";

	/**
	 * 15 s, applied separately to connecting and to each read.
	 */
	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	protected String methodName;
	protected WebServicesMap params;
	protected WebServicesHandler wsh;
	protected Context context;
	/**
	 * Filled by getInfos and returned as the task's result; AsyncTask runs only once, so one
	 * instance serves one call.
	 */
	protected Map<String, Object> currencyMap = new HashMap<String, Object>();
	protected Message currencyMessage = new Message();

	private int timeout = DEFAULT_TIMEOUT;
	private Handler handler;
	/**
	 * Message code sent to handler on failure; it applies only when the third constructor set a
	 * handler.
	 */
	private int what;

	public CurrencyTask(String methodName, WebServicesMap params, WebServicesHandler wsh, Context context) {
		this.methodName = methodName;
		this.params = params;
		this.wsh = wsh;
		this.context = context;
	}

	public CurrencyTask(String methodName, WebServicesMap params, WebServicesHandler wsh, Context context,
			int timeout) {
		this(methodName, params, wsh, context);
		this.timeout = timeout;
	}

	/** On a failed call, {@code what} is also sent to {@code handler}, after the callback. */
	public CurrencyTask(String methodName, WebServicesMap params, WebServicesHandler wsh, Context context,
			Handler handler, int what) {
		this(methodName, params, wsh, context);
		this.handler = handler;
		this.what = what;
	}

	@Override
	protected Map<String, Object> doInBackground(Void... voids) {
		// Without a network the server is not contacted, and the result carries NETWORK_ERROR,
		// which leads to netWorkError.
		if (!getNetConnectStatus()) {
			return createDefaultMap();
		}
		// null and -1 select the server URL and the task's own timeout.
		return getInfos(null, -1);
	}

	protected boolean getNetConnectStatus() {
		return GetNetWork.getDecideNetwork(context);
	}

	/** The result of a call made without a network. */
	protected Map<String, Object> createDefaultMap() {
		// This map is new, not currencyMap, so it holds only ERROR and methodName.
		currencyMessage.arg1 = FAILURE;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(ERROR, NETWORK_ERROR);
		map.put("methodName", methodName);
		return map;
	}

	/**
	 * Makes the call and fills currencyMap with its answer. A null url means the server URL, a
	 * timeout below 0 the task's own. currencyMessage.arg1 becomes SUCCESS or FAILURE.
	 */
	protected Map<String, Object> getInfos(String url, int timeoutMs) {
		// Put first, so every outcome, whether success or failure, names its call.
		currencyMap.put("methodName", methodName);
		try {
			JSONObject answer = new JSONObject(post(url != null ? url : serverUrl(),
					timeoutMs < 0 ? timeout : timeoutMs));
			// Any error key, including the one post builds for a non-200 status, means DATA_ERROR;
			// an HTTP 500, for example, reaches getDataError rather than netWorkError.
			if (answer.has("error")) {
				return fail(DATA_ERROR);
			}
			// optJSONArray gives null for a missing or non-array connList. rows then returns an
			// empty list, so the call ends in noInfos.
			currencyMap.put("connList", rows(answer.optJSONArray("connList")));
			if (answer.has("connXML")) {
				currencyMap.put("connXML", answer.getString("connXML"));
			}
			currencyMessage.arg1 = SUCCESS;
			return currencyMap;
		} catch (IOException e) {
			return fail(NETWORK_ERROR);
		} catch (JSONException e) {
			return fail(DATA_ERROR);
		}
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		// Without a handler nothing else runs, not even the progress-dialog hide below.
		if (wsh == null) {
			return;
		}
		// Set before any callback, so every callback can read connMap, including on errors.
		wsh.connMap = result;
		Object error = result.get(ERROR);
		// NETWORK_ERROR covers both no network and an unreachable server; any other ERROR value is
		// treated as DATA_ERROR.
		if (NETWORK_ERROR.equals(error)) {
			wsh.netWorkError(context, methodName);
		} else if (error != null) {
			wsh.getDataError(context, methodName);
		} else {
			List<?> rows = (List<?>) result.get("connList");
			// An empty connList is a successful call with no rows and goes to noInfos, not to
			// successGetInfos.
			if (rows == null || rows.isEmpty()) {
				wsh.noInfos(context, methodName);
			} else {
				wsh.successGetInfos(context, result, methodName);
			}
		}
		// Runs after the callback and only on failure; a call with no rows does not count as a
		// failure here.
		if (error != null && handler != null) {
			handler.sendEmptyMessage(what);
		}
		// The handler can set isHide to false to keep the shared dialog showing after this call.
		if (wsh.isHide) {
			ProgressUtil.hide();
		}
	}

	private Map<String, Object> fail(String kind) {
		currencyMessage.arg1 = FAILURE;
		currencyMap.put(ERROR, kind);
		return currencyMap;
	}

	private String serverUrl() {
		// A null context skips the preference, and an empty stored value also falls back to
		// MapApps.URL2.
		String url = context == null ? "" : UtilTool.getString(context, MapApps.IP_URL);
		return "".equals(url) ? MapApps.URL2 : url;
	}

	private String post(String address, int timeoutMs) throws IOException, JSONException {
		// Thrown as IOException so that a missing URL ends as NETWORK_ERROR.
		if (address == null) {
			throw new IOException("no server address");
		}
		JSONArray list = new JSONArray();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entries()) {
				JSONObject param = new JSONObject();
				param.put("type", entry.getKey());
				// Values travel as text beside their type name, e.g. Integer 5 as "5", and null as
				// JSON null; the list keeps the put order of WebServicesMap.
				param.put("value", entry.getValue() == null ? JSONObject.NULL : String.valueOf(entry.getValue()));
				list.put(param);
			}
		}
		JSONObject request = new JSONObject();
		request.put("methodName", methodName);
		request.put("params", list);

		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 status becomes an error reply such as {"error":"HTTP 404"}, which getInfos
			// reports as DATA_ERROR.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "{\"error\":\"HTTP " + conn.getResponseCode() + "\"}";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, including the early error reply.
			conn.disconnect();
		}
	}

	private static List<Map<String, Object>> rows(JSONArray array) throws JSONException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// A null array gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Map<String, Object> row = new HashMap<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				// Same conversion as JsonService.JsontoListMaps: JSON null becomes Java null and
				// every other value becomes its text.
				row.put(key, object.isNull(key) ? null : object.getString(key));
			}
			rows.add(row);
		}
		return rows;
	}
}
