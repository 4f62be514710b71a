/*
 * Drives phone registration through Robolectric-built activities against the server set up by
 * ServerTest. The phone screen requests a code, the code read back with server.lastCode leads to
 * the password screen, and that leads to the profile screen, whose completion must leave the app
 * logged in. Each screen is built from the Intent the previous one started, taken through next, so
 * the steps must run in the order written. A second test walks the refusals on each screen, and a
 * third follows the agreement link into its web view.
 */
package com.valsalix.ctdb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.home.PersonalCenterActivity;
import com.valsalix.ctdb.activity.my.PerfectDataActivity;
import com.valsalix.ctdb.activity.my.RegisterActivity;
import com.valsalix.ctdb.activity.my.SetPwdActivity;
import com.valsalix.ctdb.activity.my.UserAgreeActivity;
import com.valsalix.ctdb.activity.senddiebao.PhotoAblumActivity;
import com.valsalix.ctdb.http.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Registering by phone (code, password, profile) and the user agreement linked from it. */
public class RegisterTest extends ServerTest {
	/**
	 * Valid 11-digit number for the full flow. The refusals test contrasts it with a 10-digit
	 * number and with 13800000001, which the server answers as already registered.
	 */
	private static final String PHONE = "13912345678";

	@Test
	public void registeringByPhoneEndsLoggedInWithTheNewUserOnTheMeTab() throws Exception {
		// Built before registering, so the end of the test can check that this already open Me
		// screen shows the new profile texts, not only that the login flag changed.
		PersonalCenterActivity me = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_phone_edittext, PHONE);
		Button get = (Button) register.findViewById(R.id.register_get_btn);
		get.performClick();
		settle();
		assertEquals("验证码已发送到您的手机", ShadowToast.getTextOfLatestToast());
		// Right after the request the label reads like 59秒. The range 56..60 allows for some time
		// passing before it is read. One advance of 1000 must lower it, and 60000 more must end
		// it, restoring the resend label and clickability.
		int left = seconds(get);
		assertTrue(left > 55 && left <= 60);
		advance(1000);
		assertTrue(seconds(get) < left);
		assertFalse(get.isClickable());
		advance(60000);
		assertEquals("重新发送", get.getText().toString());
		assertTrue(get.isClickable());

		// The right code is taken from the server's record for this phone, so the test never has
		// to know it in advance.
		type(register, R.id.register_yanzhengma_edittext, server.lastCode(PHONE));
		register.findViewById(R.id.register_register_btn).performClick();
		settle();
		// next checks that the register screen started SetPwdActivity and passes that Intent, with
		// whatever extras the screen put in it, to the new activity.
		SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class,
				next(register, SetPwdActivity.class)).setup().get();
		type(setPwd, R.id.set_pwd_new_edittext, "abc123");
		type(setPwd, R.id.set_pwd_confirm_new_edittext, "abc123");
		setPwd.findViewById(R.id.set_pwd_set_btn).performClick();
		settle();
		PerfectDataActivity profile = Robolectric.buildActivity(PerfectDataActivity.class,
				next(setPwd, PerfectDataActivity.class)).setup().get();

		// The avatar tap must open the album in single-select mode. Its result is faked as a
		// Bundle under bundle holding one path in pathList, and the profile screen answers by
		// starting a camera crop.
		profile.findViewById(R.id.perfect_data_upload_image).performClick();
		Intent pick = next(profile, PhotoAblumActivity.class);
		assertTrue(pick.getBooleanExtra("oneSelect", false));
		Bundle picked = new Bundle();
		picked.putStringArrayList("pathList", new ArrayList<String>(Arrays.asList(picture("pick.jpg"))));
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bundle", picked));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop target is read from EXTRA_OUTPUT. Copying a real JPEG to that path before
		// delivering RESULT_OK gives the profile screen a file to upload.
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		copy(picture("crop.jpg"), output.getPath()); // the crop writes its output there
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();

		type(profile, R.id.perfect_data_nickname_edittext, "新用户");
		type(profile, R.id.perfect_data_company_edittext, "星辰资本");
		type(profile, R.id.perfect_data_position_edittext, "分析师");
		profile.findViewById(R.id.perfect_data_complete_register_btn).performClick();
		settle();

		// Completing the profile must finish both earlier screens. The avatar URL must point at
		// the local server, and the new password must log in with status 10000, the status these
		// tests expect from a successful call.
		assertTrue(register.isFinishing() && setPwd.isFinishing());
		assertTrue(MyApplication.getInstance().isLogin());
		assertTrue(texts(me).containsAll(Arrays.asList("新用户", "星辰资本", "分析师")));
		assertTrue(MyApplication.getInstance().getUserInfo().getAvatar().startsWith("http://127.0.0.1:"));
		assertEquals(10000, HttpManager.getInstance().getLogin(profile, PHONE, "abc123").getStatus());
	}

	@Test
	public void registeringRefusesABadPhoneAWrongCodeAnUncheckedAgreementAndBadPasswords() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View get = register.findViewById(R.id.register_get_btn);
		View nextStep = register.findViewById(R.id.register_register_btn);
		// Refusals are checked in the order the screen validates: empty phone, then a 10-digit
		// number, then a number the server already knows. The button then still shows its initial
		// label, so no countdown started.
		get.performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone_edittext, "1391234567");
		get.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone_edittext, "13800000001");
		get.performClick();
		settle();
		assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
		assertEquals("获取验证码", ((Button) get).getText().toString());

		type(register, R.id.register_phone_edittext, PHONE);
		type(register, R.id.register_yanzhengma_edittext, "000000");
		// No code has been requested yet, so the next step is refused whatever code is typed.
		nextStep.performClick();
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		get.performClick();
		settle();
		String code = server.lastCode(PHONE);
		// A wrong code is made by picking whichever of two fixed values differs from the issued
		// one, so the real code can never be typed by chance.
		type(register, R.id.register_yanzhengma_edittext, code.equals("000000") ? "111111" : "000000");
		nextStep.performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(false);
		// With the agreement box unchecked even the right code is refused, and no next screen is
		// started.
		type(register, R.id.register_yanzhengma_edittext, code);
		nextStep.performClick();
		settle();
		assertEquals("请先同意创投爆料用户协议", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(register).getNextStartedActivity());

		// SetPwdActivity is built directly with made-up extras because only its local checks run
		// here: a mismatch, then 5 and 13 characters, one either side of the 6-12 range.
		Intent toSetPwd = new Intent().putExtra("user_id", "1001").putExtra("code", "x");
		SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, toSetPwd).setup().get();
		View set = setPwd.findViewById(R.id.set_pwd_set_btn);
		type(setPwd, R.id.set_pwd_new_edittext, "abc123");
		type(setPwd, R.id.set_pwd_confirm_new_edittext, "abc124");
		set.performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(setPwd, R.id.set_pwd_new_edittext, "abc12");
		type(setPwd, R.id.set_pwd_confirm_new_edittext, "abc12");
		set.performClick();
		assertEquals("密码长度应为6-12位", ShadowToast.getTextOfLatestToast());
		type(setPwd, R.id.set_pwd_new_edittext, "abcdefghi1234");
		type(setPwd, R.id.set_pwd_confirm_new_edittext, "abcdefghi1234");
		set.performClick();
		assertEquals("密码长度应为6-12位", ShadowToast.getTextOfLatestToast());
		settle();
		// Nothing started even after settle, so none of the refused attempts led to another
		// screen.
		assertNull(shadowOf(setPwd).getNextStartedActivity());
	}

	@Test
	public void theAgreementLinkShowsTheServersAgreementText() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TextView link = (TextView) register.findViewById(R.id.register_user_agreement);
		// The first clickable span must cover exactly the bracketed title at the end of the text,
		// and clicking it must start UserAgreeActivity.
		ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
		assertEquals("《用户协议》", link.getText().subSequence(
				((Spanned) link.getText()).getSpanStart(spans[0]), link.length()).toString());
		spans[0].onClick(link);
		UserAgreeActivity agree = Robolectric.buildActivity(UserAgreeActivity.class,
				next(register, UserAgreeActivity.class)).setup().get();
		settle();
		WebView web = (WebView) agree.findViewById(R.id.user_agree_webview);
		// The agreement is loaded into the web view as data, so the shadow's last loaded data
		// holds the agreement text.
		assertNotNull(shadowOf(web).getLastLoadData());
		assertTrue(shadowOf(web).getLastLoadData().data.contains("用户使用协议"));
		assertTrue(texts(agree).contains("用户协议"));
	}

	/**
	 * Takes the activity that from started last and fails unless it exists and targets expected.
	 * Robolectric removes it from the queue, so a second call sees the following start, if any.
	 */
	private static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Parses a countdown label of digits followed by 秒, so 58秒 gives 58. Any other label, such as
	 * the resend text, fails the assertion with the label as message.
	 */
	private static int seconds(Button b) {
		String text = b.getText().toString();
		assertTrue(text, text.matches("\\d+秒"));
		return Integer.parseInt(text.replace("秒", ""));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Writes a 40x40 single-colour bitmap as a JPEG of quality 90 into the app cache dir and
	 * returns its path. Reusing a name overwrites the earlier file.
	 */
	private static String picture(String name) throws Exception {
		File f = new File(MyApplication.getInstance().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3a8ee6);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getPath();
	}

	/**
	 * Creates the target's parent folders first, in case the crop output points into a folder that
	 * does not exist yet, and replaces any file already there.
	 */
	private static void copy(String from, String to) throws Exception {
		new File(to).getParentFile().mkdirs();
		java.nio.file.Files.copy(new File(from).toPath(), new File(to).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}
}
