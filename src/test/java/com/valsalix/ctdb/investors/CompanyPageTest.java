/*
 * Tests the investment company page against the server's sample companies. It covers what company
 * 101 shows, how the website and investor rows react to taps, how the page is reached from an
 * investor page, and editing the introduction as a logged-in claimant. open builds the page with
 * company_id and an empty company_name and settles before returning the controller. Navigation
 * continues through InvestorTabTest.start and the InvestorPageTest helpers.
 */
package com.valsalix.ctdb.investors;

import static com.valsalix.ctdb.investors.InvestorTabTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.EditCompanyIntroActivity;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A company's page: its details and investors, how it is reached, and editing its introduction. */
public class CompanyPageTest extends ServerTest {

	private static ActivityController<InvestmentCompanyHomeActivity> open(String companyId) {
		Intent intent = new Intent(MyApplication.getInstance(), InvestmentCompanyHomeActivity.class);
		intent.putExtra("company_id", companyId);
		// The name extra is empty, so the company name checked later has to come from the loaded
		// data.
		intent.putExtra("company_name", "");
		ActivityController<InvestmentCompanyHomeActivity> c = Robolectric.buildActivity(
				InvestmentCompanyHomeActivity.class, intent).setup();
		settle();
		return c;
	}

	@Test
	public void showsTheCompanyAndItsInvestorsAndAnInvestorOpensTheirPage() {
		InvestmentCompanyHomeActivity page = open("101").get();
		List<String> shown = texts(page);
		assertTrue(shown.contains("青禾资本"));
		assertTrue(shown.contains("青禾资本管理有限公司"));
		assertTrue(shown.contains("http://www.qinghe-capital.example"));
		assertTrue(shown.contains("企业服务、消费升级"));
		assertTrue(shown.contains("天使轮、A轮"));
		assertTrue(shown.contains("专注早期投资的机构，关注企业服务和消费升级，陪伴创业者从零到一。"));
		assertTrue(shown.contains("王立新"));
		assertTrue(shown.contains("投资总监"));

		// The website row opens its URL with ACTION_VIEW rather than with an activity of the app.
		page.findViewById(R.id.investment_company_website_click).performClick();
		Intent site = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.qinghe-capital.example", site.getDataString());

		LinearLayout investors = (LinearLayout) page.findViewById(R.id.investment_company_layout);
		// Company 101 lists two investors, and tapping the second row must open investor 2002 by
		// investor_id.
		assertEquals(2, investors.getChildCount());
		investors.getChildAt(1).performClick();
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(InvestmentPeopleHomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2002", opened.getStringExtra("investor_id"));
	}

	@Test
	public void isReachedFromAnInvestorsPageAndFromThePostRowsThere() {
		// There are two routes to the same company: the company line on investor 2003's page, and
		// the last clickable span in the name of the post row at list position 2.
		InvestmentPeopleHomeActivity investor = InvestorPageTest.open("2003");
		investor.findViewById(R.id.investment_people_genera_company).performClick();
		InvestmentCompanyHomeActivity company = start(InvestmentCompanyHomeActivity.class, investor);
		settle();
		assertTrue(texts(company).contains("北辰创业投资有限公司"));

		ListView list = (ListView) investor.findViewById(R.id.investment_people_all_evaluation_list);
		TextView name = (TextView) InvestorPageTest.row(list, 2).findViewById(R.id.tv_name);
		ClickableSpan[] links = ((Spanned) name.getText()).getSpans(0, name.length(), ClickableSpan.class);
		links[links.length - 1].onClick(name);
		company = start(InvestmentCompanyHomeActivity.class, investor);
		settle();
		assertTrue(texts(company).contains("北辰创业投资有限公司"));
	}

	@Test
	public void theInvestorWhoClaimedAMemberEditsTheIntroductionAndThePageShowsIt() {
		// Logged in as 13800000002, the title's right button shows the edit-introduction label
		// instead of the correction label seen by other users.
		login("13800000002");
		ActivityController<InvestmentCompanyHomeActivity> controller = open("101");
		InvestmentCompanyHomeActivity page = controller.get();
		page.findViewById(R.id.img_right).performClick();
		Button edit = (Button) page.findViewById(R.id.btn_edit_correction);
		assertEquals(page.getString(R.string.edit_company_introduce), edit.getText().toString());
		edit.performClick();
		EditCompanyIntroActivity editor = start(EditCompanyIntroActivity.class, page);

		EditText website = (EditText) editor.findViewById(R.id.edit_company_website);
		View save = editor.findViewById(R.id.btn_save);
		assertEquals("http://www.qinghe-capital.example", website.getText().toString());
		// Save stays disabled while the form matches the loaded data and while the stage is empty.
		// It is enabled only after all four fields hold new text.
		assertFalse(save.isEnabled());
		((EditText) editor.findViewById(R.id.edit_company_stage)).setText("");
		assertFalse(save.isEnabled());
		((EditText) editor.findViewById(R.id.edit_company_stage)).setText("A轮、B轮");
		website.setText("http://www.qinghe.example");
		((EditText) editor.findViewById(R.id.edit_company_filed)).setText("企业服务");
		((EditText) editor.findViewById(R.id.edit_company_intro)).setText("新的机构介绍。");
		assertTrue(save.isEnabled());
		save.performClick();
		settle();
		assertEquals(editor.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());

		// The edit must appear once the page comes back to the foreground, so the controller is
		// cycled through pause, stop, restart and resume before the texts are read.
		controller.pause().stop().restart().resume();
		settle();
		List<String> shown = texts(page);
		assertTrue(shown.contains("http://www.qinghe.example"));
		assertTrue(shown.contains("企业服务"));
		assertTrue(shown.contains("A轮、B轮"));
		assertTrue(shown.contains("新的机构介绍。"));
	}

	@Test
	public void loggedOutTheEditButtonLeadsToLoginAndAnUnknownCompanyShowsTheErrorView() {
		InvestmentCompanyHomeActivity page = open("101").get();
		page.findViewById(R.id.img_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// The server does not know 999, so the status overlay becomes visible with the generic
		// error text.
		page = open("999").get();
		View status = page.findViewById(R.id.rlyt_status);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertTrue(texts(status).contains(page.getString(R.string.all_error)));
	}
}
