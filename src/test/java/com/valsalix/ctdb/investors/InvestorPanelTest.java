/*
 * Tests the operations panel behind the right button in an investor or company title: starting a
 * post about the investor, reporting errors, and editing the personal introduction as its
 * claimant. Each form is continued with InvestorTabTest.start from the page that launched it.
 * submit runs the correction form's checks, which are the same for both pages. corrections reads
 * the server's saved correction records by reflection to confirm what each form sent.
 */
package com.valsalix.ctdb.investors;

import static com.valsalix.ctdb.investors.InvestorPageTest.open;
import static com.valsalix.ctdb.investors.InvestorTabTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.CorrectCompanyErrorActivity;
import com.valsalix.ctdb.activity.details.EditPersonalIntroActivity;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.senddiebao.SendDieBaoActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The panel of an investor's page (title's right button): writing a post, reporting an error, editing the introduction. */
public class InvestorPanelTest extends ServerTest {

	private static void openPanel(Activity page) {
		// img_right is looked up inside titleView1, so the button tapped is the one in the title
		// bar.
		page.findViewById(R.id.titleView1).findViewById(R.id.img_right).performClick();
	}

	@Test
	public void opensThePostFormAboutTheInvestorFromTheirPage() {
		login("13800000001");
		InvestmentPeopleHomeActivity page = open("2003");
		openPanel(page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlyt_investor_operation).getVisibility());
		page.findViewById(R.id.btn_send_diebao).performClick();
		// Choosing an action hides the panel before the form opens. The form's title names the
		// investor and their company.
		assertEquals(View.GONE, page.findViewById(R.id.rlyt_investor_operation).getVisibility());
		SendDieBaoActivity form = start(SendDieBaoActivity.class, page);
		assertTrue(texts(form).contains("点评 刘晓峰·北辰创投"));
	}

	@Test
	public void reportsAnErrorAboutAnInvestorAndAboutACompanyButNotAnEmptyOne() throws Exception {
		login("13800000001");
		InvestmentPeopleHomeActivity investor = open("2003");
		openPanel(investor);
		Button correct = (Button) investor.findViewById(R.id.btn_error_correct);
		// For 13800000001 the investor page labels this button as a supplementary correction, and
		// the company page gives btn_edit_correction the same label.
		assertEquals(investor.getString(R.string.supplementary_error_correction), correct.getText().toString());
		correct.performClick();
		CorrectCompanyErrorActivity form = start(CorrectCompanyErrorActivity.class, investor);
		submit(form, "刘晓峰已经离开北辰创投");

		Intent intent = new Intent(MyApplication.getInstance(), InvestmentCompanyHomeActivity.class);
		intent.putExtra("company_id", "102");
		InvestmentCompanyHomeActivity company = Robolectric.buildActivity(InvestmentCompanyHomeActivity.class, intent)
				.setup().get();
		settle();
		openPanel(company);
		Button button = (Button) company.findViewById(R.id.btn_edit_correction);
		assertEquals(company.getString(R.string.supplementary_error_correction), button.getText().toString());
		button.performClick();
		submit(start(CorrectCompanyErrorActivity.class, company), "北辰创投的官网地址已经变了");

		// Records are kept in submission order: the investor report with type 1 and id 2003, then
		// the company report with type 2 and id 102.
		List<JSONObject> kept = corrections();
		assertEquals(2, kept.size());
		assertEquals("2003", kept.get(0).getString("id"));
		assertEquals("1", kept.get(0).getString("type"));
		assertEquals("刘晓峰已经离开北辰创投", kept.get(0).getString("content"));
		assertEquals("102", kept.get(1).getString("id"));
		assertEquals("2", kept.get(1).getString("type"));
	}

	@Test
	public void anErrorReportSubmittedOfflineLeavesNoLoadingViewOnTheForm() {
		login("13800000001");
		InvestmentPeopleHomeActivity investor = open("2003");
		openPanel(investor);
		investor.findViewById(R.id.btn_error_correct).performClick();
		CorrectCompanyErrorActivity form = start(CorrectCompanyErrorActivity.class, investor);
		// The network goes off after the form is up, so the submit cannot reach the server. The
		// loading overlay must still end hidden.
		network(false);
		((EditText) form.findViewById(R.id.correct_error_edittext)).setText("刘晓峰已经离开北辰创投");
		form.findViewById(R.id.correct_error_submit_btn).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.rlyt_status).getVisibility());
	}

	@Test
	public void theUserWhoClaimedTheInvestorEditsTheIntroduction() {
		login("13800000002");
		InvestmentPeopleHomeActivity page = open("2001");
		openPanel(page);
		// For the claimant of 2001, the claim button reads as claimed, the post button is hidden
		// and the correction button becomes edit-introduction.
		assertEquals(page.getString(R.string.claimed), ((Button) page.findViewById(R.id.btn_claim)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.btn_send_diebao).getVisibility());
		Button edit = (Button) page.findViewById(R.id.btn_error_correct);
		assertEquals(page.getString(R.string.edit_personal_introduce), edit.getText().toString());
		edit.performClick();
		EditPersonalIntroActivity form = start(EditPersonalIntroActivity.class, page);

		EditText text = (EditText) form.findViewById(R.id.edit_personal_intro_edittext);
		View save = form.findViewById(R.id.edit_save_btn);
		assertEquals("二十年消费行业从业经历，投资过多家连锁品牌。", text.getText().toString());
		assertFalse(save.isEnabled());
		text.setText("  "); // blank text is not sent
		assertFalse(save.isEnabled());
		save.performClick();
		settle();
		// A blank save leaves the form open. Opening the page again confirms that the server copy
		// is unchanged.
		assertFalse(form.isFinishing());
		assertTrue(texts(open("2001")).contains("二十年消费行业从业经历，投资过多家连锁品牌。"));

		text.setText("专注消费与连锁品牌投资。");
		save.performClick();
		settle();
		assertTrue(form.isFinishing());
		// A real save closes the form and updates both the page already open and a freshly opened
		// one.
		assertTrue(texts(page).contains("专注消费与连锁品牌投资。"));
		assertTrue(texts(open("2001")).contains("专注消费与连锁品牌投资。"));
	}

	/** Blank text keeps the submit button off; a text is sent, thanked for, and the form closes. */
	private static void submit(CorrectCompanyErrorActivity form, String content) {
		EditText text = (EditText) form.findViewById(R.id.correct_error_edittext);
		View submit = form.findViewById(R.id.correct_error_submit_btn);
		assertFalse(submit.isEnabled());
		text.setText("   ");
		assertFalse(submit.isEnabled());
		text.setText(content);
		submit.performClick();
		settle();
		assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> corrections() throws Exception {
		// Reflection reaches server.store.records, a map from record kind to a list of JSON
		// objects. The list under correction holds what the forms posted, or is null if nothing
		// was posted.
		Field storeField = server.getClass().getDeclaredField("store");
		storeField.setAccessible(true);
		Object store = storeField.get(server);
		Field records = store.getClass().getDeclaredField("records");
		records.setAccessible(true);
		return ((Map<String, List<JSONObject>>) records.get(store)).get("correction");
	}
}
