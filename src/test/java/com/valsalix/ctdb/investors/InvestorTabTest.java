/*
 * Tests the investor tab and its add screen under Robolectric against the server that ServerTest
 * provides. Each test logs in, builds the screen, calls settle() so pending loads finish, then
 * checks visible texts and the intents the screen started. The follow and followed helpers call
 * HttpManager directly: follow sets up state before a screen opens, and followed confirms
 * afterwards what the server stored, so each UI check is paired with a server check. rowShowing
 * and start are package-visible helpers; start takes the next intent an activity started, checks
 * its target and builds that screen from it.
 */
package com.valsalix.ctdb.investors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.AddAttentionInvestorActivity;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.home.InvestorActivity;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The Investor tab: the investors I follow, unfollowing one, and following more from the add screen. */
public class InvestorTabTest extends ServerTest {

	@Test
	public void showsTheInvestorsIFollowNewestFirstAndARowOpensTheInvestorsPage() {
		// Login must come first because the follow helper reads the token of the logged-in user.
		login("13800000001");
		// Following investor 2005 through the server adds a second followed investor. Because the
		// list is newest first, this one is expected above the investor the account already
		// follows.
		follow("2005");
		InvestorActivity tab = Robolectric.buildActivity(InvestorActivity.class).setup().get();
		// settle lets the load started during setup() finish before any text is read.
		settle();

		List<String> shown = texts(tab);
		// indexOf gives -1 for a missing name, so the test first proves presence; only then is the
		// order comparison on the next line meaningful.
		assertTrue(shown.indexOf("周文博") >= 0);
		assertTrue(shown.indexOf("周文博") < shown.indexOf("王立新"));
		assertTrue(shown.contains("青禾资本·创始合伙人"));
		tab.onLoadMore(); // the page after the last follow time holds nothing more
		settle();
		// The texts must be equal before and after load-more, so a load that appended or repeated
		// rows would fail here.
		assertEquals(shown, texts(tab));

		ListView list = (ListView) tab.findViewById(R.id.my_attention_investor_list);
		// The clicked row is expected to carry investor id 2005, the follow added above.
		list.performItemClick(InvestorPageTest.row(list, 1), 1, 0);
		// The shadow hands back the intent the click started; if nothing was started it returns
		// null, and the next line fails on it.
		Intent opened = shadowOf(tab).getNextStartedActivity();
		assertEquals(InvestmentPeopleHomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2005", opened.getStringExtra("investor_id"));
	}

	@Test
	public void longPressAndConfirmUnfollowsTheInvestor() {
		// This account starts with exactly one followed investor: after the unfollow the server
		// list is empty, and the offline test still sees size 1.
		login("13800000001");
		InvestorActivity tab = Robolectric.buildActivity(InvestorActivity.class).setup().get();
		settle();
		ListView list = (ListView) tab.findViewById(R.id.my_attention_investor_list);
		// The long-click listener is called directly, and the dialog it opens is then read through
		// ShadowDialog.getLatestDialog.
		list.getOnItemLongClickListener().onItemLongClick(list, InvestorPageTest.row(list, 1), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_attention).performClick();
		settle();

		assertFalse(texts(tab).contains("王立新"));
		// With the only follow removed, the screen falls back to its empty-state text, and the
		// server list must be empty too.
		assertTrue(texts(tab).contains(tab.getString(R.string.no_attention_investor)));
		assertTrue(followed().isEmpty());
	}

	@Test
	public void anUnfollowWithoutNetworkKeepsTheInvestorListed() {
		login("13800000001");
		InvestorActivity tab = Robolectric.buildActivity(InvestorActivity.class).setup().get();
		settle();
		// The network goes off only after the first load, so the row is on screen but the unfollow
		// request fails.
		network(false);
		ListView list = (ListView) tab.findViewById(R.id.my_attention_investor_list);
		list.getOnItemLongClickListener().onItemLongClick(list, InvestorPageTest.row(list, 1), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_attention).performClick();
		settle();

		// The network is restored before followed(), because that check makes its own server call.
		network(true);
		assertTrue(texts(tab).contains("王立新"));
		assertEquals(1, followed().size());
	}

	@Test
	public void theAddScreenListsInvestorsNotFollowedAndAFollowGoesToTheTopOfMyList() {
		login("13800000001");
		InvestorActivity tab = Robolectric.buildActivity(InvestorActivity.class).setup().get();
		settle();
		// img_right starts the add screen; start() checks the intent's target before building the
		// screen from it.
		tab.findViewById(R.id.img_right).performClick();
		AddAttentionInvestorActivity add = start(AddAttentionInvestorActivity.class, tab);
		settle();

		List<String> shown = texts(add);
		// An investor who is already followed must not be offered as a candidate.
		assertFalse(shown.contains("王立新"));
		assertTrue(shown.contains("刘晓峰"));
		ListView list = (ListView) add.findViewById(R.id.my_fans_list);
		// rowShowing searches only laid-out children, so the row must be on screen.
		View row = rowShowing(list, "刘晓峰");
		row.findViewById(R.id.cb_attention_fans).performClick();
		settle();
		// The clicked row itself must switch to the followed label once the request settles.
		assertTrue(texts(row).contains(add.getString(R.string.has_been_attention)));

		// Pressing back on the add screen returns to the same tab instance. The tab must then list
		// the new follow without being rebuilt.
		add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		shown = texts(tab);
		// The new follow must be present and above the older one, since the list is newest first.
		assertTrue(shown.indexOf("刘晓峰") >= 0 && shown.indexOf("刘晓峰") < shown.indexOf("王立新"));
		assertTrue(shown.contains("北辰创投·合伙人"));
		// The server list is newest first, so its first entry must be the just-followed investor
		// 2003.
		assertEquals("2003", followed().get(0).getUserId());

		// the new row's company name opens that company's page
		TextView company = (TextView) rowShowing((ListView) tab.findViewById(R.id.my_attention_investor_list), "刘晓峰")
				.findViewById(R.id.tv_company_relate);
		((Spanned) company.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(company);
		// start reads the intent that the span's click started from the tab, not from the add
		// screen.
		InvestmentCompanyHomeActivity page = start(InvestmentCompanyHomeActivity.class, tab);
		settle();
		assertTrue(texts(page).contains("北辰创业投资有限公司"));
	}

	/**
	 * Aborts the test at setup unless the reply status is 10000, so a failed follow cannot pass
	 * for a UI problem later.
	 */
	private static void follow(String investorId) {
		HttpResult r = HttpManager.getInstance().attentionInvestor(MyApplication.getInstance(),
				MyApplication.getInstance().getUserInfo().getToken(), investorId);
		assertEquals(10000, r.getStatus());
	}

	/**
	 * getResultObject is untyped, so the list cast is unchecked; a reply of another type fails
	 * with ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<InvestorInfo> followed() {
		HttpResult r = HttpManager.getInstance().getMyAttentionInvestorList(MyApplication.getInstance(),
				MyApplication.getInstance().getUserInfo().getUser_id(), null);
		return (ArrayList<InvestorInfo>) r.getResultObject();
	}

	/**
	 * Only children currently laid out are checked, so a row scrolled out of view is not found. A
	 * missing row fails the test with the text it looked for.
	 */
	static View rowShowing(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * T ties the returned activity to the expected class, so callers get the screen type without
	 * casting.
	 */
	static <T extends Activity> T start(Class<T> screen, Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
