/*
 * Exercises the post form under Robolectric against the server from ServerTest. A test logs in and
 * opens the form with a type and an info extra, as the investor page or the post page would. It
 * fills in the content, may pick a photo through the album activity, and sends. It then checks the
 * toast, the finish or result, and what the server or the Find feed shows. open() sets the form
 * field read by content(), send(), openAlbum() and returnFrom(), so it must come first. Photos are
 * real PNG files, because the upload and the recorded width and height are checked.
 */
package com.valsalix.ctdb.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.home.FindActivity;
import com.valsalix.ctdb.activity.home.HomeMainActivity;
import com.valsalix.ctdb.activity.senddiebao.PhotoAblumActivity;
import com.valsalix.ctdb.activity.senddiebao.SendDieBaoActivity;
import com.valsalix.ctdb.adapter.DieBaoCommentAdapter;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.parser.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The post form: a post with an album or camera photo, comments and replies, refused input, emoji. */
public class SendDieBaoTest extends ServerTest {

	/**
	 * Set by each open(); a second open() in the same test replaces it.
	 */
	private SendDieBaoActivity form;

	private static InvestorInfo investor(String id) {
		// Fetches an investor from the server with the logged-in user's token, so login() must run
		// first; the token is passed for both trailing parameters.
		String sn = MyApplication.getInstance().getUserInfo().getToken();
		return (InvestorInfo) HttpManager.getInstance().getInvestmentPeopleData(MyApplication.getInstance(), id, sn, sn)
				.getResultObject();
	}

	/** The form as the investor page (type 1) or the post page (3 comment, 4 reply) opens it. */
	private SendDieBaoActivity open(int type, Serializable info) {
		// type selects the form's mode and info its subject; the tests below check the title or
		// description that each mode shows.
		Intent intent = new Intent().putExtra("type", type).putExtra("info", info);
		form = Robolectric.buildActivity(SendDieBaoActivity.class, intent).setup().get();
		settle();
		return form;
	}

	private EditText content() {
		return (EditText) form.findViewById(R.id.et_content);
	}

	private void send() {
		// The send control is the right-hand image of the title bar.
		form.findViewById(R.id.titleView1).findViewById(R.id.img_right).performClick();
		settle();
	}

	/** Writes a picture into a file, as the camera does; its folder must be there. */
	private static String picture(File file, int w, int h) throws IOException {
		// ImageIO.write returns false when no writer handles the format, so the assertion stops
		// the test here rather than later at a missing upload. A black w by h image is enough,
		// since only its size and presence are checked.
		assertTrue(ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file));
		return file.getPath();
	}

	/** A picture saved in the device's media store; its file path. */
	private static String addToMediaStore(String name, long modified, int w, int h) throws IOException {
		// Inserting a row lets the media store choose the file path; DATE_MODIFIED decides the
		// album's order, newest first.
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The chosen path is read back from the DATA column, and a real image is then written
		// there, so the album finds a readable file.
		Cursor row = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		// The parent folders are created first, because the picture cannot be written into a
		// folder that does not exist.
		file.getParentFile().mkdirs(); // the media store's own folder
		String path = picture(file, w, h);
		row.close();
		return path;
	}

	/** Opens the album from the form's camera button. */
	private PhotoAblumActivity openAlbum() {
		form.findViewById(R.id.btn_camera).performClick();
		// The camera button starts the album for a result; the album is built from that same
		// intent, so the request it carries is kept.
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(PhotoAblumActivity.class.getName(), started.intent.getComponent().getClassName());
		PhotoAblumActivity album = Robolectric.buildActivity(PhotoAblumActivity.class, started.intent).setup().get();
		settle();
		return album;
	}

	/** Hands the album's answer back to the form, as the system does when the album finishes. */
	private void returnFrom(PhotoAblumActivity album) {
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// The album's own intent is passed as the request, which lets the form's shadow match it
		// to the request code it started with; the form then receives the result intent the album
		// set.
		shadowOf(form).receiveResult(album.getIntent(), Activity.RESULT_OK, shadowOf(album).getResultIntent());
		// The picture area becoming visible shows that the form took the returned photo.
		assertEquals(View.VISIBLE, form.findViewById(R.id.rlyt_pic).getVisibility());
	}

	private static List<String> pathsOf(PhotoAblumActivity album) {
		// The album returns its chosen paths as pathList inside the bundle extra named bundle.
		return shadowOf(album).getResultIntent().getBundleExtra("bundle").getStringArrayList("pathList");
	}

	/** The first row of the Find tab as the home screen shows it. */
	private View topOfFindFeed() throws Exception {
		// A fresh home screen makes the Find tab load the feed from the server again; its first
		// row is rendered from the wrapped adapter at index 0, below the pull header.
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		settle();
		Field manager = HomeMainActivity.class.getDeclaredField("manager");
		manager.setAccessible(true);
		FindActivity find = (FindActivity) ((LocalActivityManager) manager.get(home)).getActivity("rb_find");
		ListView list = (ListView) find.findViewById(R.id.xListView1);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
	}

	private static boolean showsAnEmoji(TextView view) {
		// An emoji code is drawn as an ImageSpan over its text, so any ImageSpan in the text means
		// a code became a picture.
		return ((Spanned) view.getText()).getSpans(0, view.length(), ImageSpan.class).length > 0;
	}

	@Test
	public void aPostWithAnAlbumPhotoIsUploadedPublishedAndLeadsTheFeed() throws Exception {
		login("13800000001");
		// Investor 2007 with type 1 gives a description that names the investor and their company.
		open(1, investor("2007"));
		assertEquals("点评 吴静怡·海川投资", ((TextView) form.findViewById(R.id.tv_dec)).getText().toString());
		content().setText("吴总很懂游戏行业[哈哈]");
		// The modified times are 2000 and 1000. The album shows the camera cell at 0, the newer
		// photo at 1 and the older at 2, so position 1 picks the 80 by 60 picture.
		String newer = addToMediaStore("newer.png", 2000, 80, 60);
		addToMediaStore("older.png", 1000, 60, 40);
		PhotoAblumActivity album = openAlbum();
		GridView grid = (GridView) album.findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount()); // the camera cell, then the newest photo first
		grid.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList(newer), pathsOf(album));
		returnFrom(album);

		// Sending uploads the photo and then publishes the post; on success the toast shows and
		// the form closes.
		send();
		assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		// The new post must be the first row of a freshly loaded feed.
		View top = topOfFindFeed();
		TextView text = (TextView) top.findViewById(R.id.tv_content);
		assertEquals("吴总很懂游戏行业[哈哈]", text.getText().toString());
		assertTrue(showsAnEmoji(text));
		// The name line begins with the logged-in user's name.
		assertTrue(((TextView) top.findViewById(R.id.tv_name)).getText().toString().startsWith("张伟"));
		assertEquals(View.VISIBLE, top.findViewById(R.id.img_image).getVisibility());
		DieBaoInfo post = (DieBaoInfo) top.getTag(R.string.key_tag_info);
		// The attachment is JSON that the app's parser turns into size and URL; width and height
		// match the 80 by 60 picture that was picked.
		BitmapInfo photo = JsonParser.parserBitmapInfo(post.getAttachment());
		assertEquals("80", photo.getWidth());
		assertEquals("60", photo.getHeight());
		// The server must answer the photo's URL with status 200, which shows that the upload
		// stored the file.
		HttpURLConnection served = (HttpURLConnection) new URL(photo.getUrl()).openConnection();
		assertEquals(200, served.getResponseCode());
		served.disconnect();
	}

	@Test
	public void anAnonymousPostShowsNoName() throws Exception {
		login("13800000001");
		open(1, investor("2007"));
		content().setText("匿名说说这位投资人");
		((CheckBox) form.findViewById(R.id.cb_anonymous_borke)).setChecked(true);
		send();
		assertTrue(form.isFinishing());
		String name = ((TextView) topOfFindFeed().findViewById(R.id.tv_name)).getText().toString();
		assertTrue(name, name.startsWith("(" + form.getString(R.string.anonymous) + ")"));
	}

	@Test
	public void aCommentWithACameraPhotoAndAReplyGoBackToThePost() throws IOException {
		login("13800000001");
		String sn = MyApplication.getInstance().getUserInfo().getToken();
		// Post 5001 is fetched from the server so that the form gets a full DieBaoInfo, as the
		// post page passes it; type 3 makes the form a comment.
		DieBaoInfo post = (DieBaoInfo) HttpManager.getInstance().getContentGet(MyApplication.getInstance(), "5001", sn)
				.getResultObject();
		open(3, post);
		assertEquals(form.getString(R.string.send_comment), ((TextView) form.findViewById(R.id.tv_center)).getText());
		content().setText("同意楼上的看法[嘻嘻]");
		PhotoAblumActivity album = openAlbum();
		((GridView) album.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		Intent shot = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The picture is written to the path given in EXTRA_OUTPUT, where a camera app writes. An
		// OK result with no data then makes the album report that path.
		String taken = picture(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 50, 50);
		shadowOf(album).receiveResult(shot, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(taken), pathsOf(album));
		returnFrom(album);
		send();
		assertEquals(form.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		// A comment does not go to the feed. The form returns the created comment as the info
		// extra with RESULT_OK, for the post page to add.
		CommentInfo comment = (CommentInfo) shadowOf(form).getResultIntent().getSerializableExtra("info");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("5001", comment.getPost_id());
		assertNotNull(JsonParser.parserBitmapInfo(comment.getAttachment()));
		// The comment adapter renders the returned comment as the post page would, to check that
		// its emoji code is drawn as an image.
		DieBaoCommentAdapter shown = new DieBaoCommentAdapter(form); // as the post page adds the answer
		shown.addListInfo(comment);
		assertTrue(showsAnEmoji((TextView) shown.getView(0, null, new ListView(form)).findViewById(R.id.tv_content)));

		// The comment list is read before and after the reply, so the reply is the one extra
		// entry, found last.
		List<CommentInfo> before = comments("5001", sn);
		CommentInfo answered = before.get(0);
		open(4, answered);
		// Type 4 replies to the first comment; its description is the reply word, two spaces and
		// that comment's user name.
		assertEquals("回复  " + answered.getUser_name(), ((TextView) form.findViewById(R.id.tv_dec)).getText().toString());
		content().setText("谢谢你的回复呀");
		send();
		List<CommentInfo> after = comments("5001", sn);
		assertEquals(before.size() + 1, after.size());
		CommentInfo reply = after.get(after.size() - 1);
		assertEquals("谢谢你的回复呀", reply.getContent());
		// A reply stores the level of the comment it answers as its to_Level.
		assertEquals(answered.getLevel(), reply.getTo_Level());
	}

	@SuppressWarnings("unchecked")
	private static List<CommentInfo> comments(String postId, String sn) {
		return (List<CommentInfo>) HttpManager.getInstance().getCommentLists(MyApplication.getInstance(), postId, sn, 1, "")
				.getResultObject();
	}

	@Test
	public void shortOrBlankTextIsRefusedAServerErrorIsShownAndLeavingAFilledFormAsksFirst() throws Exception {
		login("13800000001");
		InvestorInfo unknown = investor("2007");
		// Giving a real investor the id 2999 makes the post name an investor the server does not
		// know, so it fails on the server after the local checks pass.
		unknown.setUserId("2999");
		open(1, unknown);
		content().setText("四个字啊");
		// Four characters are too few: the minimum-length toast shows and nothing is sent.
		send();
		assertEquals(form.getString(R.string.send_content_minnum), ShadowToast.getTextOfLatestToast());
		content().setText("      ");
		// Text of spaces only counts as no content, which shows a different toast from short text.
		send();
		assertEquals(form.getString(R.string.send_no_content), ShadowToast.getTextOfLatestToast());
		content().setText("这位投资人并不存在");
		// Long enough text passes the local checks. The server refuses it, the failure toast
		// shows, the form stays open and its status view is hidden again.
		send();
		assertEquals(form.getString(R.string.submit_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(View.GONE, form.findViewById(R.id.rlyt_status).getVisibility());

		// Back on a form with text asks whether to give up: the left button keeps the form and the
		// right one closes it.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains(form.getString(R.string.is_giveup)));
		ask.findViewById(R.id.btn_left).performClick();
		assertFalse(form.isFinishing());
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(form.isFinishing());

		open(1, unknown);
		// A fresh form with no text closes on back without asking.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(form.isFinishing());
	}

	@Test
	public void emojiPanelInsertsCodesShownAsImagesAndDeleteRemovesAWholeCode() {
		login("13800000001");
		open(1, investor("2007"));
		form.findViewById(R.id.btn_emji).performClick();
		// advance(300) runs before the pager is read, so the panel's pages exist by then.
		advance(300);
		GridView page = (GridView) ((ViewPager) form.findViewById(R.id.vp_contains)).getChildAt(0);
		assertEquals(21, page.getAdapter().getCount()); // 20 emoji, then the delete key
		// Each cell inserts its code as bracketed text, so the first two cells give the two codes
		// in order, each with its own ImageSpan.
		cell(page, 0).performClick();
		cell(page, 1).performClick();
		assertEquals("[哈哈][嘻嘻]", content().getText().toString());
		assertEquals(2, content().getText().getSpans(0, content().length(), ImageSpan.class).length);
		// The delete key removes the last code whole, not only its closing bracket.
		cell(page, 20).performClick();
		assertEquals("[哈哈]", content().getText().toString());
		content().append("好");
		// With a plain character after the last code, delete removes only that character: "[哈哈]好"
		// becomes "[哈哈]".
		cell(page, 20).performClick();
		assertEquals("[哈哈]", content().getText().toString());
	}

	private static View cell(GridView page, int i) {
		// Cells are reached through the grid's children, so only laid-out cells can be clicked;
		// item_iv_face is the clickable image in each cell.
		return page.getChildAt(i).findViewById(R.id.item_iv_face);
	}
}
