/*
 * Drives a post's details page against the test server. It covers the post with its picture and
 * counts, paged comments, writing comments and replies through the send form, praising, reporting
 * and deleting comments, and adding and removing a favourite. Screens are built by hand from the
 * intents the page records and settled before use. comment() closes the loop by passing the form's
 * result back to the details page. Rows are found by the id in their key_tag_info tag because the
 * post row and comment rows share one list, and expected state is checked both on screen and
 * through HttpManager calls made with the logged-in user's token.
 */
package com.valsalix.ctdb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.DieBaoDetailsActivity;
import com.valsalix.ctdb.activity.my.MyAttentionDieBaoActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.senddiebao.SendDieBaoActivity;
import com.valsalix.ctdb.adapter.DieBaoCommentAdapter;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.http.HttpManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post's page: the post and its comments, commenting and replying, comment praise and delete, favourites. */
@Config(qualifiers = "h1600dp")
public class PostDetailsTest extends ServerTest {

	/**
	 * The page reads which post to show from the "post_id" extra. No login happens here, so the
	 * page opens as whoever is logged in at the time, or as nobody.
	 */
	private static DieBaoDetailsActivity open(String postId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DieBaoDetailsActivity.class);
		intent.putExtra("post_id", postId);
		return settled(Robolectric.buildActivity(DieBaoDetailsActivity.class, intent).setup().get());
	}

	/**
	 * Runs the inherited settle() and passes the activity through, so a build and its settle fit
	 * in one expression.
	 */
	private static <T extends Activity> T settled(T activity) {
		settle();
		return activity;
	}

	/** The started screen, which must be of this class, brought up. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Asserting the class first gives a clear failure when a click started some other screen.
		return settled(Robolectric.buildActivity(type, intent).setup().get());
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The list row showing this post or comment, or null. */
	private static View row(ListView list, String id) {
		for (int i = 0; i < list.getChildCount(); i++) {
			Object info = list.getChildAt(i).getTag(R.string.key_tag_info);
			// Because && binds tighter than ||, this reads as (post match) || (comment match), so
			// one helper finds either kind of row.
			if (info instanceof DieBaoInfo && id.equals(((DieBaoInfo) info).getPostId())
					|| info instanceof CommentInfo && id.equals(((CommentInfo) info).getComment_id())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void tap(ListView list, View row) {
		// getPositionForView turns the view into its adapter position, counting header rows, for
		// performItemClick.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Writes text in the comment form opened from the details screen, sends it and hands back its result. */
	private static void comment(DieBaoDetailsActivity details, String text) {
		// This takes the pending start, so the click that opens the form must come just before
		// this call.
		ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		SendDieBaoActivity form = follow(started.intent, SendDieBaoActivity.class);
		((EditText) form.findViewById(R.id.et_content)).setText(text);
		form.findViewById(R.id.img_right).performClick();
		settle();
		// A refused send shows a different toast and fails here, before any result is handed back.
		assertEquals(form.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		// The form's result code and data are delivered to the page by hand, which is how the new
		// comment reaches the page's list.
		shadowOf(details).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		settle();
	}

	private static List<CommentInfo> serverComments(String postId) {
		// Reads page 1 with the logged-in user's token, so a login must have happened first.
		@SuppressWarnings("unchecked")
		List<CommentInfo> rows = (List<CommentInfo>) HttpManager.getInstance().getCommentLists(
				MyApplication.getInstance(), postId, MyApplication.getInstance().getUserInfo().getToken(), 1, null)
				.getResultObject();
		return rows;
	}

	@Test
	public void showsThePostWithItsPictureCountsAndCommentsPaged() throws Exception {
		String postId = PostFixtures.publishWithPicture("1003", "这位投资人的尽调流程很清晰").getPostId();
		// 21 comments is one more than the first page of 20, so the footer load below has exactly
		// one comment to add.
		for (int i = 1; i <= 21; i++) {
			PostFixtures.comment("1004", postId, "第" + i + "条评论");
		}
		DieBaoDetailsActivity details = open(postId);
		List<String> shown = texts(details);
		assertTrue(shown.contains("这位投资人的尽调流程很清晰"));
		assertTrue(shown.contains(String.format(details.getString(R.string.comment_num), "21")));
		assertTrue(shown.contains(String.format(details.getString(R.string.praise_num), "0")));
		assertTrue(shown.contains("第1条评论"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.img_image).getVisibility());

		ListView list = list(details, R.id.xListView1);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		// The wrapped adapter counts comment rows only, without the list's header and footer
		// views.
		assertEquals(20, rows.getWrappedAdapter().getCount());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		assertEquals(21, rows.getWrappedAdapter().getCount());
		assertEquals("第21条评论", ((DieBaoCommentAdapter) rows.getWrappedAdapter()).getList().get(20)
				.getContent());
		// all 21 are loaded: a new comment shows at the end
		login("13800000001");
		details.findViewById(R.id.rlyt_comment).performClick();
		comment(details, "第22条评论来自张伟");
		// With every page already loaded, the new comment is appended, so the count goes from 21
		// to 22.
		assertEquals(22, rows.getWrappedAdapter().getCount());

		// A post that is gone: the server's refusal closes the screen with a tip.
		DieBaoDetailsActivity gone = open("9999");
		assertTrue(ShadowToast.showedToast(gone.getString(R.string.failure_please_try)));
		assertTrue(gone.isFinishing());
	}

	@Test
	public void commentsAndRepliesGoThroughTheFormAndAnEmptyOneIsRefused() {
		DieBaoDetailsActivity details = open("5003");
		details.findViewById(R.id.rlyt_comment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		login("13800000001");
		details.findViewById(R.id.rlyt_comment).performClick();
		// The start is peeked, not taken, so the same intent is still pending when comment() reads
		// it below. Both forms come from this one click.
		ShadowActivity.IntentForResult started = shadowOf(details).peekNextStartedActivityForResult();
		SendDieBaoActivity empty = follow(started.intent, SendDieBaoActivity.class);
		empty.findViewById(R.id.img_right).performClick();
		settle();
		// An empty text is refused with the send_content_minnum toast and nothing reaches the
		// server, which still holds its one comment.
		assertEquals(empty.getString(R.string.send_content_minnum), ShadowToast.getTextOfLatestToast());
		assertEquals(1, serverComments("5003").size());

		comment(details, "投后服务这点非常认同");
		ListView list = list(details, R.id.xListView1);
		assertTrue(texts(list).contains("投后服务这点非常认同"));

		// Tapping a comment row opens the reply panel for it. btn_reply then starts the form as a
		// reply to that comment.
		tap(list, row(list, "8003"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.rlyt_reply_utils).getVisibility());
		details.findViewById(R.id.btn_reply).performClick();
		comment(details, "同意楼上的看法，确实如此");
		assertTrue(texts(list).contains("同意楼上的看法，确实如此"));
		// A reply row shows a name followed by the reply_level text filled with "1".
		assertTrue(texts(list).contains("张伟" + String.format(details.getString(R.string.reply_level), "1")));

		List<CommentInfo> kept = serverComments("5003");
		assertEquals(3, kept.size());
		// The reply is stored third, after the existing comment and the new one, with level "1".
		assertEquals("1", kept.get(2).getTo_Level());
	}

	@Test
	public void commentsArePraisedReportedAndMyOwnDeleted() {
		login("13800000001");
		DieBaoDetailsActivity details = open("5001");
		ListView list = list(details, R.id.xListView1);
		// The post itself above the comments opens no reply panel.
		tap(list, list.getChildAt(1));
		assertEquals(View.GONE, details.findViewById(R.id.rlyt_reply_utils).getVisibility());

		CheckBox praise = (CheckBox) row(list, "8001").findViewById(R.id.cb_comment_praise);
		// The count on the checkbox changes at once, before settle lets the request reach the
		// server.
		praise.performClick();
		assertTrue(praise.isChecked());
		assertEquals("1", praise.getText().toString());
		settle();
		assertEquals("1", serverComments("5001").get(0).getSupport());
		// The server also stored a non-empty support id for this praise.
		assertFalse(serverComments("5001").get(0).getSupport_id().isEmpty());

		tap(list, row(list, "8002"));
		Button report = (Button) details.findViewById(R.id.btn_report);
		// 8002 is not the user's own comment, so the shared button is labelled report.
		assertEquals(details.getString(R.string.report), report.getText().toString());
		report.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertEquals(details.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
		// Reporting leaves the comment in place: the server still lists both comments.
		assertEquals(2, serverComments("5001").size());

		DieBaoDetailsActivity mine = open("5003");
		list = list(mine, R.id.xListView1);
		tap(list, row(list, "8003"));
		report = (Button) mine.findViewById(R.id.btn_report);
		// On the user's own comment the same button turns into delete.
		assertEquals(mine.getString(R.string.delete), report.getText().toString());
		report.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		settle();
		assertFalse(texts(list).contains("投后服务确实很重要。"));
		// That was the only comment on 5003, so the server's list is now empty.
		assertTrue(serverComments("5003").isEmpty());
	}

	@Test
	public void aCommentPickedWhileAPraiseIsUnderwayDoesNotCrashTheReportButton() {
		login("13800000001");
		DieBaoDetailsActivity details = open("5001");
		ListView list = list(details, R.id.xListView1);
		// No settle follows, so the row tap below happens while the praise request is still
		// pending.
		row(list, "8001").findViewById(R.id.cb_comment_praise).performClick();
		tap(list, row(list, "8002")); // before the praise's reply arrives
		settle();
		details.findViewById(R.id.btn_report).performClick();
		// Reaching this check means the tap threw nothing, and the reply panel is still shown.
		assertEquals(View.VISIBLE, details.findViewById(R.id.rlyt_reply_utils).getVisibility());
	}

	@Test
	public void aFavouriteIsListedUnderMyCollectedPostsAndFavouritingAgainRemovesIt() {
		DieBaoDetailsActivity details = open("5003");
		RadioButton favourite = (RadioButton) details.findViewById(R.id.rb_attention);
		// Without a login, the tap starts the login screen and leaves the box unchecked.
		favourite.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertFalse(favourite.isChecked());
		login("13800000001");
		favourite.performClick();
		settle();
		assertTrue(favourite.isChecked());
		assertEquals(details.getString(R.string.attention_success), ShadowToast.getTextOfLatestToast());

		MyAttentionDieBaoActivity collected = settled(
				Robolectric.buildActivity(MyAttentionDieBaoActivity.class).setup().get());
		ListView list = list(collected, R.id.my_attention_broke_listview);
		assertNotNull(row(list, "5003"));
		// Only 5003 was favourited in this test, so 5001 was already in the user's favourites
		// before it started.
		assertNotNull(row(list, "5001"));

		tap(list, row(list, "5001"));
		DieBaoDetailsActivity opened = follow(shadowOf(collected).getNextStartedActivity(), DieBaoDetailsActivity.class);
		favourite = (RadioButton) opened.findViewById(R.id.rb_attention);
		assertTrue(favourite.isChecked());
		favourite.performClick();
		settle();
		// Removing the favourite from a page opened this way closes the page. The collected list
		// then drops the row without the test reloading it.
		assertTrue(opened.isFinishing());
		assertNull(row(list, "5001"));
		assertNotNull(row(list, "5003"));

		@SuppressWarnings("unchecked")
		List<DieBaoInfo> kept = (List<DieBaoInfo>) HttpManager.getInstance().getMyAttentionBrokeData(
				MyApplication.getInstance(), "1001", 1, "").getResultObject();
		assertEquals(1, kept.size());
		assertEquals("5003", kept.get(0).getPostId());
	}
}
