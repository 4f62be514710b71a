// Stand-in for the app's API server: messages — ucenter/message/lists|delete (notices made by the comment,
// support and post endpoints) and the private messages of ucenter/user/receive_private_messages,
// private_messages_list, private_messages and private_messages_detele.
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import apistub.ApiServer.Reply;
import apistub.Store.Notice;
import apistub.Store.Pm;
import apistub.Store.User;

final class MessageApi {
	private MessageApi() {
	}

	static void register(ApiServer srv) {
		final Store s = srv.store;
		final Views v = srv.views;

		// user_id (or sn), page, stoptime → {lists: my notices newest first, total_rows}; marks them all read
		srv.route("ucenter/message/lists", r -> {
			User me = UserApi.self(s, r.first("user_id", "sn"));
			List<Notice> all = new ArrayList<Notice>();
			for (Notice n : s.notices) {
				if (n.toId.equals(me.id)) {
					all.add(n);
				}
			}
			Store.sortDesc(all, NOTICE_TIME);
			JSONArray rows = new JSONArray();
			for (Notice n : Store.pageDesc(all, NOTICE_TIME, r)) {
				rows.put(v.notice(n));
			}
			for (Notice n : all) {
				n.read = true;
			}
			return Views.page(rows, all.size());
		});

		// message_id, sn → deletes one of my notices
		srv.route("ucenter/message/delete", r -> {
			User me = UserApi.viewer(s, r);
			String id = r.first("message_id");
			for (Iterator<Notice> it = s.notices.iterator(); it.hasNext();) {
				Notice n = it.next();
				if (n.id.equals(id)) {
					if (!n.toId.equals(me.id)) {
						throw ApiError.forbidden("只能删除自己的消息");
					}
					it.remove();
					return Reply.ok(null, "删除成功");
				}
			}
			throw ApiError.notFound("消息不存在");
		});

		// send_user_id (the sender's sn or id), receive_user_id, content → {send_message_id, datetime}
		srv.route("ucenter/user/receive_private_messages", r -> {
			User me = UserApi.self(s, r.first("send_user_id", "sn"));
			User to = s.resolve(r.first("receive_user_id"));
			if (to == null) {
				throw ApiError.notFound("收信人不存在");
			}
			if (to == me) {
				throw ApiError.fail("不能给自己发私信");
			}
			String content = r.get("content").trim();
			if (content.isEmpty()) {
				throw ApiError.fail("私信内容不能为空");
			}
			Pm m = new Pm();
			m.id = s.nextId("pm");
			m.fromId = me.id;
			m.toId = to.id;
			m.content = content;
			m.datetime = s.now();
			s.pms.add(m);
			return Reply.ok(Views.obj("send_message_id", m.id, "datetime", Views.time(m.datetime)), "发送成功");
		});

		// send_user_id (me), receive_user_id (the other), stoptime → {lists: the 20 messages before stoptime,
		// oldest first}; marks the shown messages to me read
		srv.route("ucenter/user/private_messages_list", r -> {
			User me = UserApi.self(s, r.first("send_user_id", "sn"));
			User other = s.resolve(r.first("receive_user_id"));
			if (other == null) {
				throw ApiError.notFound("用户不存在");
			}
			List<Pm> all = new ArrayList<Pm>();
			for (Pm m : s.pms) {
				if ((m.fromId.equals(me.id) && m.toId.equals(other.id))
						|| (m.fromId.equals(other.id) && m.toId.equals(me.id))) {
					all.add(m);
				}
			}
			Store.sortDesc(all, PM_TIME);
			List<Pm> page = Store.pageDesc(all, PM_TIME, r);
			Collections.reverse(page);
			JSONArray rows = new JSONArray();
			for (Pm m : page) {
				rows.put(v.pm(m, me));
				if (m.toId.equals(me.id)) {
					m.read = true;
				}
			}
			return Views.page(rows, all.size());
		});

		// user_id (or sn), stoptime → {lists: one row per conversation (its last message), newest first;
		// send_user_id = the other party}
		srv.route("ucenter/user/private_messages", r -> {
			User me = UserApi.self(s, r.first("user_id", "sn"));
			Map<String, Pm> last = new LinkedHashMap<String, Pm>();
			Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
			for (Pm m : s.pms) {
				String other = m.fromId.equals(me.id) ? m.toId : m.toId.equals(me.id) ? m.fromId : null;
				if (other == null) {
					continue;
				}
				Pm cur = last.get(other);
				if (cur == null || m.datetime > cur.datetime) {
					last.put(other, m);
				}
				if (m.toId.equals(me.id) && !m.read) {
					Integer n = unread.get(other);
					unread.put(other, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
				}
			}
			List<Pm> all = new ArrayList<Pm>(last.values());
			Store.sortDesc(all, PM_TIME);
			JSONArray rows = new JSONArray();
			for (Pm m : Store.pageDesc(all, PM_TIME, r)) {
				String otherId = m.fromId.equals(me.id) ? m.toId : m.fromId;
				User other = s.users.get(otherId);
				if (other != null) {
					Integer n = unread.get(otherId);
					rows.put(v.conversation(m, me, other, n == null ? 0 : n.intValue()));
				}
			}
			return Views.page(rows, all.size());
		});

		// send_message_id → deletes the conversation that message belongs to
		srv.route("ucenter/user/private_messages_detele", r -> {
			String id = r.first("send_message_id");
			Pm target = null;
			for (Pm m : s.pms) {
				if (m.id.equals(id)) {
					target = m;
				}
			}
			if (target == null) {
				throw ApiError.notFound("私信不存在");
			}
			for (Iterator<Pm> it = s.pms.iterator(); it.hasNext();) {
				Pm m = it.next();
				if ((m.fromId.equals(target.fromId) && m.toId.equals(target.toId))
						|| (m.fromId.equals(target.toId) && m.toId.equals(target.fromId))) {
					it.remove();
				}
			}
			return Reply.ok(null, "删除成功");
		});
	}

	private static final Store.Timed<Notice> NOTICE_TIME = new Store.Timed<Notice>() {
		@Override
		public long time(Notice n) {
			return n.datetime;
		}
	};

	private static final Store.Timed<Pm> PM_TIME = new Store.Timed<Pm>() {
		@Override
		public long time(Pm m) {
			return m.datetime;
		}
	};
}
