/*
 * Checks the settings screens under Robolectric against the server from ServerTest: clearing the
 * cache, sending feedback, and the about page with its version check and user agreement. Each
 * screen is reached by clicking its entry, and start() builds the next activity from the intent
 * that click started. Feedback is checked at the server end. submit() uses reflection to read the
 * records the server keeps under the key feedback, so it returns what the server holds rather than
 * what the screen shows. The cache test writes files under the SysConfig folders after removing
 * the root, so only its own bytes count.
 */
package com.valsalix.ctdb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.AboutDieBaoActivity;
import com.valsalix.ctdb.activity.details.FeedbackActivity;
import com.valsalix.ctdb.activity.details.MoreSetActivity;
import com.valsalix.ctdb.activity.my.UserAgreeActivity;
import com.valsalix.ctdb.bean.SearchRecordInfo;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.db.SQLiteManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: clearing the cache, feedback, about with the version check and the user agreement. */
public class SettingsTest extends ServerTest {

	@Test
	public void clearingTheCacheDeletesThePictureFoldersAndRecentSearches() throws Exception {
		// With the root removed, only the 2048 and 1024 bytes written here remain, 3072 in all,
		// which the screen shows as 3.00KB.
		delete(new File(SysConfig.PAHT_ROOT));
		write(SysConfig.PAHT_UPLOAD_PIC + "a.jpg", 2048);
		write(SysConfig.PAHT_DOWNLOAD_IMG + "b.jpg", 1024);
		// A recent search is stored as well, since clearing the cache also empties the search
		// records.
		SearchRecordInfo record = new SearchRecordInfo();
		record.setUserId("2001");
		record.setUsername("投资人");
		record.setTime("1");
		SQLiteManager.getInstance().saveSearchRecord(Collections.singletonList(record));

		MoreSetActivity set = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
		assertTrue(texts(set).contains("3.00KB"));
		set.findViewById(R.id.pcv_clear_cache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定清除缓存吗？"));
		// Confirming closes the dialog, shows the toast, updates the size line and empties both
		// picture folders; the folders themselves stay, because list() on them must still return
		// an array.
		dialog.findViewById(R.id.btn_right).performClick();

		assertFalse(dialog.isShowing());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(set).contains("3.00KB"));
		assertEquals(0, new File(SysConfig.PAHT_UPLOAD_PIC).list().length);
		assertEquals(0, new File(SysConfig.PAHT_DOWNLOAD_IMG).list().length);
		assertTrue(SQLiteManager.getInstance().getSearchRecord().isEmpty());
	}

	@Test
	public void feedbackIsKeptWithTheContactAndTheLoggedInUser() throws Exception {
		login("13800000001");
		MoreSetActivity set = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
		set.findViewById(R.id.pcv_feed_back).performClick();
		// The feedback entry starts FeedbackActivity; start() checks that the intent names it and
		// then builds it.
		FeedbackActivity feedback = start(FeedbackActivity.class, set);

		// The content has spaces on both sides. The server keeps it trimmed, along with the
		// contact and the logged-in user's id 1001.
		List<JSONObject> kept = submit(feedback, "  搜索结果里投资人的头像加载太慢了  ", "13800000001");
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		assertEquals(1, kept.size());
		assertEquals("1001", kept.get(0).getString("user_id"));
		assertEquals("搜索结果里投资人的头像加载太慢了", kept.get(0).getString("content"));
		assertEquals("13800000001", kept.get(0).getString("contact"));
	}

	@Test
	public void feedbackRefusesEmptyShortAndLongTextAndSendsNothingOfflineAndTakesItAnonymously() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Without login() the screen opens directly. Blank, nine-character and 801-character texts
		// each show their toast and reach nothing on the server, so the store has no feedback list
		// and submit() returns null.
		assertNull(submit(feedback, "   ", ""));
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(submit(feedback, "只有九个字的反馈呀", ""));
		assertEquals("反馈内容不能少于10个字", ShadowToast.getTextOfLatestToast());
		// 801 NUL characters, each replaced by the same character, make a text one over the 800
		// limit.
		assertNull(submit(feedback, new String(new char[801]).replace('\0', '字'), ""));
		assertEquals("反馈内容不能超过800个字", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		// Offline, a valid ten-character text is not sent, no toast shows and the status view
		// stays hidden; ShadowToast.reset() first makes the toast count start from zero.
		network(false);
		ShadowToast.reset();
		assertNull(submit(feedback, "正好十个字的意见反馈", ""));
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(View.GONE, feedback.findViewById(R.id.rlyt_status).getVisibility());

		network(true);
		// Back online the same text is kept. With no login and an empty contact field, user_id and
		// contact are both empty strings.
		List<JSONObject> kept = submit(feedback, "正好十个字的意见反馈", "");
		assertEquals("", kept.get(0).getString("user_id"));
		assertEquals("", kept.get(0).getString("contact"));
	}

	@Test
	public void aboutShowsTheVersionAndANewerOneOnTheServerOffersItsLink() throws Exception {
		MoreSetActivity set = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
		set.findViewById(R.id.pcv_about).performClick();
		AboutDieBaoActivity about = start(AboutDieBaoActivity.class, set);
		// The installed version is 1.0 and the server offers a newer one, so the check shows the
		// update dialog and the new-version line.
		assertTrue(texts(about).contains("当前版本 1.0"));

		about.findViewById(R.id.pcv_version_update).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("发现新版本，是否现在更新？"));
		assertTrue(texts(about).contains("new 有新版本可更新"));
		// Confirming starts an ACTION_VIEW intent whose data is the download link the server gave.
		dialog.findViewById(R.id.btn_right).performClick();
		Intent open = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://download.example/ctdb/ctdb-1.0.1.apk", open.getDataString());

		// The agreement page loads its HTML into the WebView as data, which is read back through
		// the shadow's last loaded data.
		about.findViewById(R.id.pcv_blh_user_agree).performClick();
		UserAgreeActivity agree = start(UserAgreeActivity.class, about);
		settle();
		WebView page = (WebView) agree.findViewById(R.id.user_agree_webview);
		assertTrue(shadowOf(page).getLastLoadData().data.contains("用户使用协议"));
	}

	@Test
	public void aboutAtTheServersVersionSaysThereIsNoNewVersionAndOfflineSaysSo() {
		Context app = RuntimeEnvironment.getApplication();
		// Setting the installed versionName to 1.0.1 through the package manager shadow, before
		// the screen is built, makes it equal to the server's version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
		AboutDieBaoActivity about = Robolectric.buildActivity(AboutDieBaoActivity.class).setup().get();
		// Offline, the check shows the network toast and opens no dialog.
		network(false);
		about.findViewById(R.id.pcv_version_update).performClick();
		settle();
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		network(true);
		about.findViewById(R.id.pcv_version_update).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("已是最新版本"));
		assertTrue(texts(about).contains("当前版本 1.0.1"));
		// The up-to-date dialog closes with btn_close and starts nothing.
		dialog.findViewById(R.id.btn_close).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	/** Types the texts, taps submit and returns the feedback the server then keeps (null when none). */
	private static List<JSONObject> submit(FeedbackActivity feedback, String content, String contact) throws Exception {
		((EditText) feedback.findViewById(R.id.feedback_edittext)).setText(content);
		((EditText) feedback.findViewById(R.id.feedback_contact_edittext)).setText(contact);
		// The click and settle() come before the store is read, so the server has handled the
		// request by then.
		feedback.findViewById(R.id.feedback_submit_btn).performClick();
		settle();
		// The server's private field store, and its field records, are read by reflection. records
		// maps a kind to the list kept for it, and feedback is null until the first submission is
		// accepted.
		Field storeField = server.getClass().getDeclaredField("store");
		storeField.setAccessible(true);
		Object store = storeField.get(server);
		Field records = store.getClass().getDeclaredField("records");
		records.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<JSONObject> kept = ((Map<String, List<JSONObject>>) records.get(store)).get("feedback");
		return kept;
	}

	private static <T extends Activity> T start(Class<T> screen, Activity from) {
		// Takes the next intent the from screen started, asserts that it targets screen, and
		// builds that activity from it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Deletes depth first, children before their folder, because File.delete does not remove a
	 * folder that still has entries. A missing path gives null from listFiles, which the loop
	 * condition skips.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	/**
	 * Writes the given number of zero bytes, creating the parent folders first, so the cache size
	 * counts exactly these bytes.
	 */
	private static void write(String path, int bytes) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}
}
