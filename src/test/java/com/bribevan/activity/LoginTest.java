/*
 * Runs Login against a StubServer started for each test and checks the results in four places: the
 * intents the application recorded as started, the stored user strings, the local userinfo history
 * table and the server's own database. Each test types into fields with Ui.type and presses the
 * login button through logIn, then checks a toast with Ui.toast or waits with Idle.until for
 * replies that come later. RegisterActivity and ForgetPswActivity are built from the intent Login
 * started, and the intent they start builds the next Login, so every flow follows real intents.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.started;
import static support.Ui.text;
import static support.Ui.toast;
import static support.Ui.type;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.gs.util.UtilTool;
import com.gs_sbdt.db.DBUtils;
import com.gs_sbdt.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;
import support.Idle;
import support.Ui;

/** Login, and the register and forgotten-password screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The Robolectric application, whose preferences and local database hold what the screens
	 * store.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		UtilTool.storeString(app, MapApps.IP_URL, Ui.SERVER);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aRightPasswordLogsInKeepsTheHistoryAndOpensTheMyTab() throws Exception {
		// Nulls buyer1's role and extension columns so the test can see a null extension stored as
		// an empty string.
		server.db().update("update users set N_ROLEID = null, V_EXTENSIONID = null where USER_NAME = 'buyer1'");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((CheckBox) login.findViewById(R.id.cb_mima)).setChecked(true);
		logIn(login, "buyer1", "123456");
		// Ui.started takes the next recorded started intent, so the null check that follows proves
		// HomeTab was started only once.
		Intent home = started();
		assertEquals(HomeTab.class.getName(), home.getComponent().getClassName());
		// currentIndex 3 selects the fourth tab, the one HomeTabTest shows as MySelfActivity.
		assertEquals(3, home.getIntExtra("currentIndex", 0));
		assertNull(shadowOf(app).getNextStartedActivity()); // HomeTab once
		assertEquals("1", UtilTool.getUserStr(app, "USER_ID"));
		assertEquals("", UtilTool.getUserStr(app, "V_EXTENSIONID"));
		assertEquals(Arrays.asList("123456"), DBUtils.selectPwd("userinfo", "buyer1", app));
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordGiveTheirToasts() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// One Login takes all three tries, so each toast must be checked right after its own
		// click.
		logIn(login, "", "");
		toast("用户名不能为空");
		logIn(login, "buyer1", "");
		toast("密码不能为空");
		// Both fields are filled, so the toast is the loginError resource rather than an
		// empty-field message.
		logIn(login, "buyer1@mail.example", "654321");
		toast(app.getString(R.string.loginError));
	}

	@Test
	public void fromTheCartAPhoneLoginTakesOverTheGuestCartAndGoesBack() {
		// A guest cart row has an empty user_id; after the login it must carry user id 1 instead.
		DatabaseHelper.get(app).getWritableDatabase()
				.execSQL("insert into bcjblmj_name (user_id, FID, shangJiaName, name) values ('', 'F1', '京味小馆', '饺子')");
		// CHECKED set to SHOPED marks a login opened from the cart, which on success finishes
		// without starting another activity.
		Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra("CHECKED", "SHOPED")).setup().get();
		logIn(login, "13800000001", "123456");
		Idle.until(login::isFinishing);
		assertNull(shadowOf(app).getNextStartedActivity());
		// No password checkbox was ticked, so the history row exists with a null password.
		assertEquals(Arrays.asList((String) null), DBUtils.selectPwd("userinfo", "13800000001", app));
		assertEquals(1, DBUtils.select("bcjblmj_name", app, "1", "F1", "", "京味小馆").size());
	}

	@Test
	public void aHistoryRowCanBePickedOrDeleted() {
		// The later insert, shop1, is the one prefilled and heads the drop-down, so buyer1 is row
		// 1.
		DBUtils.insertUser("userinfo", "buyer1", "123456", app);
		DBUtils.insertUser("userinfo", "shop1", null, app);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("shop1", text(login, R.id.edt_dl_nc));
		dropDown(login).getChildAt(1).findViewById(R.id.logined_user_zlw).performClick();
		assertEquals("buyer1", text(login, R.id.edt_dl_nc));
		assertEquals("123456", text(login, R.id.edt_dl_mm));
		// Each pass deletes the top row and confirms with pay_yes; the first leaves only buyer1,
		// the second empties the table.
		for (String left : new String[] { "[buyer1]", "[]" }) {
			dropDown(login).getChildAt(0).findViewById(R.id.logineduser_imagebutton_zlw).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
			assertEquals(left, DBUtils.selectAll("userinfo", app).toString());
		}
		// With no history left the drop-down arrow is hidden.
		assertEquals(View.GONE, login.findViewById(R.id.login_xiala).getVisibility());
	}

	@Test
	public void aNewAccountGoesBackToLoginAndLogsIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btn_logintoregist).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started()).setup().get();
		type(register, R.id.register_edt_pwd, "abc123");
		type(register, R.id.register_edt_qrpwd, "abc123");
		// Each row is name, phone and expected toast: a taken name, a taken phone, then a fresh
		// pair that registers, all on the same activity.
		String[][] tries = { { "buyer1", "13900000009", "用户名已存在" }, { "newbie", "13800000001", "该手机号已注册" },
				{ "newbie", "13900000009", "注册成功" } };
		for (String[] t : tries) {
			type(register, R.id.register_edt_name, t[0]);
			type(register, R.id.register_edt_tel, t[1]);
			register.findViewById(R.id.register_btn).performClick();
			toast(t[2]);
		}
		// The intent RegisterActivity started carries the new name into Login's field, so only the
		// password is typed.
		Login again = Robolectric.buildActivity(Login.class, started()).setup().get();
		assertEquals("newbie", text(again, R.id.edt_dl_nc));
		type(again, R.id.edt_dl_mm, "abc123");
		again.findViewById(R.id.btn_dl_reg).performClick();
		// Login completes asynchronously, so the test waits until the stored USER_NAME changes.
		Idle.until(() -> "newbie".equals(UtilTool.getUserStr(app, "USER_NAME")));
	}

	@Test
	public void aCheckCodeSetsANewPassword() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.forget_psw).performClick();
		ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class, started()).setup().get();
		// An unregistered phone is refused before any code is issued.
		type(forget, R.id.forget_edt_tel, "13900000009");
		forget.findViewById(R.id.forget_btn_code).performClick();
		toast("该手机号未注册");
		type(forget, R.id.forget_edt_tel, "13800000001");
		forget.findViewById(R.id.forget_btn_code).performClick();
		toast("验证码已发送");
		// The issued code is read from the server's check_codes table; appending 0 makes a wrong
		// code for the first save.
		String code = server.db().value("select code from check_codes where tel = '13800000001'");
		type(forget, R.id.forget_edt_pwd, "654321");
		type(forget, R.id.forget_edt_qrpwd, "654321");
		for (String[] t : new String[][] { { code + "0", "验证码不正确" }, { code, "密码修改成功" } }) {
			type(forget, R.id.forget_edt_code, t[0]);
			forget.findViewById(R.id.forget_btn_save).performClick();
			toast(t[1]);
		}
		// User id 1 is the account that logging in with 13800000001 yields in the cart test.
		assertEquals("654321", server.db().value("select password from users where USER_ID = 1"));
	}

	/**
	 * Fills name and password, then presses the login button, the steps every login in these tests
	 * goes through.
	 */
	private static void logIn(Login login, String name, String pwd) {
		type(login, R.id.edt_dl_nc, name);
		type(login, R.id.edt_dl_mm, pwd);
		login.findViewById(R.id.btn_dl_reg).performClick();
	}

	/** Opens the history drop-down and gives its laid-out list. */
	private ListView dropDown(Login login) {
		login.findViewById(R.id.login_xiala).performClick();
		// The popup opens asynchronously, so its list is read only once it shows.
		Idle.until(() -> shadowOf(app).getLatestPopupWindow().isShowing());
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mylistview_z);
	}
}
