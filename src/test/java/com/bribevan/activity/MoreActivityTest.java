/*
 * Drives MoreActivity under Robolectric against a StubServer, checking the password change and the
 * update check through toasts, the server's tables and the intents that clicks start. Before every
 * test, start stores the server address and project name and marks external storage mounted, then
 * builds a fresh MoreActivity. Password cases go through changePassword, which opens
 * UpdateUserPwdActivity from the intent the More row started, fills the three fields and saves.
 * Update cases go through checkForUpdate, which clicks the update row and then advances the main
 * looper so the reply is handled before anything is checked.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.shown;
import static support.Ui.started;
import static support.Ui.text;
import static support.Ui.toast;
import static support.Ui.type;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.gs.util.UtilTool;
import com.gs_sbdt.db.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;
import support.Idle;
import support.Ui;

/** More: the password change and the update check it starts. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * The Robolectric application whose preferences UtilTool writes to; every helper stores its
	 * values here.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh server is started for each test in start and stopped in stopServer, so one test's
	 * database changes never reach the next.
	 */
	private StubServer server;
	private MoreActivity more;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		// The activity is built at the end of this method, so the server address must be stored
		// before that.
		UtilTool.storeString(app, MapApps.IP_URL, Ui.SERVER);
		// The same project name appears in the package path of the altered update reply in
		// aPackageThatIsNotThisAppsIsNotInstalled.
		app.getSharedPreferences("IP_Info", Context.MODE_PRIVATE).edit().putString("project", "SOUBAODITU_BCJBLMJ").commit();
		// The rejected-package test looks for the download under getExternalStorageDirectory, so
		// storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aChangedPasswordGoesBackToLoginWhichOffersIt() throws Exception {
		// Nobody is logged in yet, so the password row only shows the please-log-in toast.
		more.findViewById(R.id.more_update_pwd).performClick();
		toast("请先登录！");
		// Logs in user 1 and puts buyer1 with his old password 123456 into the local userinfo
		// table before the change is made.
		UtilTool.storeUser(app, "USER_ID", "1");
		UtilTool.storeUser(app, "my_user_name", "buyer1");
		DBUtils.insertUser("userinfo", "buyer1", "123456", app);
		UpdateUserPwdActivity screen = changePassword("123456", "abcdef", "abcdef");
		toast("密码修改成功");
		// The server's users row for user 1 now holds the new password.
		assertEquals("abcdef", server.db().value("select password from users where USER_ID = 1"));
		// After a successful change the screen starts Login with action changePsw and finishes
		// itself. A Login built from that intent shows the new password in its password field.
		Intent login = started();
		assertEquals("changePsw", login.getAction());
		assertTrue(screen.isFinishing());
		assertEquals("abcdef", text(Robolectric.buildActivity(Login.class, login).setup().get(), R.id.edt_dl_mm));
	}

	@Test
	public void theChecksAndAWrongOldPasswordStopTheChange() throws Exception {
		UtilTool.storeUser(app, "USER_ID", "1");
		// Each case is old, new, confirm and the toast it should raise. The order follows the
		// checks: empty old, empty new, empty confirm, mismatch, then a 5-character password below
		// the 6-16 range. The last case is well formed, but its old password does not match the
		// server's.
		String[][] cases = { { "", "abcdef", "abcdef", "原密码不能为空" }, { "123456", "", "", "新密码不能为空" },
				{ "123456", "abcdef", "", "确认新密码不能为空" }, { "123456", "abcdef", "abcdeg", "两次新密码输入不一致" },
				{ "123456", "abcde", "abcde", "请输入6-16位新密码" }, { "654321", "abcdef", "abcdef", "原密码输入不正确" } };
		for (String[] c : cases) {
			// Every pass builds a new UpdateUserPwdActivity, so one case's typed fields cannot
			// leak into the next.
			changePassword(c[0], c[1], c[2]);
			toast(c[3]);
		}
		// None of the six attempts reached the server: user 1 still has 123456.
		assertEquals("123456", server.db().value("select password from users where USER_ID = 1"));
	}

	@Test
	public void aNewerVersionIsOfferedAndTheDownloadReachesTheInstallStep() throws Exception {
		// With the server reporting version 2, the app offers an update; that is why the dialog
		// appears.
		server.db().update("update app_version set versionCode = '2'");
		checkForUpdate();
		Idle.until(() -> shown("软件更新"));
		// Confirming the dialog starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("文件下载完成,正在安装更新");
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent must point at a file whose package name is this app's.
		assertEquals("com.bribevan.activity", app.getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0).packageName);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aPackageThatIsNotThisAppsIsNotInstalled() throws Exception {
		// The update host's answers altered on the way: a forced update whose package is other bytes.
		server.path("/gsmobile/updateversion/", exchange -> StubServer.send(exchange, 200, "text/xml",
				(exchange.getRequestURI().getPath().endsWith(".xml") ? "<update><versionCode>2</versionCode>"
						+ "<updatetype>1</updatetype><fileName>bcjblmj</fileName><loadUrl>http://www.club-server.example"
						+ "/gsmobile/updateversion/SOUBAODITU_BCJBLMJ/bcjblmj.apk</loadUrl></update>" : "not a package")
						.getBytes("UTF-8")));
		// No dialog is clicked here, because the altered reply marks the update as forced.
		checkForUpdate();
		toast("安装包校验失败，已停止更新");
		// The package was rejected: nothing was started, and no bcjblmj.apk remains in the GSKJ
		// download folder.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory() + MapApps.GSKJ + "download", "bcjblmj.apk").exists());
	}

	@Test
	public void aForcedUpdateDownloadsWithoutAsking() throws Exception {
		// updatetype 1 makes the update forced.
		server.db().update("update app_version set versionCode = '2', updatetype = '1'");
		checkForUpdate();
		toast("文件下载完成,正在安装更新");
		// Only the progress dialog is shown; the offer dialog never appears for a forced update.
		assertTrue(shown("正在更新"));
		assertFalse(shown("软件更新"));
	}

	@Test
	public void theSameVersionSaysSoAndAllowsTheNextCheck() {
		checkForUpdate();
		toast("当前已是最新版本");
		// MoreActivity.isShow is a static flag that the check sets again once the reply is
		// handled; the test waits for it instead of reading it once.
		Idle.until(() -> MoreActivity.isShow);
	}

	/**
	 * Returns the screen so callers can check isFinishing. Because each call clicks the More row
	 * again, the password screen always comes from the latest started intent.
	 */
	private UpdateUserPwdActivity changePassword(String old, String pwd, String again) {
		more.findViewById(R.id.more_update_pwd).performClick();
		UpdateUserPwdActivity screen = Robolectric.buildActivity(UpdateUserPwdActivity.class, started()).setup().get();
		type(screen, R.id.update_edt_ymm, old);
		type(screen, R.id.update_edt_xmm, pwd);
		type(screen, R.id.update_edt_qrmm, again);
		screen.findViewById(R.id.update_btn_save).performClick();
		return screen;
	}

	private void checkForUpdate() {
		more.findViewById(R.id.more_update).performClick();
		// Clicking only starts the check. idleFor then moves the main looper's clock forward two
		// seconds so work posted for that span runs before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
