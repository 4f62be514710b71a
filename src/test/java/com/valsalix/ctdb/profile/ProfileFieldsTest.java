/*
 * Exercises ChangeNicknameActivity, a single-field editor whose updateType extra selects the
 * nickname (0), the company (1) or the position (2). Each case types a value, confirms, and
 * settles, then reads the result back both from the server through getTaInfo and from the app's
 * in-memory user info.
 */
package com.valsalix.ctdb.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.details.ChangeNicknameActivity;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Nickname, company and position from ChangeNicknameActivity. */
public class ProfileFieldsTest extends ServerTest {

	/**
	 * The "nickname" extra carries the current value of whichever field is being edited, company
	 * and position included. change always taps confirm, so callers use isFinishing to tell an
	 * accepted value from a refused one.
	 */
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
		// Reads the stored profile of userId with an empty second argument, the same way
		// UserHomePageTest does.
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
		// Three spaces count as empty, so confirming leaves the screen open. Clearing the text
		// entirely disables the confirm button.
		ChangeNicknameActivity empty = change("张伟", 0, "   ");
		assertFalse(empty.isFinishing());
		((EditText) empty.findViewById(R.id.change_nickname_textview)).setText("");
		assertFalse(empty.findViewById(R.id.change_nickname_confirm_btn).isEnabled());

		// "王立新" is another member's nickname. The server refuses it, the screen stays open with
		// the toast, and 1001 keeps "张伟".
		ChangeNicknameActivity taken = change("张伟", 0, "王立新");
		assertFalse(taken.isFinishing());
		assertEquals("昵称已被使用，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("张伟", kept("1001").getNickName());
	}
}
