package com.valsalix.ctdb.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.bean.RegisterInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.bean.YanZhengEntity;
import com.valsalix.ctdb.thread.GetDateThread;

import org.junit.Test;

/** Log-in and registration requests, through GetDateThread, HttpManager and HttpUtils to the stand-in server. */
public class AccountRequestsTest extends ServerTest {

	private HttpResult request(int command, Object... args) {
		final Message[] reply = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = Message.obtain(msg);
			}
		};
		new GetDateThread(handler, command, args).start();
		settle();
		assertEquals(command, reply[0].what);
		return (HttpResult) reply[0].obj;
	}

	@Test
	public void loginReturnsTheUserWithATokenAndAWrongPasswordTheServersMessage() {
		HttpResult ok = request(1, "13800000001", "123456");
		assertEquals(10000, ok.getStatus());
		UserInfo user = (UserInfo) ok.getResultObject();
		assertEquals("1001", user.getUser_id());
		assertFalse(user.getToken().isEmpty());

		HttpResult wrong = request(1, "13800000001", "654321");
		assertNotEquals(10000, wrong.getStatus());
		assertFalse(wrong.getErrorMsg().isEmpty());
	}

	@Test
	public void registeringActivatesWithTheCodeSentAndRefusesAWrongOne() {
		HttpResult sent = request(2, "mobile", "13911112222");
		assertEquals(10000, sent.getStatus());
		String userId = ((YanZhengEntity) sent.getResultObject()).getData().getUser_id();
		String code = server.lastCode("13911112222");
		assertNotNull(code);

		HttpResult refused = request(3, userId, code.equals("000000") ? "111111" : "000000", 0);
		assertNotEquals(10000, refused.getStatus());

		HttpResult activated = request(3, userId, code, 0);
		assertEquals(10000, activated.getStatus());
		assertEquals(userId, ((RegisterInfo) activated.getResultObject()).getUserInfo().getUser_id());
	}
}
