/*
 * Drives the search screen under Robolectric against the server that ServerTest provides. Each
 * test opens the screen the way a user does, through the home screen's Find tab, then types into
 * its box, reads the rows rendered by the list's wrapped adapter, and taps rows to check the
 * intent each one starts. open() must run first, because it sets the search field that every other
 * helper reads. Browse mode covers matches, highlighting, the empty view, recent searches and
 * suggestion labels; send mode covers the cached companies and investor search.
 */
package com.valsalix.ctdb.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.home.HomeMainActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.senddiebao.RecommendInvestorActivity;
import com.valsalix.ctdb.activity.senddiebao.SearchActivity;
import com.valsalix.ctdb.db.SQLiteManager;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.LabelView;
import com.valsalix.ctdb.view.SearchRecordAddView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The search screen: browse mode from the Find tab's box, send mode from its "write" button. */
public class SearchTest extends ServerTest {

	/**
	 * Set by open(); type(), list(), rowsAdapter(), rows(), tapRow() and labels() all read it, so
	 * a test must call open() before any of them.
	 */
	private SearchActivity search;

	/** Opens the search from the Find tab: its search box (browse mode) or its "write" button (send mode). */
	private SearchActivity open(boolean isSend) throws Exception {
		// The whole home screen is built so that the Find tab is hosted as in the app; settle()
		// follows this and every other step that may start work, before any view is read.
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		settle();
		// The hosted tab activities are reached through HomeMainActivity's private field manager,
		// read by reflection; renaming that field breaks every test that opens the search.
		Field manager = HomeMainActivity.class.getDeclaredField("manager");
		manager.setAccessible(true);
		// rb_find is the id under which the Find tab's activity is registered with the
		// LocalActivityManager.
		Activity find = ((LocalActivityManager) manager.get(home)).getActivity("rb_find");
		// isSend picks the button: btn_send_diebao leads to send mode and rlyt_search to browse
		// mode. The mode travels in the intent the click starts, so the search is built from that
		// intent.
		find.findViewById(isSend ? R.id.btn_send_diebao : R.id.rlyt_search).performClick();
		// The Find tab runs inside the home screen, so the intent it starts is read from the
		// application's shadow rather than from an activity's shadow.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		settle();
		return search;
	}

	/**
	 * Setting the text alone starts a search, as the tests below rely on; settle() comes before
	 * any rows are read.
	 */
	private void type(String text) {
		((EditText) search.findViewById(R.id.et_search)).setText(text);
		settle();
	}

	private XListView list() {
		return (XListView) search.findViewById(R.id.xListView1);
	}

	/**
	 * The list wraps its row adapter in a HeaderViewListAdapter because of its pull header and
	 * footer; the wrapped adapter's indices start at 0 without the header.
	 */
	private BaseAdapter rowsAdapter() {
		return (BaseAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	/** The texts of each row the list's adapter shows. */
	private List<String> rows() {
		// Each row is rendered afresh with getView and flattened by texts() into its visible
		// strings joined with "|". A row that opens a section therefore reads as "section
		// label|name", while later rows in the same section read as the name only.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rowsAdapter().getCount(); i++) {
			out.add(String.join("|", texts(rowsAdapter().getView(i, null, list()))));
		}
		return out;
	}

	/** Taps the row at the adapter's index i, as the list reports a tap (its pull header comes first). */
	private Intent tapRow(int i) {
		// List positions count header views first, so with one pull header the adapter index 1
		// becomes list position 2.
		list().performItemClick(null, i + list().getHeaderViewsCount(), 0);
		// Returns null when the tap starts nothing, as happens for the footer below the recent
		// searches.
		return shadowOf(search).getNextStartedActivity();
	}

	/**
	 * In send mode this view is absent, so this returns null there, as the last test checks.
	 */
	private SearchRecordAddView labels() {
		return (SearchRecordAddView) search.findViewById(R.id.lily_add);
	}

	@Test
	public void typingShowsMatchesHighlightedAndAReplyForOlderTextIsDropped() throws Exception {
		open(false);
		// Two company matches come back: only the first row carries the section label, so the
		// label is drawn once per section.
		type("资本");
		assertEquals(Arrays.asList("投资机构|青禾资本", "星河资本"), rows());
		TextView name = (TextView) rowsAdapter().getView(1, null, list()).findViewById(R.id.tv_content);
		// The highlight sits on the typed text: in the second row's four-character name the match
		// starts at character 2, and exactly one colour span lies on it.
		ForegroundColorSpan[] marks = ((Spanned) name.getText()).getSpans(0, 4, ForegroundColorSpan.class);
		assertEquals(1, marks.length);
		assertEquals(2, ((Spanned) name.getText()).getSpanStart(marks[0]));
		// A reply for a query other than the current text is fed straight into the screen's
		// handler. The rows stay unchanged, so a reply is applied only when it matches the text
		// typed now.
		new GetDateThread(search.getHttpHandler(), 33, "陈").start(); // the reply to earlier text, arriving late
		settle();
		assertEquals(Arrays.asList("投资机构|青禾资本", "星河资本"), rows());

		// Typing that same text afterwards does list the investor, so the earlier reply was
		// dropped for being stale, not for its content.
		type("陈");
		assertEquals(Arrays.asList("投资人|陈思远"), rows());
	}

	@Test
	public void noMatchShowsTheEmptyViewWhoseButtonRecommendsAnInvestor() throws Exception {
		open(false);
		// A query with no match makes the status view visible and shows the no-result text.
		type("没有这个人");
		View status = search.findViewById(R.id.rlyt_status);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertTrue(texts(status).contains(search.getString(R.string.no_any_search_result)));
		type("也没有这个人");
		// After a second miss the status view still has a single child, so the empty view is not
		// added again on each search.
		assertEquals(1, ((ViewGroup) status).getChildCount());
		// While logged out, the recommend button leads to login; after login() the same button
		// opens the recommend form.
		status.findViewById(R.id.btn_recommend_investor).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		login("13800000001");
		status.findViewById(R.id.btn_recommend_investor).performClick();
		assertEquals(RecommendInvestorActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		type("陈");
		// A query that has matches hides the status view again.
		assertEquals(View.GONE, status.getVisibility());
	}

	@Test
	public void aTappedResultOpensItsPageAndStaysInTheRecentSearchesUntilCleared() throws Exception {
		open(false);
		View clear = search.findViewById(R.id.history_record_clear_btn);
		// The clear button stays hidden while there are no recent searches.
		assertEquals(View.GONE, clear.getVisibility());
		type("资本");
		// A tap both opens the page, with its id and name extras, and records the search. Index 1
		// is the second company row.
		Intent company = tapRow(1);
		assertEquals(InvestmentCompanyHomeActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("105", company.getStringExtra("company_id"));
		assertEquals("星河资本", company.getStringExtra("company_name"));
		type("陈");
		Intent investor = tapRow(0);
		assertEquals(InvestmentPeopleHomeActivity.class.getName(), investor.getComponent().getClassName());
		assertEquals("2002", investor.getStringExtra("investor_id"));

		// An empty box shows the recent searches in place of results; the first row carries the
		// history label.
		type("");
		List<String> history = rows();
		assertEquals(2, history.size());
		assertTrue(history.get(0).startsWith(search.getString(R.string.search_history_record) + "|"));
		// The test does not fix the order of the two records, so star finds the company record: 0
		// if the first row ends with the company's name, else 1. The investor record is then at 1
		// - star.
		int star = history.get(0).endsWith("星河资本") ? 0 : 1;
		assertTrue(history.get(1 - star).endsWith("陈思远"));
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertEquals("105", tapRow(star).getStringExtra("company_id"));
		assertEquals("2002", tapRow(1 - star).getStringExtra("investor_id"));
		// Index 2 lies past the two records, on the footer, and starts nothing.
		assertNull(tapRow(2)); // the footer under the records

		// Clearing asks for confirmation. The dialog's right button confirms, which empties both
		// the list and the records stored by SQLiteManager.
		clear.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertEquals(0, rowsAdapter().getCount());
		assertEquals(0, SQLiteManager.getInstance().getSearchRecord().size());
	}

	@Test
	public void theSuggestionLabelsComeFromTheServerAndOpenTheirPages() throws Exception {
		open(false);
		// Browse mode shows twelve labels from the server when it opens; the loop below checks
		// that six of them open investor pages and the rest open company pages.
		assertEquals(12, labels().getChildCount());
		int investors = 0;
		for (int i = 0; i < labels().getChildCount(); i++) {
			LabelView label = (LabelView) labels().getChildAt(i);
			label.textView.performClick();
			Intent opened = shadowOf(search).getNextStartedActivity();
			// The kind of page opened tells the two label kinds apart: investor labels pass
			// investor_name and an id starting with 20, company labels pass company_name and an id
			// starting with 10.
			if (opened.getComponent().getClassName().equals(InvestmentPeopleHomeActivity.class.getName())) {
				investors++;
				assertEquals(label.getTextValue(), opened.getStringExtra("investor_name"));
				assertTrue(opened.getStringExtra("investor_id").startsWith("20"));
			} else {
				assertEquals(label.getTextValue(), opened.getStringExtra("company_name"));
				assertTrue(opened.getStringExtra("company_id").startsWith("10"));
			}
		}
		assertEquals(6, investors);
	}

	@Test
	public void sendModeOffersTheCachedCompaniesAndSearchesInvestorsByNameOrCompany() throws Exception {
		// settle() runs before and after the manual onCreate so that the company cache is filled
		// before open(true) lists it.
		settle();
		MyApplication.getInstance().onCreate(); // the app starting while the server is up (it fills the cache)
		settle();
		open(true);
		// Six cached companies are listed. Each row shows a company and its boss, with the
		// company's other investors in a nested grid.
		assertEquals(6, rowsAdapter().getCount());
		View firstRow = rowsAdapter().getView(0, null, list());
		assertEquals(Arrays.asList("青禾资本", "王立新"), texts(firstRow));
		GridView others = (GridView) firstRow.findViewById(R.id.gridView1);
		View cell = others.getAdapter().getView(0, null, others);
		assertEquals(Arrays.asList("陈思远"), texts(cell));
		// The boss area takes its own clicks apart from the row; while logged out it leads to
		// login.
		firstRow.findViewById(R.id.yt_company_boss).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		login("13800000001");
		firstRow.findViewById(R.id.yt_company_boss).performClick();
		assertEquals("2001", shadowOf(search).getNextStartedActivity().getStringExtra("investor_id"));
		others.performItemClick(cell, 0, 0);
		assertEquals("2002", shadowOf(search).getNextStartedActivity().getStringExtra("investor_id"));
		// A tap on the row itself, outside the boss area and the grid, starts nothing in send
		// mode; position 1 is the first row after the header.
		list().performItemClick(firstRow, 1, 0);
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		// In send mode a query matches investors by name or by company, so typing a company name
		// lists both of its investors.
		type("青禾");
		assertEquals(Arrays.asList("投资人|王立新", "陈思远"), rows());
		Intent picked = tapRow(1);
		assertEquals(InvestmentPeopleHomeActivity.class.getName(), picked.getComponent().getClassName());
		assertEquals("2002", picked.getStringExtra("investor_id"));

		// An empty box in send mode goes back to the six cached companies, not to a recent-search
		// list.
		type("");
		assertEquals(6, rowsAdapter().getCount());
		// Even after a search and an emptied box, send mode has no suggestion labels.
		type("北辰");
		type("");
		assertNull(labels());
	}
}
