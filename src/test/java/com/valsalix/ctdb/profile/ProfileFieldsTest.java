package com.valsalix.ctdb.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.ChangeNicknameActivity;
import com.valsalix.ctdb.activity.details.EditPersonalIntroActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Nickname, company and position from ChangeNicknameActivity; an investor's introduction from EditPersonalIntroActivity. */
public class ProfileFieldsTest extends ServerTest {

	private static ChangeNicknameActivity change(String value, int updateType, String typed) {
		Intent intent = new Intent(MyApplication.getInstance(), ChangeNicknameActivity.class)
				.putExtra("nickname", value).putExtra("updateType", updateType);
		ChangeNicknameActivity screen = Robolectric.buildActivity(ChangeNicknameActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.change_nickname_textview)).setText(typed);
		screen.findViewById(R.id.change_nickname_confirm_btn).performClick();
		settle();
		return screen;
	}

	private static UserInfo kept(String userId) {
		return (UserInfo) HttpManager.getInstance().getTaInfo(MyApplication.getInstance(), userId, "").getResultObject();
	}

	@Test
	public void nicknameCompanyAndPositionAreChangedOnTheServer() {
		login("13800000001");
		assertTrue(change("张伟", 0, "张小伟").isFinishing());
		assertTrue(change("启航科技", 1, "远山资本").isFinishing());
		assertTrue(change("产品经理", 2, "投资经理").isFinishing());

		UserInfo kept = kept("1001");
		assertEquals("张小伟", kept.getNickName());
		assertEquals("远山资本", kept.getCompany());
		assertEquals("投资经理", kept.getPosition());
		UserInfo mine = MyApplication.getInstance().getUserInfo();
		assertEquals("张小伟", mine.getNickName());
		assertEquals("远山资本", mine.getCompany());
		assertEquals("投资经理", mine.getPosition());
	}

	@Test
	public void anEmptyValueIsRefusedAndATakenNicknameKeepsTheScreenOpen() {
		login("13800000001");
		ChangeNicknameActivity empty = change("张伟", 0, "   ");
		assertFalse(empty.isFinishing());
		((EditText) empty.findViewById(R.id.change_nickname_textview)).setText("");
		assertFalse(empty.findViewById(R.id.change_nickname_confirm_btn).isEnabled());

		ChangeNicknameActivity taken = change("张伟", 0, "王立新");
		assertFalse(taken.isFinishing());
		assertEquals("昵称已被使用，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("张伟", kept("1001").getNickName());
	}

	@Test
	public void theClaimingUserEditsTheInvestorsIntroductionFromTheInvestorPage() {
		login("13800000002");
		Intent open = new Intent(MyApplication.getInstance(), InvestmentPeopleHomeActivity.class)
				.putExtra("investor_id", "2001");
		InvestmentPeopleHomeActivity investor = Robolectric.buildActivity(InvestmentPeopleHomeActivity.class, open)
				.setup().get();
		settle();
		UserHomePageTest.titleRight(investor);
		investor.findViewById(R.id.btn_error_correct).performClick();
		Intent started = shadowOf(investor).getNextStartedActivity();
		assertEquals(EditPersonalIntroActivity.class.getName(), started.getComponent().getClassName());

		EditPersonalIntroActivity edit = Robolectric.buildActivity(EditPersonalIntroActivity.class, started).setup()
				.get();
		View save = edit.findViewById(R.id.edit_save_btn);
		EditText text = (EditText) edit.findViewById(R.id.edit_personal_intro_edittext);
		String before = kept("2001").getIntroduce();
		assertEquals(before, text.getText().toString());
		assertFalse(save.isEnabled());
		text.setText("  ");
		assertFalse(save.isEnabled());
		save.performClick();
		settle();
		assertFalse(edit.isFinishing());
		assertEquals(before, kept("2001").getIntroduce());

		text.setText("专注消费与企业服务的早期投资。");
		assertTrue(save.isEnabled());
		save.performClick();
		settle();
		assertTrue(edit.isFinishing());
		assertEquals("专注消费与企业服务的早期投资。", kept("2001").getIntroduce());
		assertTrue(texts(investor).contains("专注消费与企业服务的早期投资。"));
	}
}
