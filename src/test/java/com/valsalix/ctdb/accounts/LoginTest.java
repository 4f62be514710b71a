/*
 * Checks phone login end to end on real screens. It covers the home screen's me tab before and
 * after login, and when the login button is enabled. It also covers the messages for a malformed
 * number, an unknown account and a wrong password, and logging in again from the stored user on
 * restart. Tabs are read from HomeMainActivity's LocalActivityManager through reflection, and
 * settle follows each request so results are visible.
 */
package com.valsalix.ctdb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.home.HomeMainActivity;
import com.valsalix.ctdb.activity.home.InvestorActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.db.SQLiteManager;
import com.valsalix.ctdb.view.BottomMenu;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone and password, and staying logged in on the next start. */
public class LoginTest extends ServerTest {

	@Test
	public void phoneLoginShowsTheUserOnTheMeTabAndOpensTheTabThatAskedForIt() throws Exception {
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		settle();
		BottomMenu menu = (BottomMenu) home.findViewById(R.id.bottomMenu1);
		menu.rb_me.performClick();
		// Tab activities are keyed by the radio button's name, so this is the me screen that must
		// refresh after login.
		Activity me = tabs(home).getActivity("rb_me");
		assertEquals(View.VISIBLE, me.findViewById(R.id.rlyt_no_login).getVisibility());

		// Opening the investor tab while logged out starts LoginActivity instead. Building the
		// login screen from that same intent is what lets the test check that the investor tab
		// opens after login.
		menu.rb_investor.performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.login_phone_edittext, "13800000001");
		type(login, R.id.login_password_edittext, "123456");
		login.findViewById(R.id.login_login_btn).performClick();
		settle();

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertTrue(texts(me).contains("张伟"));
		assertEquals(View.GONE, me.findViewById(R.id.rlyt_no_login).getVisibility());
		assertTrue(tabs(home).getActivity("rb_investor") instanceof InvestorActivity);
		assertTrue(menu.rb_investor.isChecked());
	}

	@Test
	public void theLoginButtonWaitsForBothFieldsAndAWrongPasswordShowsTheServersMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View button = login.findViewById(R.id.login_login_btn);
		type(login, R.id.login_phone_edittext, "13800000001");
		// Either field being empty keeps the button disabled.
		assertFalse(button.isEnabled());
		type(login, R.id.login_password_edittext, "654321");
		assertTrue(button.isEnabled());
		type(login, R.id.login_phone_edittext, "");
		assertFalse(button.isEnabled());

		type(login, R.id.login_phone_edittext, "23800000001");
		// 23800000001 is refused by a local format check, so the toast is there without settle.
		button.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone_edittext, "19912345678"); // a mobile of the 19x segment goes to the server
		button.performClick();
		settle();
		assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_phone_edittext, "13800000001");
		button.performClick();
		settle();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login leaves the screen open and the app logged out.
		assertFalse(login.isFinishing());
		assertFalse(MyApplication.getInstance().isLogin());
	}

	@Test
	public void theNextStartLogsInAgainFromTheStoredTokenWithinThirtyDays() {
		login("13800000001");
		MyApplication.getInstance().onCreate(); // the next start of the app
		settle();
		assertTrue(MyApplication.getInstance().isLogin());
		assertEquals("张伟", MyApplication.getInstance().getUserInfo().getNickName());

		UserInfo stored = SQLiteManager.getInstance().getUserInfo();
		// 31L keeps the product in long, because 31 days is 2,678,400,000 ms, more than
		// Integer.MAX_VALUE. This puts the stored time past the thirty-day window.
		stored.setExpired_time(String.valueOf(System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
		SQLiteManager.getInstance().saveUserInfo(stored);
		MyApplication.getInstance().onCreate();
		settle();
		assertFalse(MyApplication.getInstance().isLogin());
	}

	/**
	 * setText fires the field's text watchers, which update the login button's enabled state as
	 * typing would.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads HomeMainActivity's private manager field, which holds the tab activities.
	 */
	private static LocalActivityManager tabs(HomeMainActivity home) throws Exception {
		Field f = HomeMainActivity.class.getDeclaredField("manager");
		f.setAccessible(true);
		return (LocalActivityManager) f.get(home);
	}
}
