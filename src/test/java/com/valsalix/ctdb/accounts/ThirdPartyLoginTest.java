/*
 * Checks third-party login from the login screen for three providers, and binding a phone to a
 * QQ-created account. signIn builds a fresh LoginActivity, taps one provider button and returns
 * the id of the logged-in user. logOut only clears the login flag in the user config, so the next
 * signIn starts logged out against the same server data. The binding test continues from the
 * Intent the bind screen starts into the password screen. It then logs in by phone to confirm that
 * this is the same user.
 */
package com.valsalix.ctdb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.home.PersonalCenterActivity;
import com.valsalix.ctdb.activity.my.BindPhoneNumActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.my.SetPwdActivity;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in with QQ, Weibo or WeChat through the sign-in stand-in, and binding a phone afterwards. */
public class ThirdPartyLoginTest extends ServerTest {

	@Test
	public void anUnknownAccountIsCreatedAndAKnownOneLogsStraightIn() {
		// The four arrays are parallel by index: button, success toast, default nickname and login
		// type stored in the user info (QQ 2, Weibo 1, WeChat 3).
		int[] buttons = { R.id.login_qq_radiobtn, R.id.login_weibo_radiobtn, R.id.login_weixin_radiobtn };
		String[] toasts = { "QQ登录成功", "微博登录成功", "微信登录成功" };
		String[] names = { "QQ用户", "SinaWeibo用户", "Wechat用户" };
		int[] types = { 2, 1, 3 };
		for (int i = 0; i < buttons.length; i++) {
			// A new Me screen for each provider, so the name check sees that provider's user.
			PersonalCenterActivity me = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
			String created = signIn(buttons[i]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(types[i], MyApplication.getInstance().getUserInfo().getLoginType());
			assertTrue(texts(me).contains(names[i]));
			logOut();

			assertEquals(created, signIn(buttons[i])); // known now: the same user, no new one
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			logOut();
		}
	}

	@Test
	public void aPhoneIsBoundToAQqAccountAndItsPasswordSet() {
		signIn(R.id.login_qq_radiobtn);
		BindPhoneNumActivity bind = Robolectric.buildActivity(BindPhoneNumActivity.class,
				new Intent().putExtra("loginType", 2)).setup().get();
		// 13800000002 is already bound to another account on the server, so asking for a code with
		// it is refused.
		type(bind, R.id.bind_phone_num_phone_edittext, "13800000002");
		bind.findViewById(R.id.bind_phone_num_get_btn).performClick();
		settle();
		assertEquals("该手机号已被其他账号绑定", ShadowToast.getTextOfLatestToast());

		type(bind, R.id.bind_phone_num_phone_edittext, "13766665555");
		bind.findViewById(R.id.bind_phone_num_get_btn).performClick();
		settle();
		type(bind, R.id.bind_phone_num_yanzhengma_edittext, server.lastCode("13766665555"));
		bind.findViewById(R.id.bind_phone_num_register_btn).performClick();
		settle();
		assertTrue(bind.isFinishing());
		assertTrue(MyApplication.getInstance().getUserConfig().isQQBindPhone());
		assertEquals("13766665555", MyApplication.getInstance().getUserInfo().getMobile());

		// Binding starts the password screen with from_to_setpwd set. Logging in afterwards with
		// the bound phone and the new password must return the same user id as the QQ login.
		Intent toSetPwd = shadowOf(bind).getNextStartedActivity();
		assertTrue(toSetPwd.getBooleanExtra("from_to_setpwd", false));
		SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, toSetPwd).setup().get();
		type(setPwd, R.id.set_pwd_new_edittext, "qqpass1");
		type(setPwd, R.id.set_pwd_confirm_new_edittext, "qqpass1");
		setPwd.findViewById(R.id.set_pwd_set_btn).performClick();
		settle();
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(setPwd.isFinishing());
		assertEquals(MyApplication.getInstance().getUserInfo().getUser_id(), ((UserInfo) HttpManager
				.getInstance().getLogin(setPwd, "13766665555", "qqpass1").getResultObject()).getUser_id());
	}

	/** Taps a sign-in button on a fresh login screen; returns the id of the user logged in. */
	private static String signIn(int button) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		settle();
		assertTrue(login.isFinishing());
		assertTrue(MyApplication.getInstance().isLogin());
		String id = MyApplication.getInstance().getUserInfo().getUser_id();
		// An empty id would make the repeat-login comparison in the first test pass without a real
		// user behind it.
		assertNotEquals("", id);
		return id;
	}

	private static void logOut() {
		MyApplication.getInstance().getUserConfig().setIsLogin(false);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
