/*
 * Covers UserHomePageActivity for user 13800000001, whose server id is 1001. The tests cover the
 * profile loaded on open, the edit mode switched by the title's right widget, the input, sex, age
 * and tag dialogs, saving, and cancelling through a confirm dialog. They also cover changing the
 * avatar and the background. Each check compares what the page shows with what getTaInfo returns
 * from the server and with the app's stored user info. The static helpers titleRight, titleLeft,
 * picture and pick are also used by AttcClaimTest to drive its own title bar and photo slots.
 */
package com.valsalix.ctdb.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.home.PersonalCenterActivity;
import com.valsalix.ctdb.activity.my.UserHomePageActivity;
import com.valsalix.ctdb.activity.senddiebao.PhotoAblumActivity;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My home page: the profile from the server, edit mode with its dialogs, save and cancel, avatar and background. */
public class UserHomePageTest extends ServerTest {

	/**
	 * Settling here lets the profile request answer before any test reads the page.
	 */
	private static UserHomePageActivity open() {
		UserHomePageActivity page = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
		settle();
		return page;
	}

	/** The title's right widget: the edit icon outside edit mode, the save text inside it. */
	static void titleRight(Activity a) {
		// Each side of the title shows either an image or a text widget, so the visible image is
		// tapped, or otherwise the text. The same call therefore enters edit mode and then saves,
		// and the settle lets the save request finish.
		View title = a.findViewById(R.id.titleView1);
		View img = title.findViewById(R.id.img_right);
		(img.getVisibility() == View.VISIBLE ? img : title.findViewById(R.id.tv_right)).performClick();
		settle();
	}

	/**
	 * Taps the left title widget. On the home page in edit mode this opens the cancel
	 * confirmation, and on claim step 2 it goes back to step 1.
	 */
	static void titleLeft(Activity a) {
		View title = a.findViewById(R.id.titleView1);
		View img = title.findViewById(R.id.img_left);
		(img.getVisibility() == View.VISIBLE ? img : title.findViewById(R.id.tv_left)).performClick();
		settle();
	}

	/** Taps a field that opens an input dialog, types the value and confirms. */
	private static void edit(Activity a, int field, String value) {
		// The click opens a dialog that getLatestDialog picks up. Confirming only updates the
		// page, and nothing reaches the server until the edit is saved.
		a.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.tv_content)).setText(value);
		d.findViewById(R.id.btn_right).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static UserInfo kept(String userId) {
		return (UserInfo) HttpManager.getInstance().getTaInfo(MyApplication.getInstance(), userId, "").getResultObject();
	}

	/** A real PNG file (a placeholder drawable's bytes) at name, or in the cache folder for a bare name. */
	static String picture(String name) throws Exception {
		// A path starting with "/" is written exactly there, which the crop output needs, and any
		// other name goes into the cache folder. mkdirs makes sure the parent exists for the
		// absolute case.
		File f = name.startsWith("/") ? new File(name) : new File(MyApplication.getInstance().getCacheDir(), name);
		f.getParentFile().mkdirs();
		InputStream in = MyApplication.getInstance().getResources().openRawResource(R.drawable.img_help_attc);
		FileOutputStream out = new FileOutputStream(f);
		byte[] buf = new byte[4096];
		// Copies the raw drawable bytes in 4096-byte chunks until read reports the end, so the
		// file is a genuine PNG that the decoders accept.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
		return f.getPath();
	}

	/** Answers the album screen the activity just started with one picked path. */
	static void pick(Activity a, String path) {
		// The album must be started for a result in single-pick mode. The reply carries the path
		// inside a Bundle under "bundle", as a string list named "pathList".
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PhotoAblumActivity.class.getName(), album.getComponent().getClassName());
		assertTrue(album.getBooleanExtra("oneSelect", false));
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("pathList", paths);
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
	}

	@Test
	public void showsMyProfileFromTheServer() {
		login("13800000001");
		UserHomePageActivity page = open();

		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的主页", "张伟", "启航科技", "产品经理",
				"关注早期项目的产品人。", "互联网", "产品", "关注 1", "粉丝 2", "我是投资人")));
		// Tags are present, so the no-tag placeholder tv_not_label is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.tv_not_label).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.rlyt_status).getVisibility());
	}

	@Test
	public void aPageOpenedOfflineIgnoresTheInvestorButtonAndTheEditSwitch() {
		login("13800000001");
		// With the network off before opening, the profile never loads. Tapping the investor
		// button and the edit switch then starts nothing, and the page stays out of edit mode with
		// btn_investor still visible.
		network(false);
		UserHomePageActivity page = open();
		page.findViewById(R.id.btn_investor).performClick();
		titleRight(page);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_investor).getVisibility());
	}

	@Test
	public void editModeSavesEveryFieldAndThePageAndTheMeTabShowThem() {
		login("13800000001");
		PersonalCenterActivity me = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		UserHomePageActivity page = open();

		titleRight(page);
		// Edit mode shows the background picker and hides btn_investor. After saving, the picker
		// turns INVISIBLE and the button returns.
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_set_background).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btn_investor).getVisibility());
		edit(page, R.id.tv_user_name, "张小伟");
		edit(page, R.id.tv_company, "远山资本");
		edit(page, R.id.tv_position, "投资经理");
		edit(page, R.id.tv_introduce, "专注早期消费项目。");
		page.findViewById(R.id.img_sex).performClick();
		// Picking the woman row is stored as sex "2", against the original "1".
		ShadowDialog.getLatestDialog().findViewById(R.id.woman_rlly).performClick();
		page.findViewById(R.id.tv_age).performClick();
		ListView ages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xListView1);
		// Picks age row 2, and the expected value is read from that row's own text so the age list
		// is not hard-coded.
		ages.performItemClick(ages.getAdapter().getView(2, null, ages), 2, 2);
		ViewGroup tags = (ViewGroup) page.findViewById(R.id.lily_add);
		// Deletes the first tag, "互联网", then uses the last child, the add tile, to add "消费". This
		// leaves the stored tag JSON ["产品","消费"].
		tags.getChildAt(0).findViewById(R.id.img_delete_label).performClick();
		tags.getChildAt(tags.getChildCount() - 1).findViewById(R.id.relatelayout).performClick();
		Dialog tag = ShadowDialog.getLatestDialog();
		((EditText) tag.findViewById(R.id.tv_content)).setText("消费");
		tag.findViewById(R.id.btn_right).performClick();
		// The second tap on the title's right widget saves every edit in one request.
		titleRight(page);

		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		UserInfo kept = kept("1001");
		assertEquals("张小伟", kept.getNickName());
		assertEquals("远山资本", kept.getCompany());
		assertEquals("投资经理", kept.getPosition());
		assertEquals("专注早期消费项目。", kept.getIntroduce());
		assertEquals("2", kept.getSex());
		assertEquals(((TextView) ages.getAdapter().getView(2, null, ages).findViewById(R.id.textView1)).getText(),
				kept.getAge());
		assertEquals("[\"产品\",\"消费\"]", kept.getTag());

		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("张小伟", "远山资本", "投资经理",
				"专注早期消费项目。", "产品", "消费")));
		assertFalse(shown.contains("互联网"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_investor).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_set_background).getVisibility());
		// The personal center was built before the page, yet it shows the saved values too.
		assertTrue(texts(me).containsAll(Arrays.asList("张小伟", "远山资本", "投资经理")));

		// Saving again with nothing edited is refused.
		titleRight(page);
		// The first tap re-enters edit mode and this one saves with no changes, which is refused
		// with the toast.
		titleRight(page);
		assertEquals("请先编辑资料", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typingPastANicknameLimitDropsOnlyTheLastKeyAndKeepsTheText() {
		login("13800000001");
		UserHomePageActivity page = open();
		titleRight(page);
		page.findViewById(R.id.tv_user_name).performClick();
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);

		// 张小伟张小伟 counts 12, the nickname limit: a character typed inside it is the one dropped.
		name.setText("张小伟张小伟");
		// Inserting one more character into text that already counts 12 would go past the limit,
		// so the insert is undone and the text stays unchanged.
		name.getText().insert(1, "李");
		assertEquals("张小伟张小伟", name.getText().toString());
		// A keyboard that composes a word replaces the word on each key: the key past the limit goes, the word stays.
		name.setText("张小伟张小l");
		name.getText().replace(5, 6, "li");
		name.getText().replace(5, 7, "lia");
		assertEquals("张小伟张小li", name.getText().toString());
	}

	@Test
	public void cancellingTheEditRestoresTheOldValuesAndSendsNoneOfThem() {
		login("13800000001");
		UserHomePageActivity page = open();

		titleRight(page);
		edit(page, R.id.tv_user_name, "张小伟");
		page.findViewById(R.id.img_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.woman_rlly).performClick();
		// Cancel asks for confirmation. Tapping btn_right restores the name, the sex and the tags
		// shown before the edit.
		titleLeft(page);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

		assertEquals("张伟", text(page, R.id.tv_user_name));
		assertTrue(texts(page).containsAll(Arrays.asList("互联网", "产品", "关注早期项目的产品人。")));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_investor).getVisibility());

		// A later save sends only what was edited after the cancel.
		titleRight(page);
		// After the cancel only the position is edited, so the server keeps nickname "张伟" and sex
		// "1".
		edit(page, R.id.tv_position, "产品总监");
		titleRight(page);
		UserInfo kept = kept("1001");
		assertEquals("产品总监", kept.getPosition());
		assertEquals("张伟", kept.getNickName());
		assertEquals("1", kept.getSex());
	}

	@Test
	public void newAvatarAndBackgroundAreUploadedStoredAndShown() throws Exception {
		login("13800000001");
		UserHomePageActivity page = open();
		ImageView header = (ImageView) page.findViewById(R.id.img_header);
		ImageView background = (ImageView) page.findViewById(R.id.user_home_background_image);
		Drawable oldHeader = header.getDrawable();
		Drawable oldBackground = background.getDrawable();

		titleRight(page);
		page.findViewById(R.id.img_user_header).performClick();
		pick(page, picture("face.png"));
		// The crop screen writes its result where the request's output Uri points.
		Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(output.getPath());
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The background goes straight from the album pick with no crop step.
		page.findViewById(R.id.tv_set_background).performClick();
		pick(page, picture("bg.png"));
		// Both pictures change on screen before saving, and the uploads happen on save.
		assertNotEquals(oldHeader, header.getDrawable());
		assertNotEquals(oldBackground, background.getDrawable());
		titleRight(page);

		UserInfo kept = kept("1001");
		assertTrue(kept.getAvatar(), kept.getAvatar().contains("/uploads/"));
		assertTrue(kept.getBg_img_url(), kept.getBg_img_url().contains("/uploads/"));
		// The avatar and the background are uploaded separately and get different URLs, both of
		// which the app's user info also holds.
		assertNotEquals(kept.getAvatar(), kept.getBg_img_url());
		UserInfo mine = MyApplication.getInstance().getUserInfo();
		assertEquals(kept.getAvatar(), mine.getAvatar());
		assertEquals(kept.getBg_img_url(), mine.getBg_img_url());
		// The introduction was not touched and keeps its old text after the save.
		assertEquals("关注早期项目的产品人。", text(page, R.id.tv_introduce));
		assertEquals(View.GONE, page.findViewById(R.id.rlyt_status).getVisibility());
	}

	@Test
	public void aBackgroundSavedWithARefusedNicknameLeavesTheEditOpenAndCancelKeepsTheOldName() throws Exception {
		login("13800000001");
		UserHomePageActivity page = open();

		titleRight(page);
		// 王立新 is another member's nickname, so the profile save is refused.
		edit(page, R.id.tv_user_name, "王立新");
		page.findViewById(R.id.tv_set_background).performClick();
		pick(page, picture("bg.png"));
		titleRight(page);
		// The background is stored even though the profile save is refused for the taken nickname,
		// and edit mode stays open.
		assertTrue(kept("1001").getBg_img_url().contains("/uploads/"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_set_background).getVisibility());

		titleLeft(page);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		// Cancelling after the refusal brings back "张伟" on the page.
		assertEquals("张伟", text(page, R.id.tv_user_name));
	}
}
