/*
 * Tests MySelfActivity, the personal tab, on its own, plus PersonalDataActivity, against a
 * StubServer started and stopped around each test. logIn stores buyer1's session the way Login
 * does and is shared by other test classes. startLoggedIn logs in and waits for the server's
 * avatar, the sign that the user's data has arrived. The tests then check which views show in each
 * state, what the logout dialog does locally and on the server, and which screen each row starts
 * with which extras.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import support.Idle;

/** The "my" tab (tab 3 of HomeTab), started on its own. */
@RunWith(RobolectricTestRunner.class)
public class MySelfActivityTest {

	/**
	 * The application whose stored user values the activity reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// Both addresses point at the stubbed host; the avatar is fetched through PIC_PATH.
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
		UtilTool.storeString(app, "PIC_PATH", "http://www.app-server.example/gsmobile/ImageHTTPClient");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** buyer1 as Login stores him. */
	static void logIn(Application app) {
		UtilTool.storeUser(app, "USER_ID", "1");
		UtilTool.storeUser(app, "DEPT_ID", "101");
		UtilTool.storeUser(app, "N_ROLEID", "2");
		UtilTool.storeUser(app, "USER_NAME", "buyer1");
		UtilTool.storeUser(app, "V_EXTENSIONID", "YQ1001");
	}

	private MySelfActivity startLoggedIn() {
		logIn(app);
		MySelfActivity activity = Robolectric.buildActivity(MySelfActivity.class).setup().get();
		ImageView head = activity.findViewById(R.id.my_head_img);
		// The avatar has arrived once the head image holds a 48-pixel-wide bitmap; until then the
		// server's user data may not be shown.
		Idle.until(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 48);
		return activity;
	}

	/**
	 * A view counts as shown only when its own visibility is VISIBLE.
	 */
	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedInItShowsTheNameStarsAndAvatarFromTheServer() {
		MySelfActivity activity = startLoggedIn();
		assertEquals("buyer1", text(activity, R.id.myself_txt_username));
		// Logged in, the logout button and star rating are visible and the login button is hidden.
		assertTrue(shown(activity, R.id.maintop_button_right_tc) && shown(activity, R.id.commit_start));
		assertFalse(shown(activity, R.id.maintop_myself_denglu));
		ImageView stars = activity.findViewById(R.id.commit_start);
		// The star image for user 1's server row is the start4 drawable.
		assertEquals(R.drawable.start4, shadowOf(stars.getDrawable()).getCreatedFromResId());
		// The server's picture name is kept in the user store under head_url.
		assertEquals("avatar1.png", UtilTool.getUserStr(app, "head_url"));
	}

	@Test
	public void loggedInOfflineTheLoadingClosesAndTheNetworkPromptOpens() {
		logIn(app);
		// With no active network the activity cannot load.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MySelfActivity.class).setup();
		// It opens the network prompt and closes its loading dialog rather than leaving it up.
		assertEquals(NetworkPromptActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logoutAfterItsConfirmationClearsTheUserAndTellsTheServer() throws Exception {
		// A token is stored first so that clearing it on logout can be seen.
		server.db().update("update users set token = 'cid-1' where USER_ID = 1");
		MySelfActivity activity = startLoggedIn();
		activity.findViewById(R.id.maintop_button_right_tc).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确认退出当前用户？", ((TextView) dialog.findViewById(R.id.tv_payment)).getText().toString());
		// Cancelling leaves the session stored.
		dialog.findViewById(R.id.pay_cannel).performClick();
		assertEquals("1", UtilTool.getUserStr(app, "USER_ID"));

		activity.findViewById(R.id.maintop_button_right_tc).performClick();
		// The second confirmation is tapped through the dialog reference taken after the first
		// click.
		dialog.findViewById(R.id.pay_yes).performClick();
		// Confirming empties the stored user values and switches the screen back to its logged-out
		// state.
		assertEquals("", UtilTool.getUserStr(app, "USER_ID"));
		assertEquals("", UtilTool.getUserStr(app, "V_EXTENSIONID"));
		assertEquals("您还没有登录，请先登录", text(activity, R.id.myself_txt_username));
		assertTrue(shown(activity, R.id.maintop_myself_denglu) && !shown(activity, R.id.maintop_button_right_tc));
		// The server is told asynchronously, so the test waits until user 1's token is empty.
		Idle.until(() -> "".equals(token()));
	}

	/**
	 * Wraps the checked exception so the query can be used inside the Idle.until lambda.
	 */
	private String token() {
		try {
			return server.db().value("select token from users where USER_ID = 1");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void loggedInEachRowOpensItsScreen() {
		MySelfActivity activity = startLoggedIn();
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.myself_btn_gwc_click, R.id.myself_yh_lay, R.id.myself_collect_lay, R.id.myself_more_lay,
				R.id.myself_btn_dingdan_click, R.id.head_lays };
		Class<?>[] screens = { ShopList2.class, MyYouHuiActivity.class, MyCollectActivity.class, MoreActivity.class,
				InviteFriendActivity.class, PersonalDataActivity.class };
		Intent[] started = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			// Each click's intent is kept so its extras can be checked after the loop.
			started[i] = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		// The cart is opened with IsShow YES and BACK false; the collection screen gets n_roleid 2
		// from the stored role.
		assertEquals("YES", started[0].getStringExtra("IsShow"));
		assertEquals("false", started[0].getStringExtra("BACK"));
		assertEquals("2", started[2].getStringExtra("n_roleid"));
		// The invite screen shows the invite code that logIn stored.
		Activity invite = Robolectric.buildActivity(InviteFriendActivity.class, started[4]).setup().get();
		assertEquals("YQ1001", text(invite, R.id.invite_code));
	}

	@Test
	public void loggedOutItOffersLoginAndRegisterAndTheUsersRowsAskForLogin() {
		MySelfActivity activity = Robolectric.buildActivity(MySelfActivity.class).setup().get();
		assertEquals("您还没有登录，请先登录", text(activity, R.id.myself_txt_username));
		assertTrue(shown(activity, R.id.maintop_myself_denglu) && shown(activity, R.id.maintop_myself_zhuce));
		assertFalse(shown(activity, R.id.maintop_button_right_tc) || shown(activity, R.id.commit_start));
		// Every row except More needs a user; More is checked separately below.
		for (int row : new int[] { R.id.myself_btn_gwc_click, R.id.myself_yh_lay, R.id.myself_collect_lay,
				R.id.myself_btn_dingdan_click, R.id.head_lays }) {
			// Resetting means each row's toast is read fresh rather than a previous row's.
			ShadowToast.reset();
			activity.findViewById(row).performClick();
			assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
			assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// More opens even without a login.
		activity.findViewById(R.id.myself_more_lay).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void personalDataShowsTheUsersServerRowAndStoresHisPicture() throws Exception {
		logIn(app);
		PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		// The fields are filled once the server's row arrives.
		Idle.until(() -> "buyer1".equals(text(activity, R.id.pd_user_name)));
		assertEquals("张三", text(activity, R.id.pd_real_name));
		assertEquals("13800000001", text(activity, R.id.pd_tel));
		assertEquals("avatar1.png", UtilTool.getUserStr(app, "head_url"));

		// Without a picture the stored name is "default".
		server.db().update("update users set PICNAME = NULL where USER_ID = 1");
		// A second activity reloads the now picture-less row and stores "default".
		Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		Idle.until(() -> "default".equals(UtilTool.getUserStr(app, "head_url")));
	}
}
