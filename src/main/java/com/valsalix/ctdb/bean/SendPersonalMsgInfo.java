/*
 * Holds one private message as sent or received: sender and receiver ids, the returned message id,
 * time, avatar, content and nickname, plus the int type, status and user_symbol. sendPersonalMsg
 * starts a GetDateThread tagged with code 67 and supplies a Handler for the reply. When a code-67
 * reply arrives, the Handler reads it as an HttpResult, sets status to 0 on server status 10000 or
 * to 2 otherwise, and then reports true or false to the callback.
 */
package com.valsalix.ctdb.bean;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.valsalix.ctdb.activity.details.SendPersonalMessageActivity;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;

import java.io.Serializable;

import org.zyf.utils.StringUtils;

public class SendPersonalMsgInfo implements Serializable{

	private String send_user_id;// 发送IM的用户ID
	private String send_message_id;// 发送IM的返回ID
	private String receive_user_id;// 接收IM的用户ID
	private String datetime;// 发送IM的时间
	private String avatar;// 接收IM的用户的头像
	private String content;// 接收IM的内容
	private String nickname;// 接收IM的用户的昵称
	private int type;// 类型:是否是聊天中我发的
	private int status;// 状态:是否是聊天中我发的 0表示成功，2表示失败
	private int user_symbol;// 接受IM的用户的身份标识

	/**
	 * Key names cover every field except status, plus LISTS and STOPTIME, which have no field
	 * here.
	 */
	public static final String SEND_USER_ID = "send_user_id";
	public static final String SEND_MESSAGE_ID = "send_message_id";
	public static final String RECEIVE_USER_ID = "receive_user_id";
	public static final String DATETIME = "datetime";
	public static final String AVATAR = "avatar";
	public static final String CONTENT = "content";
	public static final String NICKNAME = "nickname";
	public static final String TYPE = "type";
	public static final String USER_SYMBOL = "user_symbol";
	public static final String LISTS = "lists";
	public static final String STOPTIME = "stoptime";
	
	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = StringUtils.isNull(send_user_id);
	}

	public String getSend_message_id() {
		return send_message_id;
	}
	
	public void setSend_message_id(String send_message_id) {
		this.send_message_id = StringUtils.isNull(send_message_id);
	}

	public String getReceive_user_id() {
		return receive_user_id;
	}

	public void setReceive_user_id(String receive_user_id) {
		this.receive_user_id = StringUtils.isNull(receive_user_id);
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = StringUtils.isNull(datetime);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = StringUtils.isNull(avatar);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = StringUtils.isNull(content);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = StringUtils.isNull(nickname);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUser_symbol() {
		return user_symbol;
	}

	public void setUser_symbol(int user_symbol) {
		this.user_symbol = user_symbol;
	}
	/*
	 * 发送私信
	 * String send_user_id,
	 * String receive_user_id, 发送IM用户ID， 接受IM用户ID
	 * String content, 
	 * 接受IM和发送ＩＭ的内容以及会话content为例如：（后台提供）
	 * "试一试喽~","[]asdfasdfasdf"
	 */
	@SuppressLint("HandlerLeak")
	public void sendPersonalMsg(String send_user_id, String receive_user_id,
			String content, final SendPersonalMessageActivity.SendMsgCallBack sendMsgCallBack) {
		// new Handler() without a Looper argument binds to the calling thread's Looper, so this
		// method must run on a thread that has one, such as the main thread. handleMessage then
		// runs on that thread, not on the worker. The ids and content are passed straight to the
		// thread and are not stored in this object's fields, which keep their earlier values.
		new GetDateThread(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 67 is handled; this is the same code handed to GetDateThread, so
				// any other message leaves status and the callback untouched.
				switch (msg.what) {
				case 67: {
					// For code 67, msg.obj must hold an HttpResult; any other type fails this cast
					// with a ClassCastException.
					HttpResult httpResult = (HttpResult) msg.obj;
					// Only the value 10000 counts as success. The status is set before the
					// callback runs, so the callback can call getStatus() and see 0 here or 2 in
					// the else branch.
					if (httpResult.getStatus() == 10000) {
						setStatus(0);
						sendMsgCallBack.sendMsgCallBack(true);
					} else {
						setStatus(2);
						// Any status other than 10000 marks this message with 2 and reports false.
						sendMsgCallBack.sendMsgCallBack(false);
					}
					break;
				}
				default:
					break;
				}
			};

		}, 67, send_user_id,
				receive_user_id, content).start();
	}
}
