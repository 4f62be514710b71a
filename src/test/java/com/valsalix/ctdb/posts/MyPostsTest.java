/*
 * Exercises the current user's post list: its all, published, in-review and rejected tabs, paging
 * that can retry after a failed offline load, and each post's own page for resubmitting a rejected
 * post or deleting one. openMyPosts logs in, builds the list activity and keeps it in mine. list,
 * shown, tab and openPost all read mine, so openMyPosts must run first. Results are checked on
 * screen by the post ids tagged on visible rows, and on the server through HttpManager's
 * single-post fetch.
 */
package com.valsalix.ctdb.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.MySendDieBaoDetailActivity;
import com.valsalix.ctdb.activity.my.MySendDieBaoActivity;
import com.valsalix.ctdb.activity.senddiebao.SendDieBaoActivity;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.http.HttpResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My posts (seed user 1001: 5004 published, 5005 in review, 5006 rejected), their tabs and each post's own page. */
@Config(qualifiers = "h1600dp")
public class MyPostsTest extends ServerTest {

	/**
	 * Null until openMyPosts runs; shared by every helper below.
	 */
	private MySendDieBaoActivity mine;

	private MySendDieBaoActivity openMyPosts() {
		login("13800000001");
		mine = Robolectric.buildActivity(MySendDieBaoActivity.class).setup().get();
		settle();
		return mine;
	}

	/**
	 * Looked up on each call instead of cached, so it reflects the activity's current views.
	 */
	private ListView list() {
		return (ListView) mine.findViewById(R.id.xListView1);
	}

	private List<String> shown() {
		List<String> ids = new ArrayList<String>();
		// Header and footer rows carry no DieBaoInfo tag and are skipped, so the ids come out in
		// on-screen order with only post rows included.
		for (int i = 0; i < list().getChildCount(); i++) {
			Object info = list().getChildAt(i).getTag(R.string.key_tag_info);
			if (info instanceof DieBaoInfo) {
				ids.add(((DieBaoInfo) info).getPostId());
			}
		}
		return ids;
	}

	private void tab(int id) {
		mine.findViewById(id).performClick();
		settle();
	}

	/** Taps the row of this post and brings up the page it opens. */
	private MySendDieBaoDetailActivity openPost(String postId) {
		// shown() lists post rows in child order after the headers, so an id's index plus the
		// header count gives its child index in the ListView.
		int index = shown().indexOf(postId);
		View row = list().getChildAt(list().getHeaderViewsCount() + index);
		list().performItemClick(row, list().getPositionForView(row), 0);
		// The recorded start intent is followed by hand, which also asserts that the post's own
		// page was the screen started.
		return follow(shadowOf(mine).getNextStartedActivity(), MySendDieBaoDetailActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// The inherited settle() runs before the activity is handed back, as in the other helpers.
		settle();
		return activity;
	}

	/**
	 * Reads the post straight from the server with the logged-in user's token, so the check does
	 * not depend on any screen. A login must have happened first.
	 */
	private static HttpResult serverPost(String postId) {
		return HttpManager.getInstance().getContentGet(MyApplication.getInstance(), postId,
				MyApplication.getInstance().getUserInfo().getToken());
	}

	@Test
	public void theTabsShowAllPublishedInReviewAndRejectedPosts() {
		openMyPosts();
		// With no tab chosen, every status is listed, highest id first.
		assertEquals(Arrays.asList("5006", "5005", "5004"), shown());
		tab(R.id.my_send_publish_btn);
		assertEquals(Arrays.asList("5004"), shown());
		tab(R.id.my_send_audit_btn);
		assertEquals(Arrays.asList("5005"), shown());
		tab(R.id.my_send_be_rejected_btn);
		assertEquals(Arrays.asList("5006"), shown());
		assertTrue(texts(list()).contains("约了三次都临时取消，不太尊重创业者的时间。"));
	}

	@Test
	public void aLoadMoreTriedOfflineCanBeTriedAgainOnline() {
		// Adds posts for user 1001 so the list spans more than one page. The 23 expected below is
		// these twenty plus the three seeded posts.
		PostFixtures.publishTwenty("1001", "2002");
		openMyPosts();
		// Taken once before the clicks, so the same footer view is clicked offline and again
		// online.
		View more = list().findViewById(R.id.xlistview_footer_content);
		network(false);
		// This load fails offline. The count of 23 below shows that the second click still started
		// a new load.
		more.performClick();
		network(true);
		more.performClick();
		settle();
		// Counted on the wrapped adapter, so header and footer views are not included.
		assertEquals(23, ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void aRejectedPostIsEditedAndSentAgain() {
		openMyPosts();
		tab(R.id.my_send_be_rejected_btn);
		MySendDieBaoDetailActivity post = openPost("5006");
		assertEquals(View.VISIBLE, post.findViewById(R.id.my_send_header_rlly_be_rejected).getVisibility());
		// A rejected post shows the rejected panel, and the in-review panel stays hidden.
		assertNotEquals(View.VISIBLE, post.findViewById(R.id.my_send_header_rlly_audit).getVisibility());

		post.findViewById(R.id.btn_edit).performClick();
		// The edit button starts the send form with the post's current text already filled in.
		SendDieBaoActivity form = follow(shadowOf(post).getNextStartedActivity(), SendDieBaoActivity.class);
		EditText text = (EditText) form.findViewById(R.id.et_content);
		assertEquals("约了三次都临时取消，不太尊重创业者的时间。", text.getText().toString());
		text.setText("约了三次都临时取消，后来终于见上了，沟通还算顺利。");
		form.findViewById(R.id.img_right).performClick();
		settle();
		assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

		// Checked on the server: the resent post keeps its id and investor, carries the new text,
		// and has status "1".
		DieBaoInfo kept = (DieBaoInfo) serverPost("5006").getResultObject();
		assertEquals("1", kept.getStatus());
		assertEquals("约了三次都临时取消，后来终于见上了，沟通还算顺利。", kept.getContent());
		assertEquals("2010", kept.getInvestorId());
	}

	@Test
	public void aPostDeletedOnItsPageLeavesTheList() {
		openMyPosts();
		MySendDieBaoDetailActivity post = openPost("5005");
		assertEquals(View.VISIBLE, post.findViewById(R.id.my_send_header_rlly_audit).getVisibility());
		assertTrue(texts(post).contains("郑总对支付合规的理解很深，尽调问得非常细。"));

		post.findViewById(R.id.my_send_detail_btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		settle();
		assertTrue(post.isFinishing());
		// The test never reloads mine, so the list must drop the deleted post by itself once the
		// page closes.
		assertEquals(Arrays.asList("5006", "5004"), shown());
		assertNotEquals(10000, serverPost("5005").getStatus());
	}
}
