/*
 * Drives the real-name authentication and investor claim screens under Robolectric and checks both
 * what the screens show and what the server keeps. Each test logs in, then either builds a screen
 * directly or follows the Intent the previous screen started. It fills step 1 of the claim form,
 * moves on with btn_next, attaches photos through the album hand-off taken from UserHomePageTest,
 * and submits. Requests are settled after each navigation and each submit, and only then are
 * toasts, finishing flags and server data asserted. The helpers share no state, and each test
 * keeps its screens in local variables.
 */
package com.valsalix.ctdb.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.home.PersonalCenterActivity;
import com.valsalix.ctdb.activity.my.AttcClaimActivity;
import com.valsalix.ctdb.activity.my.AttcClaimInfoActivity;
import com.valsalix.ctdb.activity.my.AttcTermActivity;
import com.valsalix.ctdb.activity.my.HelpAttcActivity;
import com.valsalix.ctdb.activity.my.UserHomePageActivity;
import com.valsalix.ctdb.bean.AttcClaimInfo;
import com.valsalix.ctdb.http.HttpManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Real-name authentication and the investor claim: terms, the two-step form with three photos, the claim's details. */
public class AttcClaimTest extends ServerTest {

	/** Starts the screen the activity just started, and settles its requests. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Takes the Intent the source activity started and checks its target class, then builds
		// the new screen from that same Intent so its extras reach it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup() takes the activity through its lifecycle up to visible, so its views and first
		// requests exist before settle() lets those requests answer.
		T screen = Robolectric.buildActivity(type, next).setup().get();
		settle();
		return screen;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Step 2: the three photo slots, each answered from the album. */
	private static void photos(Activity claim, int count) throws Exception {
		// All three slots contain the same inner img_pic id, so each slot is found by its own id
		// first and then the picture inside it. count fills slots from the front, so photos(claim,
		// 2) leaves img_3 empty.
		int[] slots = { R.id.img_1, R.id.img_2, R.id.img_3 };
		for (int i = 0; i < count; i++) {
			claim.findViewById(slots[i]).findViewById(R.id.img_pic).performClick();
			// Each proof gets its own file name, proof0.png to proof2.png, and pick answers the
			// album request that the click just started.
			UserHomePageTest.pick(claim, UserHomePageTest.picture("proof" + i + ".png"));
		}
	}

	/**
	 * This user follows 1 person at the start (UserHomePageTest expects "关注 1"), so four more
	 * follows give the 5 that the term screen shows and requires.
	 */
	private static void followFourMore() {
		// The first login supplies the token that each attentionUser call sends, and the login is
		// repeated once the four requests are done.
		login("13800000001");
		for (String id : new String[] { "1004", "1005", "1006", "1007" }) {
			HttpManager.getInstance().attentionUser(MyApplication.getInstance(), id,
					MyApplication.getInstance().getUserInfo().getToken());
		}
		login("13800000001");
	}

	@Test
	public void realNameAuthenticationIsSentWithThreePhotosAndShownAsUnderReview() throws Exception {
		followFourMore();
		PersonalCenterActivity me = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		me.findViewById(R.id.pcv_user_authentication).performClick();
		AttcTermActivity term = follow(me, AttcTermActivity.class);
		// The term screen lists the bound phone, the follow count and the eligibility message, and
		// only then is btn_apply tapped.
		assertTrue(texts(term).containsAll(Arrays.asList("13800000001", "5", "您已满足申请条件，可以申请认证")));
		term.findViewById(R.id.btn_apply).performClick();
		AttcClaimActivity claim = follow(term, AttcClaimActivity.class);

		// Step 1 is prefilled with the profile's nickname and phone, and the test types the real
		// name and the 18-character ID number.
		assertEquals("张伟", ((TextView) claim.findViewById(R.id.et_nickname)).getText().toString());
		assertEquals("13800000001", ((TextView) claim.findViewById(R.id.et_phone)).getText().toString());
		type(claim, R.id.et_name, "张伟");
		type(claim, R.id.et_identity_number, "110101199001011234");
		// btn_next switches the same activity to step 2 without starting another one.
		// tv_second_node names the step, and company and job come prefilled from the profile.
		claim.findViewById(R.id.btn_next).performClick();
		assertEquals("认证信息", ((TextView) claim.findViewById(R.id.tv_second_node)).getText().toString());
		assertEquals("启航科技", ((TextView) claim.findViewById(R.id.et_company)).getText().toString());
		assertEquals("产品经理", ((TextView) claim.findViewById(R.id.et_job)).getText().toString());
		photos(claim, 3);
		claim.findViewById(R.id.btn_submit).performClick();
		settle();

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A successful submit finishes both the form and the term screen. The personal center,
		// still alive, then shows the under-review status.
		assertTrue(claim.isFinishing());
		assertTrue(term.isFinishing());
		assertTrue(texts(me).contains("认证中"));
		me.findViewById(R.id.pcv_user_authentication).performClick();
		AttcClaimInfoActivity info = follow(me, AttcClaimInfoActivity.class);
		assertTrue(texts(info).containsAll(Arrays.asList("个人认证", "认证中", "张伟", "13800000001",
				"110101199001011234", "启航科技", "产品经理")));
		// Reads the claim back with type 1 and the claim id now held in the user info. imgurl is
		// JSON array text with one entry per photo, so 3 photos give length 3.
		AttcClaimInfo kept = (AttcClaimInfo) HttpManager.getInstance()
				.attcClaimInfo(MyApplication.getInstance(), 1, MyApplication.getInstance().getUserInfo().getUserClaimId())
				.getResultObject();
		assertEquals("1001", kept.getUserID());
		assertEquals(3, new JSONArray(kept.getImgurl()).length());
	}

	@Test
	public void anInvestorIsClaimedFromItsPageAndTheClaimShownFromMyHomePage() throws Exception {
		// Opens investor 2003's page directly through the investor_id extra instead of through a
		// list.
		login("13800000001");
		Intent open = new Intent(MyApplication.getInstance(), InvestmentPeopleHomeActivity.class)
				.putExtra("investor_id", "2003");
		InvestmentPeopleHomeActivity investor = Robolectric.buildActivity(InvestmentPeopleHomeActivity.class, open)
				.setup().get();
		settle();
		UserHomePageTest.titleRight(investor);
		investor.findViewById(R.id.btn_claim).performClick();
		AttcClaimActivity claim = follow(investor, AttcClaimActivity.class);

		// In an investor claim the name comes from the investor and is disabled, so only the ID
		// number is typed.
		EditText name = (EditText) claim.findViewById(R.id.et_name);
		assertEquals("刘晓峰", name.getText().toString());
		assertFalse(name.isEnabled());
		type(claim, R.id.et_identity_number, "110101198001011234");
		claim.findViewById(R.id.btn_next).performClick();
		// Step 2 carries a different title here, the job is prefilled with the investor's
		// position, and the company field is locked.
		assertEquals("认领信息", ((TextView) claim.findViewById(R.id.tv_second_node)).getText().toString());
		assertEquals("合伙人", ((TextView) claim.findViewById(R.id.et_job)).getText().toString());
		assertFalse(claim.findViewById(R.id.et_company).isEnabled());
		photos(claim, 3);
		claim.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(claim.isFinishing());
		UserHomePageTest.titleRight(investor);
		// After the claim, the same button on the investor page shows the pending state.
		assertEquals("认领中", ((TextView) investor.findViewById(R.id.btn_claim)).getText().toString());

		// A freshly built home page shows the pending claim on btn_investor, and tapping it opens
		// the claim details instead of a new form.
		UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
		settle();
		TextView button = (TextView) home.findViewById(R.id.btn_investor);
		assertEquals("投资人认领审核中", button.getText().toString());
		button.performClick();
		AttcClaimInfoActivity info = follow(home, AttcClaimInfoActivity.class);
		assertTrue(texts(info).containsAll(Arrays.asList("认领投资人", "认领中", "刘晓峰", "110101198001011234",
				"合伙人")));
	}

	@Test
	public void wrongInputsMissingPhotosAndAServerRefusalAreReported() throws Exception {
		login("13800000001");
		// Without the extra follows the user is below five, so btn_apply is disabled and the
		// condition text is shown.
		AttcTermActivity term = Robolectric.buildActivity(AttcTermActivity.class).setup().get();
		assertFalse(term.findViewById(R.id.btn_apply).isEnabled());
		assertTrue(texts(term).contains("绑定手机并关注不少于5人后才能申请认证"));

		// The type extra 1 opens the form directly in personal mode, where name and phone are
		// typed by hand.
		Intent personal = new Intent(MyApplication.getInstance(), AttcClaimActivity.class).putExtra("type", 1);
		AttcClaimActivity claim = Robolectric.buildActivity(AttcClaimActivity.class, personal).setup().get();
		type(claim, R.id.et_name, "张伟");
		type(claim, R.id.et_phone, "12800000001");
		type(claim, R.id.et_identity_number, "110101199001011234");
		// Validation runs on btn_next. The 11-digit phone fails its format check first, then the
		// 14-character ID fails the 18-character rule, and each failure toasts and leaves step 1
		// open.
		claim.findViewById(R.id.btn_next).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(claim, R.id.et_phone, "13800000001");
		type(claim, R.id.et_identity_number, "11010119900101");
		claim.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入18位身份证号", ShadowToast.getTextOfLatestToast());
		type(claim, R.id.et_identity_number, "110101199001011234");
		claim.findViewById(R.id.btn_next).performClick();
		// Only two of the three slots are filled, so the submit is refused on the device and the
		// form stays open.
		photos(claim, 2);
		claim.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("请上传三张证明图片", ShadowToast.getTextOfLatestToast());
		assertFalse(claim.isFinishing());
		// Back from step 2 returns to step 1.
		UserHomePageTest.titleLeft(claim);
		assertTrue(claim.findViewById(R.id.btn_next).isShown());
		assertFalse(claim.isFinishing());

		// Someone who has already claimed an investor is refused by the server.
		login("13800000002");
		// User 13800000002 claims the same investor 2003. The form accepts the input, and the
		// refusal comes back from the server as the failure toast.
		Intent open = new Intent(MyApplication.getInstance(), InvestmentPeopleHomeActivity.class)
				.putExtra("investor_id", "2003");
		InvestmentPeopleHomeActivity investor = Robolectric.buildActivity(InvestmentPeopleHomeActivity.class, open)
				.setup().get();
		settle();
		UserHomePageTest.titleRight(investor);
		investor.findViewById(R.id.btn_claim).performClick();
		AttcClaimActivity second = follow(investor, AttcClaimActivity.class);
		type(second, R.id.et_identity_number, "110101197901010011");
		second.findViewById(R.id.btn_next).performClick();
		photos(second, 3);
		second.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		// After the refusal the form stays open and rlyt_status stays hidden.
		assertEquals(View.GONE, second.findViewById(R.id.rlyt_status).getVisibility());
	}

	@Test
	public void theHelpPagesOpenWithTheirTitles() {
		login("13800000001");
		AttcTermActivity term = Robolectric.buildActivity(AttcTermActivity.class).setup().get();
		// The term screen's right title widget opens the help page with the authentication help
		// title.
		UserHomePageTest.titleRight(term);
		HelpAttcActivity help = follow(term, HelpAttcActivity.class);
		assertTrue(texts(help).contains("认证帮助"));

		Intent personal = new Intent(MyApplication.getInstance(), AttcClaimActivity.class).putExtra("type", 1);
		AttcClaimActivity claim = Robolectric.buildActivity(AttcClaimActivity.class, personal).setup().get();
		type(claim, R.id.et_name, "张伟");
		type(claim, R.id.et_identity_number, "110101199001011234");
		claim.findViewById(R.id.btn_next).performClick();
		// tv_examples on step 2 opens the same HelpAttcActivity, this time with the examples
		// title.
		claim.findViewById(R.id.tv_examples).performClick();
		HelpAttcActivity examples = follow(claim, HelpAttcActivity.class);
		List<String> shown = texts(examples);
		// Passing the shown texts as the message makes a failure print everything the page
		// displayed.
		assertTrue(shown.toString(), shown.contains("证明材料示例"));
	}
}
