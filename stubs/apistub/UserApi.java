// Stand-in for the app's API server: people — ucenter/user/* (profiles of users and investors, visits,
// profile edits, follows of users and investors and their lists, grades, verification and investor claims,
// investor recommendations, address book) and ucenter/database/update.
package apistub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import apistub.ApiServer.Reply;
import apistub.Store.Claim;
import apistub.Store.User;

final class UserApi {
	private UserApi() {
	}

	static void register(ApiServer srv) {
		final Store s = srv.store;
		final Views v = srv.views;

		// user_id = whose page; viewer = sn, else from_user_id. Viewing someone else records a visit.
		srv.route("ucenter/user/info", r -> {
			User target = s.resolve(r.first("user_id"));
			if (target == null) {
				throw ApiError.notFound("用户不存在");
			}
			User viewer = s.resolve(r.first("sn"));
			if (viewer == null) {
				viewer = s.resolve(r.first("from_user_id"));
			}
			if (viewer != null && viewer != target) {
				s.recordVisit(viewer, target);
			}
			return Reply.ok(v.userInfo(target, viewer), "获取成功");
		});

		// user_id, companyname, position (non-empty ones are set) → the user with its token
		srv.route("ucenter/database/update", r -> {
			User u = self(s, r.first("user_id"));
			if (!u.active) {
				throw ApiError.fail("账号未激活");
			}
			String company = r.first("companyname");
			String position = r.first("position");
			if (!company.isEmpty()) {
				u.company = company;
			}
			if (!position.isEmpty()) {
				u.position = position;
			}
			s.login(u);
			return Reply.ok(v.loginUser(u), "资料保存成功");
		});

		// user_id, nickname → {nickname}
		srv.route("ucenter/user/set_nickname", r -> {
			User u = self(s, r.first("user_id"));
			String nickname = checkNickname(s, u, r.first("nickname"));
			u.nickname = nickname;
			return Reply.ok(Views.obj("nickname", nickname), "昵称修改成功");
		});

		// user_id, nickname, myintro, companyname, position, sex (1/2), age, tag (JSON array text); non-empty ones are set
		srv.route("ucenter/user/updateinfo", r -> {
			User u = self(s, r.first("user_id"));
			String nickname = r.first("nickname");
			String sex = r.first("sex");
			String tag = r.first("tag");
			if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) {
				throw ApiError.fail("性别参数错误");
			}
			if (!tag.isEmpty()) {
				try {
					new JSONArray(tag);
				} catch (JSONException e) {
					throw ApiError.fail("标签格式错误");
				}
			}
			if (!nickname.isEmpty() && !nickname.equals(u.nickname)) {
				u.nickname = checkNickname(s, u, nickname);
			}
			String intro = r.first("myintro");
			String company = r.first("companyname");
			String position = r.first("position");
			String age = r.first("age");
			if (!intro.isEmpty()) {
				u.presentation = intro;
			}
			if (!company.isEmpty()) {
				u.company = company;
			}
			if (!position.isEmpty()) {
				u.position = position;
			}
			if (!sex.isEmpty()) {
				u.sex = sex;
			}
			if (!age.isEmpty()) {
				u.age = age;
			}
			if (!tag.isEmpty()) {
				u.tag = tag;
			}
			return Reply.ok(v.userInfo(u, u), "资料修改成功");
		});

		// user_id (an investor, or a user), myintro
		srv.route("ucenter/user/edit_presentation", r -> {
			User u = s.resolve(r.first("user_id"));
			if (u == null) {
				throw ApiError.notFound("用户不存在");
			}
			String text = r.first("myintro");
			if (text.isEmpty()) {
				throw ApiError.fail("简介不能为空");
			}
			u.presentation = text;
			return Reply.ok(Views.obj("presentation", text), "简介修改成功");
		});

		// sn (the follower), user_id (the investor)
		srv.route("ucenter/user/attinvestors", r -> {
			User me = viewer(s, r);
			User inv = investorOf(s, r.first("user_id"));
			LinkedHashMap<String, Long> m = Store.relation(s.investorFollows, me.id);
			if (!m.containsKey(inv.id)) {
				m.put(inv.id, Long.valueOf(s.now()));
			}
			return Reply.ok(null, "关注成功");
		});

		srv.route("ucenter/user/cancelinvestors", r -> {
			User me = viewer(s, r);
			User inv = investorOf(s, r.first("user_id"));
			LinkedHashMap<String, Long> m = s.investorFollows.get(me.id);
			if (m != null) {
				m.remove(inv.id);
			}
			return Reply.ok(null, "已取消关注");
		});

		// user_id, stoptime (follow time of the last row) → {lists: investors with stoptime}
		srv.route("ucenter/user/investorslist", r -> {
			User me = self(s, r.first("user_id"));
			List<Map.Entry<String, Long>> all = Store.entriesDesc(s.investorFollows.get(me.id));
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, Long> e : Store.pageDesc(all, Store.ENTRY_TIME, r)) {
				User inv = s.users.get(e.getKey());
				if (inv != null) {
					JSONObject o = v.investorLite(inv);
					Views.put(o, "stoptime", Views.time(e.getValue().longValue()));
					rows.put(o);
				}
			}
			return Views.page(rows, all.size());
		});

		// user_id = the user to follow, sn = the follower
		srv.route("ucenter/user/attentionuser", r -> {
			User me = viewer(s, r);
			User target = s.resolve(r.first("user_id"));
			if (target == null) {
				throw ApiError.notFound("用户不存在");
			}
			if (target == me) {
				throw ApiError.fail("不能关注自己");
			}
			LinkedHashMap<String, Long> m = Store.relation(s.userFollows, me.id);
			if (!m.containsKey(target.id)) {
				m.put(target.id, Long.valueOf(s.now()));
			}
			return Reply.ok(null, "关注成功");
		});

		srv.route("ucenter/user/canceluser", r -> {
			User me = viewer(s, r);
			User target = s.resolve(r.first("user_id"));
			if (target == null) {
				throw ApiError.notFound("用户不存在");
			}
			LinkedHashMap<String, Long> m = s.userFollows.get(me.id);
			if (m != null) {
				m.remove(target.id);
			}
			return Reply.ok(null, "已取消关注");
		});

		// sn, stoptime → {lists: followed users (profile fields + company_avatar + datetime = follow time)}
		srv.route("ucenter/user/attentionuserlist", r -> {
			User me = self(s, r.first("sn"));
			List<Map.Entry<String, Long>> all = Store.entriesDesc(s.userFollows.get(me.id));
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, Long> e : Store.pageDesc(all, Store.ENTRY_TIME, r)) {
				User u = s.users.get(e.getKey());
				if (u != null) {
					JSONObject o = v.userInfo(u, me);
					Views.put(o, "company_avatar", "");
					Views.put(o, "datetime", Views.time(e.getValue().longValue()));
					rows.put(o);
				}
			}
			return Views.page(rows, all.size());
		});

		// sn, stoptime → {lists: users following me, datetime = follow time, is_attention_user = I follow back}
		srv.route("ucenter/user/myfanslist", r -> {
			User me = self(s, r.first("sn"));
			List<Map.Entry<String, Long>> all = Store.entriesDesc(s.fansOf(me.id));
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, Long> e : Store.pageDesc(all, Store.ENTRY_TIME, r)) {
				User u = s.users.get(e.getKey());
				if (u != null) {
					rows.put(v.userLite(u, me, e.getValue().longValue()));
				}
			}
			return Views.page(rows, all.size());
		});

		// sn, page → {lists: users the caller does not follow yet (newest accounts first)}
		srv.route("ucenter/user/getalluser", r -> {
			User me = s.resolve(r.first("sn"));
			List<User> all = new ArrayList<User>();
			for (User u : s.users.values()) {
				if (u.active && !u.investor && u != me && !s.followsUser(me, u)) {
					all.add(u);
				}
			}
			Store.sortDesc(all, USER_CREATED);
			JSONArray rows = new JSONArray();
			for (User u : Store.pageDesc(all, USER_CREATED, r)) {
				rows.put(v.userLite(u, me, u.created));
			}
			return Views.page(rows, all.size());
		});

		// sn, page → {lists: investors the caller does not follow yet}
		srv.route("ucenter/user/getallinvestors", r -> {
			User me = s.resolve(r.first("sn"));
			List<User> all = new ArrayList<User>();
			for (User u : s.users.values()) {
				if (u.investor && !s.followsInvestor(me, u)) {
					all.add(u);
				}
			}
			JSONArray rows = new JSONArray();
			for (User u : Store.pageDesc(all, USER_CREATED, r)) {
				rows.put(v.investorLite(u));
			}
			return Views.page(rows, all.size());
		});

		// sn, stoptime → {lists: who visited me, newest first, datetime = last visit}
		srv.route("ucenter/user/visitrecord", r -> {
			User me = self(s, r.first("sn"));
			List<Map.Entry<String, Long>> all = Store.entriesDesc(s.visits.get(me.id));
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, Long> e : Store.pageDesc(all, Store.ENTRY_TIME, r)) {
				User u = s.users.get(e.getKey());
				if (u != null) {
					rows.put(v.userLite(u, me, e.getValue().longValue()));
				}
			}
			return Views.page(rows, all.size());
		});

		// user_id = investor, from_user_id = the rater, amount 1..10 → {grade: new average, score_count}
		srv.route("ucenter/user/grade", r -> {
			User inv = investorOf(s, r.first("user_id"));
			User me = s.resolve(r.first("from_user_id"));
			if (me == null) {
				throw ApiError.notLogin();
			}
			int amount;
			try {
				amount = Integer.parseInt(r.first("amount"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (amount < 1 || amount > 10) {
				throw ApiError.fail("请给出评分");
			}
			LinkedHashMap<String, Integer> g = s.grades.get(inv.id);
			if (g == null) {
				g = new LinkedHashMap<String, Integer>();
				s.grades.put(inv.id, g);
			}
			g.put(me.id, Integer.valueOf(amount));
			return Reply.ok(Views.obj("grade", Integer.valueOf(Views.average(g)), "score_count",
					String.valueOf(g.size())), "评分成功，感谢您的评价");
		});

		// user_id (self), nickname, mobile, username, identity_card, company_name, position, imgurl → {user_claim_id}
		srv.route("ucenter/user/user_claim", r -> {
			User me = self(s, r.first("user_id"));
			if (me.userSymbol == 1) {
				throw ApiError.fail("您已通过认证");
			}
			if (me.userSymbol == 2) {
				throw ApiError.fail("您的认证申请正在审核中");
			}
			Claim c = newClaim(s, r, 1, me.id, me.id);
			me.userSymbol = 2;
			me.userClaimId = c.id;
			return Reply.ok(Views.obj("user_claim_id", c.id), "认证申请已提交");
		});

		// user_id = investor, from_user_id = the claimant, ... → {investors_claim_id}
		srv.route("ucenter/user/investors_claim", r -> {
			User inv = investorOf(s, r.first("user_id"));
			User me = s.resolve(r.first("from_user_id"));
			if (me == null) {
				throw ApiError.notLogin();
			}
			if (inv.claimStatus == 1) {
				throw ApiError.fail("该投资人已被认领");
			}
			if (inv.claimStatus == 2) {
				throw ApiError.fail("该投资人正在认领审核中");
			}
			if (s.ownClaimState(me) != 0) {
				throw ApiError.fail("您已认领过投资人");
			}
			Claim c = newClaim(s, r, 2, inv.id, me.id);
			inv.claimStatus = 2;
			inv.claimId = c.id;
			inv.claimUserId = me.id;
			me.investorsClaimId = c.id;
			return Reply.ok(Views.obj("investors_claim_id", c.id), "认领申请已提交");
		});

		// user_claim_id → the verification claim
		srv.route("ucenter/user/user_info", r -> v.claim(claimOf(s, r.first("user_claim_id"), 1)));

		// investors_claim_id → the investor claim
		srv.route("ucenter/user/investors_info", r -> v.claim(claimOf(s, r.first("investors_claim_id"), 2)));

		// sn, username, company_name, position, content → stored
		srv.route("ucenter/user/recommend_investors", r -> {
			User me = viewer(s, r);
			String name = r.first("username");
			if (name.isEmpty()) {
				throw ApiError.fail("请填写投资人姓名");
			}
			s.record("recommend", Views.obj("user_id", me.id, "username", name, "company_name",
					r.first("company_name"), "position", r.first("position"), "content",
					r.get("content"), "datetime", Views.time(s.now())));
			return Reply.ok(null, "推荐成功，感谢您的推荐");
		});

		// user_id, content → stored
		srv.route("ucenter/user/address_list", r -> {
			User me = self(s, r.first("user_id"));
			s.record("address_list", Views.obj("user_id", me.id, "content", r.get("content"), "datetime",
					Views.time(s.now())));
			return Reply.ok(null, "通讯录上传成功");
		});
	}

	private static final Store.Timed<User> USER_CREATED = new Store.Timed<User>() {
		@Override
		public long time(User u) {
			return u.created;
		}
	};

	/** The caller named by sn (token or user id). */
	static User viewer(Store s, Request r) throws ApiError {
		User u = s.resolve(r.first("sn"));
		if (u == null) {
			throw ApiError.notLogin();
		}
		return u;
	}

	/** The (non-investor) user a user-id or sn slot names. */
	static User self(Store s, String id) throws ApiError {
		User u = s.resolve(id);
		if (u == null || u.investor) {
			throw ApiError.notLogin();
		}
		return u;
	}

	static User investorOf(Store s, String id) throws ApiError {
		User inv = s.investor(id);
		if (inv == null) {
			throw ApiError.notFound("投资人不存在");
		}
		return inv;
	}

	private static String checkNickname(Store s, User u, String nickname) throws ApiError {
		if (nickname.isEmpty()) {
			throw ApiError.fail("昵称不能为空");
		}
		if (nickname.length() > 20) {
			throw ApiError.fail("昵称不能超过20个字");
		}
		User other = s.byNickname(nickname);
		if (other != null && other != u) {
			throw ApiError.fail("该昵称已被使用，请重新输入");
		}
		return nickname;
	}

	private static Claim newClaim(Store s, Request r, int type, String userId, String fromUserId) throws ApiError {
		String username = r.first("username");
		String idCard = r.first("identity_card");
		if (username.isEmpty() || idCard.isEmpty()) {
			throw ApiError.fail("请填写真实姓名和身份证号");
		}
		String imgurl = r.first("imgurl");
		if (imgurl.isEmpty()) {
			imgurl = "[]";
		} else {
			try {
				new JSONArray(imgurl);
			} catch (JSONException e) {
				throw ApiError.fail("证明图片格式错误");
			}
		}
		Claim c = new Claim();
		c.id = s.nextId("claim");
		c.type = type;
		c.userId = userId;
		c.fromUserId = fromUserId;
		c.nickname = r.first("nickname");
		c.mobile = r.first("mobile");
		c.username = username;
		c.identityCard = idCard;
		c.companyName = r.first("company_name");
		c.position = r.first("position");
		c.imgurl = imgurl;
		c.status = 2;
		c.datetime = s.now();
		s.claims.put(c.id, c);
		return c;
	}

	private static Claim claimOf(Store s, String id, int type) throws ApiError {
		Claim c = s.claims.get(id);
		if (c == null || c.type != type) {
			throw ApiError.notFound(type == 1 ? "认证信息不存在" : "认领信息不存在");
		}
		return c;
	}
}
