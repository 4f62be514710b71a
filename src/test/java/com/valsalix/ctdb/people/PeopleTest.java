/*
 * Tests other users' pages, followed users and the add screen, fans, and recent visitors. Its
 * static helpers (open, rows, rowText, name, text) are shared with NewsTest. rows builds each row
 * through the adapter's getView rather than reading laid-out children, so it also covers rows that
 * are off screen. follows and ids read the server's lists, so a test can confirm what a tap
 * stored.
 */
package com.valsalix.ctdb.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.AddAttentionTAActivity;
import com.valsalix.ctdb.activity.details.SendPersonalMessageActivity;
import com.valsalix.ctdb.activity.details.TAHomePageActivity;
import com.valsalix.ctdb.activity.home.FindActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.my.MyAttentionTaActivity;
import com.valsalix.ctdb.activity.my.MyFansActivity;
import com.valsalix.ctdb.activity.my.RecentVisitMeActivity;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.posts.PostFixtures;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Others' pages, the users I follow, my fans and my recent visitors. */
public class PeopleTest extends ServerTest {

	/**
	 * setup() runs the activity up to resumed; settle then lets the loads it started finish before
	 * the caller looks.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	private static TAHomePageActivity taPage(String userId) {
		return open(TAHomePageActivity.class,
				new Intent(MyApplication.getInstance(), TAHomePageActivity.class).putExtra("user_id", userId));
	}

	/** The row views of a list (headers and footer left out), as its adapter builds them. */
	static List<View> rows(ListView list) {
		List<View> out = new ArrayList<View>();
		// The adapter count includes headers and footers, so the loop starts after the headers and
		// stops before the footers. A null convertView makes getView build a fresh row each time.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	static String rowText(View row) {
		// Joining with "|" lets a single contains or endsWith check search all the texts of one
		// row.
		return String.join("|", texts(row));
	}

	static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user ids of a list reply. */
	private static List<String> ids(HttpResult r) {
		List<String> ids = new ArrayList<String>();
		// Each element is cast to UserInfo; a reply holding another type fails here with
		// ClassCastException.
		for (Object u : (ArrayList<?>) r.getResultObject()) {
			ids.add(((UserInfo) u).getUser_id());
		}
		return ids;
	}

	/** The ids of the users a user follows, as the server lists them (newest first). */
	private static List<String> follows(String userId) {
		return ids(HttpManager.getInstance().getMyAttentionUserList(MyApplication.getInstance(), userId, null));
	}

	@Test
	public void othersPageShowsProfileAndPostsPagedWithTotalFollowsOpensChatAndRecordsTheVisit() {
		// Twenty posts added to the user's two existing ones give the total of 22 shown in the
		// page header.
		PostFixtures.publishTwenty("1003", "2002");
		login("13800000001");
		TAHomePageActivity page = taPage("1003");
		assertEquals("王芳", text(page, R.id.tv_user_name));
		assertTrue(text(page, R.id.tv_ta_all_evaluation).endsWith("(22)"));
		assertEquals("已关注", text(page, R.id.tv_add_attention));
		ListView list = (ListView) page.findViewById(R.id.ta_home_page_list);
		List<View> rows = rows(list);
		// The first page holds 20 posts, newest first; the footer click loads the remaining two.
		assertEquals(20, rows.size());
		assertTrue(rowText(rows.get(0)).contains("陈总第19次沟通"));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		rows = rows(list);
		assertEquals(22, rows.size());
		assertTrue(rowText(rows.get(21)).contains("刘总看项目非常专业"));

		page = taPage("1004");
		// Opening user 1004's page records 1001 as that user's newest visitor.
		assertEquals("1001", ids(HttpManager.getInstance().recentVisitMeList(MyApplication.getInstance(), "1004", null)).get(0));
		page.findViewById(R.id.tv_add_attention).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", text(page, R.id.tv_add_attention));
		// Once followed, the button shows the followed label and is disabled.
		assertFalse(page.findViewById(R.id.tv_add_attention).isEnabled());
		assertEquals("1004", follows("1001").get(0));

		page.findViewById(R.id.tv_send_personal_msg).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(SendPersonalMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1004", chat.getStringExtra("id"));
		assertEquals("刘洋", chat.getStringExtra("name"));
	}

	@Test
	public void othersPageSendsALoggedOutUserToLoginAndClosesOnAnUnknownUser() {
		// No login here: both buttons must send the user to the login screen, and no visit is
		// recorded.
		TAHomePageActivity page = taPage("1003");
		assertEquals("王芳", text(page, R.id.tv_user_name));
		for (int button : new int[] {R.id.tv_add_attention, R.id.tv_send_personal_msg}) {
			page.findViewById(button).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(ids(HttpManager.getInstance().recentVisitMeList(MyApplication.getInstance(), "1003", null)).isEmpty());

		// An unknown user id shows the retry toast and closes the page.
		page = taPage("9999");
		assertEquals(MyApplication.getInstance().getString(R.string.failure_please_try), ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void followingBeforeTheProfileHasLoadedMarksTheUserFollowed() {
		login("13800000001");
		// Offline while opening, so the profile never loads. The follow is pressed after the
		// network returns and must still mark the user followed.
		network(false);
		TAHomePageActivity page = taPage("1004");
		network(true);
		page.findViewById(R.id.tv_add_attention).performClick();
		settle();
		assertEquals("已关注", text(page, R.id.tv_add_attention));
		assertEquals("1004", follows("1001").get(0));
	}

	@Test
	public void followedUsersNewestFirstLongPressUnfollowsAndAnAddedUserGoesOnTop() {
		// The first argument is the followed user and the second the follower, so 1001 ends up
		// following 1005 and 1006 as well as 1003.
		HttpManager.getInstance().attentionUser(MyApplication.getInstance(), "1005", "1001");
		HttpManager.getInstance().attentionUser(MyApplication.getInstance(), "1006", "1001");
		login("13800000001");
		MyAttentionTaActivity screen = open(MyAttentionTaActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.my_attention_ta_list);
		List<View> rows = rows(list);
		assertEquals(3, rows.size());
		assertEquals("杨帆", name(rows.get(0)));
		assertEquals("陈静", name(rows.get(1)));
		assertEquals("王芳", name(rows.get(2)));

		int position = list.getHeaderViewsCount() + 1;
		// Long-pressing the middle row unfollows 1005, leaving 1006 and 1003 in that order on
		// screen and on the server.
		list.getOnItemLongClickListener().onItemLongClick(list, rows.get(1), position, position);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_attention).performClick();
		settle();
		rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("杨帆", name(rows.get(0)));
		assertEquals("王芳", name(rows.get(1)));
		assertEquals(java.util.Arrays.asList("1006", "1003"), follows("1001"));

		screen.findViewById(R.id.img_right).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddAttentionTAActivity.class.getName(), intent.getComponent().getClassName());
		AddAttentionTAActivity add = open(AddAttentionTAActivity.class, intent);
		ListView candidates = (ListView) add.findViewById(R.id.my_fans_list);
		View zhao = null;
		for (View row : rows(candidates)) {
			// A user who is already followed must not appear among the candidates.
			assertFalse(name(row).equals("杨帆"));
			if (name(row).equals("赵磊")) {
				zhao = row;
			}
		}
		((CheckBox) zhao.findViewById(R.id.cb_attention_fans)).performClick();
		// If no candidate row matched, zhao stays null and the click above throws.
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// img_left closes the add screen, and the followed-users screen must already show the new
		// user on top without being reopened.
		add.findViewById(R.id.img_left).performClick();
		assertTrue(add.isFinishing());
		assertEquals("赵磊", name(rows(list).get(0)));
		assertEquals("1007", follows("1001").get(0));
	}

	@Test
	public void aRecommendedUserCheckedOfflineLeavesNoLoadingViewOnTop() {
		login("13800000001");
		AddAttentionTAActivity add = open(AddAttentionTAActivity.class, new Intent());
		network(false);
		// The first candidate's follow box is checked while offline.
		rows((ListView) add.findViewById(R.id.my_fans_list)).get(0).findViewById(R.id.cb_attention_fans).performClick();
		settle();
		// The failed request must not leave the loading overlay showing.
		assertEquals(View.GONE, add.findViewById(R.id.rlyt_status).getVisibility());
	}

	@Test
	public void anUnfollowConfirmedOfflineKeepsTheRow() {
		login("13800000001");
		MyAttentionTaActivity screen = open(MyAttentionTaActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.my_attention_ta_list);
		network(false);
		int position = list.getHeaderViewsCount();
		list.getOnItemLongClickListener().onItemLongClick(list, rows(list).get(0), position, position);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_attention).performClick();
		settle();
		// Offline, the confirmed unfollow fails, so the single row and the server follow both
		// remain.
		assertEquals(1, rows(list).size());
		assertEquals("1003", follows("1001").get(0));
	}

	@Test
	public void myFansNewestFirstAndAFansRowOpensTheirPage() {
		login("13800000001");
		MyFansActivity screen = open(MyFansActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.my_fans_list);
		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("刘洋", name(rows.get(0)));
		// A fan who is not followed back shows the follow label; a fan already followed shows the
		// followed label.
		assertEquals("+ 关注", ((TextView) rows.get(0).findViewById(R.id.cb_attention_fans)).getText().toString());
		assertEquals("王芳", name(rows.get(1)));
		assertEquals("已关注", ((TextView) rows.get(1).findViewById(R.id.cb_attention_fans)).getText().toString());

		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(rows.get(1), position, position);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(TAHomePageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1003", page.getStringExtra("user_id"));
	}

	@Test
	public void recentVisitorsNewestFirstOneIsFollowedBackAndTheFindTabShowsThem() {
		// Each getTaInfo call records a page visit. The two calls, made in this order, leave two
		// visitors, with the later one listed first.
		HttpManager.getInstance().getTaInfo(MyApplication.getInstance(), "1001", "1003");
		HttpManager.getInstance().getTaInfo(MyApplication.getInstance(), "1001", "1005");
		login("13800000001");
		RecentVisitMeActivity screen = open(RecentVisitMeActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.my_fans_list);
		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("陈静", name(rows.get(0)));
		assertTrue(rowText(rows.get(0)).endsWith("来访"));
		assertEquals("王芳", name(rows.get(1)));
		CheckBox follow = (CheckBox) rows.get(0).findViewById(R.id.cb_attention_visit_me);
		assertEquals("+ 关注", follow.getText().toString());
		assertEquals("已关注", ((TextView) rows.get(1).findViewById(R.id.cb_attention_visit_me)).getText().toString());
		// Following a visitor from its row changes the box label and puts that user first on the
		// server's follow list.
		follow.performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", follow.getText().toString());
		assertEquals("1005", follows("1001").get(0));

		// The Find tab shows the newest visitor's name and an entry for each of the two visitors.
		FindActivity find = open(FindActivity.class, new Intent());
		assertEquals("陈静", text(find, R.id.tv_recent_visit_me));
		assertEquals(2, ((android.view.ViewGroup) find.findViewById(R.id.llyt_recent_visit)).getChildCount());
	}

	@Test
	public void listsOfAUserWithNoFollowsFansOrVisitorsSaySo() {
		login("13800000007");
		// screens and tips are parallel arrays: index i pairs a screen with the empty text it must
		// show.
		Class<?>[] screens = {MyAttentionTaActivity.class, MyFansActivity.class, RecentVisitMeActivity.class};
		int[] tips = {R.string.no_attention_ta, R.string.no_fans, R.string.no_recent_visit_me};
		for (int i = 0; i < screens.length; i++) {
			// asSubclass turns the wildcard class into one open() accepts, and fails if the class
			// is not an Activity.
			Activity screen = open(screens[i].asSubclass(Activity.class), new Intent());
			assertTrue(texts(screen).contains(screen.getString(tips[i])));
		}
	}
}
