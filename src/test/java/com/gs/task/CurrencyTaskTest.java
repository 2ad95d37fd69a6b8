/*
 * Runs CurrencyTask against a StubServer and checks which WebServicesHandler callback it reaches,
 * with what data, and whether the progress dialog stays up. The anonymous handler records each
 * callback as a string in calls and keeps the success map in answer. call() executes the task with
 * a main-looper failure Handler and failure code 7, then runs the main looper until a callback has
 * been recorded. startServer starts the server and stores the server address before every test,
 * and stopServer shuts the server down after it, so each test starts from the same state.
 */
package com.gs.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.bribevan.activity.MapApps;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTaskTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();
	private final List<Integer> messages = new ArrayList<Integer>();
	private Map<String, Object> answer;
	private StubServer server;

	private final WebServicesHandler handler = new WebServicesHandler(null) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			answer = connMap;
			// Appends " other context" when the callback gets a context other than the application
			// given to the task, so each expected string also checks which context is passed
			// through.
			calls.add("success " + methodName + (context == app ? "" : " other context"));
		}

		@Override
		public void noInfos(Context context, String methodName) {
			calls.add("noInfos " + methodName);
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			calls.add("netWorkError " + methodName);
		}

		@Override
		public void getDataError(Context context, String methodName) {
			calls.add("getDataError " + methodName);
		}
	};

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// The same address as Ui.SERVER, stored under MapApps.IP_URL after the stub server has
		// started.
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void rowsGoToSuccessWithTheTasksContextAndHideTheProgress() {
		ProgressUtil.show(app, "...");
		call("getDBType");
		assertEquals("[success getDBType]", calls.toString());
		// connList holds the rows the stub server returns for getDBType; here the first row's push
		// column must be "1".
		List<?> rows = (List<?>) answer.get("connList");
		assertEquals("1", ((Map<?, ?>) rows.get(0)).get("push"));
		// handler.isHide is left as it is in this test, so a successful call must dismiss the
		// dialog shown before it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noRowsGoToNoInfosAndKeepTheProgressWhenAsked() {
		// A method whose answer is an empty row list; the task must report it as noInfos rather
		// than as a success with no rows.
		server.method("nothing", (db, params, extra) -> Collections.<Map<String, Object>>emptyList());
		// With isHide false the dialog shown before the call must still be up after the callback.
		handler.isHide = false;
		ProgressUtil.show(app, "...");
		call("nothing");
		assertEquals("[noInfos nothing]", calls.toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aServerErrorGoesToGetDataErrorAndTheFailureMessage() {
		// A method the stub server does not know must end in getDataError and also send a failure
		// message whose what is the 7 passed to the task.
		call("noSuchMethod");
		assertEquals("[getDataError noSuchMethod]", calls.toString());
		// The failure message goes through the main looper and may come after the callback that
		// ended call(), so the looper is run again until it is recorded.
		Idle.until(() -> messages.size() == 1);
		assertEquals(Integer.valueOf(7), messages.get(0));
	}

	@Test
	public void withoutANetworkItIsANetworkError() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the task must report netWorkError for the same method that
		// succeeds in the first test.
		shadowOf(cm).setActiveNetworkInfo(null);
		call("getDBType");
		assertEquals("[netWorkError getDBType]", calls.toString());
	}

	private void call(String method) {
		// Created for each call on the main looper, so failure messages are recorded only while
		// Idle runs that looper.
		Handler failures = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				messages.add(msg.what);
			}
		};
		new CurrencyTask(method, new WebServicesMap(), handler, app, failures, 7) {
		}.execute();
		// Returns once the first handler callback is recorded, so the assertions run after the
		// task has answered; Idle fails the test after 30 seconds otherwise.
		Idle.until(() -> !calls.isEmpty());
	}
}
