/*
 * Checks the Find tab as the home screen hosts it, against the server's seeded feed of seven
 * posts. openFindTab() builds the home screen and takes the tab's FindActivity out of its private
 * LocalActivityManager field by reflection. rows() reads the list held by the adapter wrapped
 * under the pull header and footer. Posts are created and deleted directly through HttpManager
 * before or between loads; the tests then refresh or tap the load-more footer to see the change.
 */
package com.valsalix.ctdb.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.LocalActivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.home.FindActivity;
import com.valsalix.ctdb.activity.home.HomeMainActivity;
import com.valsalix.ctdb.adapter.FindListAdapter;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.SendDieBaoInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.listview.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Find tab as the home screen shows it: the feed from the server, refresh, paging, an empty feed. */
public class FindTabTest extends ServerTest {

	/**
	 * Kept as the controller, not the activity, so the last test can drive the home screen's
	 * lifecycle.
	 */
	private ActivityController<HomeMainActivity> home;
	private FindActivity find;

	private FindActivity openFindTab() throws Exception {
		home = Robolectric.buildActivity(HomeMainActivity.class).setup();
		settle();
		Field manager = HomeMainActivity.class.getDeclaredField("manager");
		manager.setAccessible(true);
		find = (FindActivity) ((LocalActivityManager) manager.get(home.get())).getActivity("rb_find");
		return find;
	}

	private XListView list() {
		return (XListView) find.findViewById(R.id.xListView1);
	}

	private ArrayList<DieBaoInfo> rows() {
		// Reads the adapter's own list rather than rendered views, so content and datetime can be
		// compared directly.
		return ((FindListAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).getList();
	}

	/** Publishes a post about investor 2001 as seed user 1003, as the post form sends it. */
	private static void publish(String content) {
		SendDieBaoInfo info = new SendDieBaoInfo();
		info.setUser_Id("1003");
		info.setInvestorId("2001");
		info.setContent(content);
		info.setType("text");
		info.setIdentity("1");
		// Posts straight to the server, and the test requires the returned status 10000.
		assertEquals(10000, HttpManager.getInstance().sendContentCreate(MyApplication.getInstance(), info).getStatus());
	}

	private static void assertNewestFirst(ArrayList<DieBaoInfo> rows) {
		for (int i = 1; i < rows.size(); i++) {
			// The comparison is strict, so two adjacent posts with the same datetime also fail the
			// check.
			assertTrue(Long.valueOf(rows.get(i - 1).getDatetime()) > Long.valueOf(rows.get(i).getDatetime()));
		}
	}

	@Test
	public void opensWithTheServersPostsNewestFirstAndRefreshShowsAPostMadeSince() throws Exception {
		// One new post plus the seven seeded gives eight rows, with the new one first.
		publish("今天刚听完这位投资人的路演点评");
		openFindTab();
		ArrayList<DieBaoInfo> rows = rows();
		assertEquals(8, rows.size());
		assertEquals("今天刚听完这位投资人的路演点评", rows.get(0).getContent());
		assertNewestFirst(rows);

		publish("刷新之后应该排在最前面的新爆料");
		// onRefresh is called directly rather than through a pull gesture; the later post then
		// leads the nine rows.
		find.onRefresh();
		settle();
		assertEquals(9, rows().size());
		assertEquals("刷新之后应该排在最前面的新爆料", rows().get(0).getContent());
	}

	@Test
	public void loadMorePagesBackByDatetimeUntilTheFeedEnds() throws Exception {
		// 25 new posts plus the seven seeded make 32, and the first page holds 20.
		for (int i = 0; i < 25; i++) {
			publish("第" + i + "条爆料内容");
		}
		openFindTab();
		assertEquals(20, rows().size());

		// The first page holds posts 24 down to 5, so row 20 is post 4; this page brings the
		// remaining 12, which completes the feed.
		list().findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		ArrayList<DieBaoInfo> rows = rows();
		assertEquals(32, rows.size());
		assertEquals("第4条爆料内容", rows.get(20).getContent());
		assertNewestFirst(rows);

		// A further tap finds nothing older: the count stays at 32 and the footer is hidden.
		list().findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		assertEquals(32, rows().size());
		assertEquals(View.GONE, list().findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void aFirstStartWithoutNetworkShowsNoPostsAndTheLoadMoreFooterThenLoadsNothing() throws Exception {
		// Offline at start, the tab opens with no rows; going online and tapping load more still
		// adds none.
		network(false);
		openFindTab();
		assertEquals(0, rows().size());

		network(true);
		list().findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		assertEquals(0, rows().size());
	}

	/** Each post of the seeded feed deleted by its author. */
	private static void deleteTheFeed() {
		// Each entry is a login phone followed by the ids of that user's posts; logging in gives
		// the token each deletion needs. Together the entries cover all seven seeded posts.
		String[][] postsByAuthor = {{"13800000001", "5004"}, {"13800000002", "5009"}, {"13800000003", "5001", "5008"},
				{"13800000004", "5002"}, {"13800000005", "5003"}, {"13800000006", "5007"}};
		for (String[] author : postsByAuthor) {
			UserInfo user = (UserInfo) HttpManager.getInstance().getLogin(MyApplication.getInstance(), author[0], "123456")
					.getResultObject();
			for (int i = 1; i < author.length; i++) {
				assertEquals(10000, HttpManager.getInstance().deleteMySendStatus(MyApplication.getInstance(), author[i],
						user.getToken()).getStatus());
			}
		}
	}

	@Test
	public void anEmptyFeedShowsTheEmptyViewUntilAPullDownBringsPosts() throws Exception {
		// With every seeded post deleted the feed is empty, so the status view shows the error
		// text; a refresh after one new post hides it again.
		deleteTheFeed();
		openFindTab();
		RelativeLayout status = (RelativeLayout) find.findViewById(R.id.rlyt_status);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertTrue(texts(status).contains(find.getString(R.string.all_error)));

		publish("空空的首页终于有了第一条爆料");
		find.onRefresh();
		settle();
		assertEquals(1, rows().size());
		assertEquals(View.GONE, status.getVisibility());
	}

	@Test
	public void closingHomeClosesTheFindTabItHosts() throws Exception {
		openFindTab();
		// Destroying the home screen must also destroy the tab activity it hosts.
		home.pause().stop().destroy();
		assertTrue(find.isDestroyed());
	}
}
