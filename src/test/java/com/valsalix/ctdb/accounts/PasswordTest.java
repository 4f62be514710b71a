/*
 * Runs the forgotten-password path from the login link, through the code and reset screens, back
 * to login. It also covers the refusals for an unregistered phone and a wrong code, and changing
 * the password given the old one. Each screen is built from the intent the previous one started.
 * The code typed in is read from the server with lastCode. Old and new passwords are checked by
 * logging in afterwards.
 */
package com.valsalix.ctdb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.my.FindPasswordActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.my.ResetPwdActivity;
import com.valsalix.ctdb.activity.my.UpdatePwdActivity;
import com.valsalix.ctdb.http.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Finding a forgotten password by a code to the phone, and changing the password. */
public class PasswordTest extends ServerTest {
	/**
	 * A seeded user whose password starts as 123456.
	 */
	private static final String PHONE = "13800000001";

	@Test
	public void aForgottenPasswordIsResetByACodeToThePhone() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget_pwd_textview).performClick();
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(find, R.id.find_pwd_phone_edittext, PHONE);
		find.findViewById(R.id.find_pwd_send_verification_code_btn).performClick();
		settle();
		assertEquals("验证码已发送到您的手机", ShadowToast.getTextOfLatestToast());
		// lastCode returns the code the server issued for this phone in the send request above.
		type(find, R.id.find_pwd_verification_code_edittext, server.lastCode(PHONE));
		find.findViewById(R.id.find_pwd_btn).performClick();
		settle();

		Intent toReset = shadowOf(find).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), toReset.getComponent().getClassName());
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, toReset).setup().get();
		type(reset, R.id.reset_pwd_new_edittext, "newpass8");
		type(reset, R.id.reset_pwd_confirm_new_edittext, "newpass8");
		reset.findViewById(R.id.reset_pwd_reset_btn).performClick();
		settle();
		assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());

		// A successful reset leads back to LoginActivity.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(reset).getNextStartedActivity()).setup().get();
		type(again, R.id.login_phone_edittext, PHONE);
		type(again, R.id.login_password_edittext, "123456");
		again.findViewById(R.id.login_login_btn).performClick();
		settle();
		// The old password no longer works after the reset.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		type(again, R.id.login_password_edittext, "newpass8");
		again.findViewById(R.id.login_login_btn).performClick();
		settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.getInstance().isLogin());
	}

	@Test
	public void findingAPasswordRefusesAnUnknownPhoneAndAWrongCode() {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		View send = find.findViewById(R.id.find_pwd_send_verification_code_btn);
		type(find, R.id.find_pwd_phone_edittext, "13899998888");
		send.performClick();
		settle();
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());

		type(find, R.id.find_pwd_phone_edittext, PHONE);
		send.performClick();
		settle();
		String code = server.lastCode(PHONE);
		// Picks a six-digit code that differs from the issued one whatever it is, so the refusal
		// never depends on chance.
		type(find, R.id.find_pwd_verification_code_edittext, code.equals("000000") ? "111111" : "000000");
		find.findViewById(R.id.find_pwd_btn).performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code starts no reset screen.
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void changingThePasswordChecksTheOldOne() {
		login(PHONE);
		UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		View ok = update.findViewById(R.id.update_pwd_update_btn);
		type(update, R.id.update_pwd_old_password_edittext, "123456");
		type(update, R.id.update_pwd_new_password_edittext, "changed1");
		// The button stays disabled until all three fields have text.
		assertFalse(ok.isEnabled());
		type(update, R.id.update_pwd_confirm_new_password_edittext, "changed2");
		assertTrue(ok.isEnabled());
		// The mismatch is caught before any request, so no settle is needed.
		ok.performClick();
		assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());

		type(update, R.id.update_pwd_old_password_edittext, "654321");
		type(update, R.id.update_pwd_confirm_new_password_edittext, "changed1");
		ok.performClick();
		settle();
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong old password keeps the screen open.
		assertFalse(update.isFinishing());

		type(update, R.id.update_pwd_old_password_edittext, "123456");
		ok.performClick();
		settle();
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());
		// Logs in through HttpManager directly with the new password; 10000 is the success status
		// that ServerTest's login also requires.
		assertEquals(10000, HttpManager.getInstance().getLogin(update, PHONE, "changed1").getStatus());
	}

	/**
	 * setText fires the field's text watchers, which the enabling checks above rely on.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
