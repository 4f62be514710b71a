/*
 * Tests RecommendInvestorActivity as reached from SearchActivity: a search for a name with no
 * match, then the recommend button and the Intent it starts. The submit button is enabled only
 * when the name, institution and position are non-empty, and the introduction is optional. kept()
 * reads the recommendations the server recorded, so each submit can be checked against what was
 * stored.
 */
package com.valsalix.ctdb.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.senddiebao.RecommendInvestorActivity;
import com.valsalix.ctdb.activity.senddiebao.SearchActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Recommending an investor the search did not find. */
public class RecommendInvestorTest extends ServerTest {

	/**
	 * Set by openFromAnEmptySearch and used by fill and submit, so each test must open the form
	 * first.
	 */
	private RecommendInvestorActivity form;

	/** Opens the form the way the app does: a search with no result, then its recommend button. */
	private void openFromAnEmptySearch() {
		// Settling after typing the name lets the search answer with no match before
		// btn_recommend_investor is tapped.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("isSend", false))
				.setup().get();
		settle();
		((EditText) search.findViewById(R.id.et_search)).setText("林一鸣");
		settle();
		search.findViewById(R.id.btn_recommend_investor).performClick();
		form = Robolectric.buildActivity(RecommendInvestorActivity.class, shadowOf(search).getNextStartedActivity())
				.setup().get();
	}

	private void fill(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private Button submit() {
		return (Button) form.findViewById(R.id.btn_submit);
	}

	/** What the stand-in server kept of the recommendations. */
	@SuppressWarnings("unchecked")
	private static List<JSONObject> kept() throws Exception {
		// Uses reflection to read the server's store field and then its records map, which is
		// keyed by request kind. When no recommendation was recorded the map has no "recommend"
		// entry and null is returned.
		Field store = server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(server);
		Field records = s.getClass().getDeclaredField("records");
		records.setAccessible(true);
		return ((Map<String, List<JSONObject>>) records.get(s)).get("recommend");
	}

	@Test
	public void theThreeRequiredFieldsEnableTheButtonAndTheServerKeepsTheRecommendation() throws Exception {
		login("13800000001");
		openFromAnEmptySearch();
		assertFalse(submit().isEnabled());
		fill(R.id.et_investor_name, "林一鸣");
		fill(R.id.et_investment_institution, "远山资本");
		assertFalse(submit().isEnabled());
		fill(R.id.et_investor_position, "合伙人");
		assertTrue(submit().isEnabled());
		// Clearing the institution disables the button again, so the check runs on every edit, not
		// only once.
		fill(R.id.et_investment_institution, "");
		assertFalse(submit().isEnabled());
		fill(R.id.et_investment_institution, "远山资本");
		fill(R.id.et_simple_intro, "专注早期硬科技");
		submit().performClick();
		settle();
		assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// The form's fields arrive under the request keys user_id, username, company_name,
		// position and content.
		JSONObject r = kept().get(0);
		assertEquals("1001", r.getString("user_id"));
		assertEquals("林一鸣", r.getString("username"));
		assertEquals("远山资本", r.getString("company_name"));
		assertEquals("合伙人", r.getString("position"));
		assertEquals("专注早期硬科技", r.getString("content"));
	}

	@Test
	public void spacesAloneSendNothingAndARefusalFromTheServerIsShown() throws Exception {
		login("13800000001");
		openFromAnEmptySearch();
		fill(R.id.et_investment_institution, "远山资本");
		fill(R.id.et_investor_position, "合伙人");
		fill(R.id.et_investor_name, "   ");
		// A name of spaces still enables the button, but the submit sends nothing, so kept() stays
		// null.
		assertTrue(submit().isEnabled());
		submit().performClick();
		settle();
		assertEquals(null, kept());

		fill(R.id.et_investor_name, "林一鸣");
		// The replaced token makes the server refuse the request. The failure toast shows, the
		// form stays open, and nothing is recorded.
		MyApplication.getInstance().getUserInfo().setToken("expired-token");
		submit().performClick();
		settle();
		assertEquals(form.getString(R.string.submit_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(null, kept());
	}
}
