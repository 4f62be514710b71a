/*
 * Drives AccountManagementActivity against the server. Each row's right-hand text shows the bound
 * account's name, or 绑定 when unbound. The WeChat row unbinds after a dialog, the QQ row binds
 * directly, and a user with no phone is sent to bind one first. Logging out is checked on an
 * already open me screen, then across a second user and an app restart. Every request is followed
 * by settle, so toasts and views are read only once the request pool and main looper are idle.
 */
package com.valsalix.ctdb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.AccountManagementActivity;
import com.valsalix.ctdb.activity.home.PersonalCenterActivity;
import com.valsalix.ctdb.activity.my.BindPhoneNumActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.my.UpdatePwdActivity;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.view.PersonalCenterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account management: the bound third-party accounts, binding and unbinding one, logging out. */
public class AccountManagementTest extends ServerTest {

	@Test
	public void boundAccountsAreShownOneIsUnboundAndBoundAgain() {
		login("13800000001");
		// a WeChat account bound to this user earlier, elsewhere
		HttpManager.getInstance().getCreateUser(MyApplication.getInstance(), "wechat-user-9", "3", "t", "wechat-user-9",
				"老张的微信", "", "7776000", "1001");
		AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		settle();
		assertEquals("老张的微信", right(account, R.id.pcv_weixin));
		assertEquals("绑定", right(account, R.id.pcv_qq));
		// The login account row shows the phone number used to log in.
		assertEquals("13800000001", right(account, R.id.pcv_login_account));

		account.findViewById(R.id.pcv_weixin).performClick();
		// Unbinding asks first; tapping btn_right confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		settle();
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("绑定", right(account, R.id.pcv_weixin));

		// An unbound row binds without a dialog, and the bound name also lands in the stored
		// user's qq_num.
		account.findViewById(R.id.pcv_qq).performClick();
		settle();
		assertEquals("QQ用户", right(account, R.id.pcv_qq));
		assertEquals("QQ用户", MyApplication.getInstance().getUserInfo().getQq_num());

		account.findViewById(R.id.pcv_change_password).performClick();
		assertEquals(UpdatePwdActivity.class.getName(),
				shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aUserWithoutAPhoneMustBindOneFirst() {
		// Logging in through the QQ button gives a user with a QQ account and no phone.
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_qq_radiobtn).performClick();
		settle();
		AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		settle();
		assertEquals("QQ用户", right(account, R.id.pcv_qq));
		account.findViewById(R.id.pcv_weixin).performClick();
		// Without a phone, binding another account and changing the password are refused with a
		// toast instead of a new screen.
		assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
		account.findViewById(R.id.pcv_change_password).performClick();
		assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
		// The login account row is the one that leads to binding a phone.
		account.findViewById(R.id.pcv_login_account).performClick();
		assertEquals(BindPhoneNumActivity.class.getName(),
				shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggingOutClearsTheStoredUserAndTheMeTabShowsTheLoggedOutView() {
		login("13800000001");
		HttpManager.getInstance().getCreateUser(MyApplication.getInstance(), "wechat-user-9", "3", "t", "wechat-user-9",
				"老张的微信", "", "7776000", "1001");
		PersonalCenterActivity me = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// This me screen stays open through the logout, so the later checks see it update in
		// place.
		assertEquals(View.VISIBLE, me.findViewById(R.id.rlyt_already_login).getVisibility());
		AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		settle();
		account.findViewById(R.id.ama_exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		settle();

		// Confirming the logout closes the account screen and clears the logged-in flag.
		assertTrue(account.isFinishing());
		assertFalse(MyApplication.getInstance().isLogin());
		assertEquals(View.VISIBLE, me.findViewById(R.id.rlyt_no_login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.rlyt_already_login).getVisibility());

		login("13800000002"); // another user, in the same run: the first user's WeChat is not theirs
		account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		settle();
		assertEquals("绑定", right(account, R.id.pcv_weixin));
		// For this user, tapping WeChat binds directly, as QQ did in the first test.
		account.findViewById(R.id.pcv_weixin).performClick();
		settle();
		assertEquals("Wechat用户", right(account, R.id.pcv_weixin));
		account.findViewById(R.id.ama_exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		settle();
		MyApplication.getInstance().onCreate(); // the next start finds no stored user
		settle();
		assertFalse(MyApplication.getInstance().isLogin());
	}

	/**
	 * Reads the tv_right text inside the PersonalCenterView row with the given id.
	 */
	private static String right(AccountManagementActivity a, int row) {
		return ((android.widget.TextView) ((PersonalCenterView) a.findViewById(row)).findViewById(R.id.tv_right))
				.getText().toString();
	}
}
