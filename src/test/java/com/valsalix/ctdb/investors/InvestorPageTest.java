/*
 * Tests the investor page: profile, score, paged post list, following, rating and the refused
 * paths, each against server data with users logged in through ServerTest.login. open builds the
 * page for an investor_id and settles. It and row are package-visible, so CompanyPageTest and
 * InvestorPanelTest reuse them. firstFollowed asks HttpManager directly for a user's followed
 * investors, so following is confirmed on the server and not only on screen.
 */
package com.valsalix.ctdb.investors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.DieBaoDetailsActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.bean.SendDieBaoInfo;
import com.valsalix.ctdb.http.HttpManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An investor's page: profile, score and the posts about the investor; following and rating from there. */
public class InvestorPageTest extends ServerTest {

	static InvestmentPeopleHomeActivity open(String investorId) {
		Intent intent = new Intent(MyApplication.getInstance(), InvestmentPeopleHomeActivity.class);
		intent.putExtra("investor_id", investorId);
		InvestmentPeopleHomeActivity page = Robolectric.buildActivity(InvestmentPeopleHomeActivity.class, intent)
				.setup().get();
		settle();
		return page;
	}

	@Test
	public void showsTheProfileTheScoreAndEveryPostAboutTheInvestorPageByPage() {
		// Twenty text posts about investor 2001 are created through HttpManager before the page
		// opens. The page then counts 21 in all, more than the 20 its first page holds, so paging
		// can be tested.
		for (int i = 0; i < 20; i++) {
			SendDieBaoInfo post = new SendDieBaoInfo();
			post.setUser_Id("1003");
			post.setInvestorId("2001");
			post.setContent("关于王总的第" + i + "条点评");
			post.setType("text");
			post.setIdentity("1");
			assertEquals(10000, HttpManager.getInstance().sendContentCreate(MyApplication.getInstance(), post).getStatus());
		}
		login("13800000001");
		InvestmentPeopleHomeActivity page = open("2001");

		List<String> shown = texts(page);
		assertTrue(shown.contains("王立新"));
		assertTrue(shown.contains("9.0分"));
		assertTrue(shown.contains("2人评分"));
		assertTrue(shown.contains("已关注"));
		assertTrue(shown.contains("二十年消费行业从业经历，投资过多家连锁品牌。"));
		assertTrue(shown.contains("全部评价(21)"));
		assertTrue(shown.contains("关于王总的第19条点评"));
		ListView list = (ListView) page.findViewById(R.id.investment_people_all_evaluation_list);
		// The list is wrapped with header and footer views, so posts are counted on the wrapped
		// adapter: 20 on the first page, 21 after the footer loads more.
		assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		// the header row opens nothing; a post row opens that post
		list.performItemClick(row(list, 1), 1, 0);
		assertNull(shadowOf(page).getNextStartedActivity());
		// List position 2 holds the first post, which is the newest (number 19), and the details
		// intent carries its index 0 as position.
		list.performItemClick(row(list, 2), 2, 0);
		Intent post = shadowOf(page).getNextStartedActivity();
		assertEquals(DieBaoDetailsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(0, post.getIntExtra("position", -1));
		assertTrue(texts(row(list, 2)).contains("关于王总的第19条点评"));

		// Tapping the footer content loads the next page, which brings the last post.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		assertEquals(21, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void followingFromThePageMarksTheInvestorFollowed() {
		login("13800000007");
		InvestmentPeopleHomeActivity page = open("2003");
		View follow = page.findViewById(R.id.investment_people_add_attention);
		follow.performClick();
		settle();

		assertTrue(texts(page).contains("已关注"));
		assertFalse(follow.isEnabled());
		// Checked on the server: the first investor in user 1007's followed list must be 2003.
		assertEquals("2003", firstFollowed("1007").getUserId());
	}

	@Test
	public void aMemberWhoLogsInWhileThePageIsOpenSeesItReloadedAndCanFollowFromIt() {
		// The page opens for a user who already follows 2001, so follow is disabled. A different
		// member then logs in through the login screen while the page stays open. The page must
		// reload with the status overlay hidden, the follow label back and the button enabled.
		login("13800000001");
		InvestmentPeopleHomeActivity page = open("2001");
		View follow = page.findViewById(R.id.investment_people_add_attention);
		assertFalse(follow.isEnabled());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_edittext)).setText("13800000007");
		((EditText) login.findViewById(R.id.login_password_edittext)).setText("123456");
		login.findViewById(R.id.login_login_btn).performClick();
		settle();

		assertEquals(View.GONE, page.findViewById(R.id.rlyt_status).getVisibility());
		assertTrue(texts(page).contains(page.getString(R.string.add_attention)));
		assertTrue(follow.isEnabled());
		follow.performClick();
		settle();
		assertEquals("2001", firstFollowed("1007").getUserId());
	}

	@Test
	public void followingBeforeTheInvestorHasLoadedMarksTheInvestorFollowed() {
		login("13800000007");
		// The network is off while the page opens, so the investor never loads. Following after
		// the network is back must still reach the server and change the label.
		network(false);
		InvestmentPeopleHomeActivity page = open("2003");
		network(true);
		page.findViewById(R.id.investment_people_add_attention).performClick();
		settle();
		assertTrue(texts(page).contains("已关注"));
		assertEquals("2003", firstFollowed("1007").getUserId());
	}

	@Test
	public void ratingChangesTheAverageAndTheCountAndTheScoreIsGivenOnce() {
		login("13800000007");
		InvestmentPeopleHomeActivity page = open("2003");
		// 2003 starts at 6.0 from one score. Ending at 7.0 from two after a 4-star rating means
		// the stars counted as 8: (6 + 8) / 2 = 7.0.
		assertTrue(texts(page).contains("6.0分"));
		assertTrue(texts(page).contains("1人评分"));

		View score = page.findViewById(R.id.score_give_rlly);
		score.performClick();
		((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ratingbar)).setRating(4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		settle();

		List<String> shown = texts(page);
		assertTrue(shown.contains("7.0分"));
		assertTrue(shown.contains("2人评分"));
		assertTrue(shown.contains("你的评分："));
		assertFalse(score.isEnabled());

		// A freshly opened page shows the stored score and keeps rating disabled, so each user
		// scores an investor once.
		InvestmentPeopleHomeActivity again = open("2003");
		shown = texts(again);
		assertTrue(shown.contains("7.0分"));
		assertTrue(shown.contains("2人评分"));
		assertTrue(shown.contains("你的评分："));
		assertFalse(again.findViewById(R.id.score_give_rlly).isEnabled());
	}

	@Test
	public void refusedAndFailingPaths() {
		// logged out: scoring and following lead to the login screen
		InvestmentPeopleHomeActivity page = open("2003");
		// Logged out, both the score view and the follow view start LoginActivity.
		page.findViewById(R.id.score_give_rlly).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.investment_people_add_attention).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// no stars given: refused, the dialog stays
		login("13800000007");
		page = open("2003");
		page.findViewById(R.id.score_give_rlly).performClick();
		// Confirming with no stars shows the please-give-score toast and leaves the dialog
		// showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		assertEquals(page.getString(R.string.please_give_score), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// an investor the server does not know: the page says so and closes
		page = open("2999");
		assertEquals(page.getString(R.string.failure_please_try), ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	/** The view of a list position on screen. */
	static View row(ListView list, int position) {
		// getChildAt counts only the visible children, so the first visible position is
		// subtracted. A position that is off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static InvestorInfo firstFollowed(String userId) {
		@SuppressWarnings("unchecked")
		List<InvestorInfo> l = (List<InvestorInfo>) HttpManager.getInstance().getMyAttentionInvestorList(
				MyApplication.getInstance(), userId, null).getResultObject();
		// Throws if the user follows no one, because the first entry is taken unchecked.
		return l.get(0);
	}
}
