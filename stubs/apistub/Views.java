// Stand-in for the app's API server: the JSON shapes of its replies (user, investor, post, comment,
// company, notice, private message, claim), with the field names the app's JsonParser reads.
// Datetimes are unix seconds as decimal strings; counts are numeric strings unless JsonParser reads an int.
package apistub;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import apistub.Store.Claim;
import apistub.Store.Comment;
import apistub.Store.Company;
import apistub.Store.Mark;
import apistub.Store.Notice;
import apistub.Store.Pm;
import apistub.Store.Post;
import apistub.Store.Stand;
import apistub.Store.User;

final class Views {
	private final Store s;

	Views(Store s) {
		this.s = s;
	}

	// ---- helpers ----

	/** {k1: v1, k2: v2, ...}; a null value becomes "". */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A time as text, "" for none. */
	static String time(long t) {
		return t <= 0 ? "" : String.valueOf(t);
	}

	static JSONObject page(JSONArray rows, int total) {
		return obj("lists", rows, "total_rows", Integer.valueOf(total));
	}

	/** The first element's thumb of an attachment array text, "" for none. */
	static String firstThumb(String attachment) {
		try {
			JSONArray a = new JSONArray(attachment);
			JSONObject o = a.length() > 0 ? a.optJSONObject(0) : null;
			return o == null ? "" : o.optString("thumb", o.optString("url"));
		} catch (JSONException e) {
			return "";
		}
	}

	// ---- users ----

	/** {user_id, username, number, email, mobile}: replies of auth/register, activate, send_again, forgot_password. */
	JSONObject account(User u) {
		return obj("user_id", u.id, "username", u.username, "number", u.id, "email", u.email, "mobile", u.mobile);
	}

	/** The logged-in user with its token (auth/login, oauth_user/*, ucenter/database/update). */
	JSONObject loginUser(User u) {
		JSONObject o = account(u);
		put(o, "nickname", Store.name(u));
		put(o, "token", u.token);
		put(o, "notice", String.valueOf(s.unreadNotices(u)));
		put(o, "avatar", u.avatar);
		put(o, "company", u.company);
		put(o, "position", u.position);
		return o;
	}

	/**
	 * ucenter/user/info: the user's profile (mobile and email only for the user themself), with what
	 * `viewer` sees of it (is_attention_user), and, for an
	 * investor, the investor fields (grade, score, score_count, company_*, is_attention, is_grade, from_score,
	 * claim_id, investors_symbol as seen by the viewer).
	 */
	JSONObject userInfo(User u, User viewer) {
		int posts = 0;
		int replies = 0;
		for (Post p : s.posts.values()) {
			if (p.userId.equals(u.id)) {
				if (p.status.equals("1")) {
					posts++;
				}
				for (Comment c : s.commentsOf(p)) {
					if (!c.userId.equals(u.id)) {
						replies++;
					}
				}
			}
		}
		int comments = 0;
		for (Comment c : s.comments.values()) {
			if (c.userId.equals(u.id)) {
				comments++;
			}
		}
		int favorites = 0;
		for (Post p : s.posts.values()) {
			if (p.favorites.containsKey(u.id)) {
				favorites++;
			}
		}
		Map<String, Long> follows = s.userFollows.get(u.id);
		JSONObject o = account(u);
		if (viewer != u) {
			// contact data only for the user themself
			put(o, "mobile", "");
			put(o, "email", "");
		}
		put(o, "nickname", Store.name(u));
		put(o, "reply", String.valueOf(replies));
		put(o, "comments", String.valueOf(comments));
		put(o, "created", time(u.created));
		put(o, "favorites", String.valueOf(favorites));
		put(o, "last_ip", u.lastLogin > 0 ? "127.0.0.1" : "");
		put(o, "last_login", time(u.lastLogin));
		put(o, "message", String.valueOf(s.unreadPms(u)));
		put(o, "notice", String.valueOf(s.unreadNotices(u)));
		put(o, "post", String.valueOf(posts));
		put(o, "avatar", u.avatar);
		put(o, "company", u.company);
		put(o, "position", u.position);
		put(o, "age", u.age);
		put(o, "sex", u.sex);
		put(o, "presentation", u.presentation);
		put(o, "backgroundimg", u.backgroundimg);
		put(o, "tag", u.tag);
		put(o, "user_symbol", Integer.valueOf(u.userSymbol));
		put(o, "is_attention_num", Integer.valueOf(follows == null ? 0 : follows.size()));
		put(o, "fans_num", Integer.valueOf(s.fansOf(u.id).size()));
		put(o, "level", Integer.valueOf(Math.min(21, 1 + (posts * 2 + comments) / 10)));
		put(o, "user_claim_id", u.userClaimId);
		put(o, "investors_claim_id", u.investor ? u.claimId : u.investorsClaimId);
		User claimed = s.claimedInvestor(u);
		put(o, "investors_id", claimed == null ? "" : claimed.id);
		put(o, "is_attention_user", Integer.valueOf(s.followsUser(viewer, u) ? 1 : 0));

		// investor part (integer text for score and score_count on every user: the parser parses them)
		Map<String, Integer> g = s.grades.get(u.id);
		int sum = 0;
		int count = g == null ? 0 : g.size();
		if (g != null) {
			for (Integer v : g.values()) {
				sum += v.intValue();
			}
		}
		put(o, "score", String.valueOf(sum));
		put(o, "score_count", String.valueOf(count));
		if (u.investor) {
			Company c = s.companies.get(u.companyId);
			Integer mine = viewer == null || g == null ? null : g.get(viewer.id);
			put(o, "grade", Integer.valueOf(average(g)));
			put(o, "company_id", u.companyId);
			put(o, "company_name", c == null ? "" : c.name);
			put(o, "company_full_name", c == null ? "" : c.fullName);
			put(o, "company_related", u.related);
			put(o, "company_avatar", c == null ? "" : c.avatar);
			put(o, "is_grade", Integer.valueOf(mine == null ? 0 : 1));
			put(o, "from_score", Integer.valueOf(mine == null ? 0 : mine.intValue()));
			put(o, "is_attention", Integer.valueOf(s.followsInvestor(viewer, u) ? 1 : 0));
			put(o, "claim_id", u.claimStatus == 0 ? "" : u.claimUserId);
			put(o, "investors_symbol", Integer.valueOf(investorSymbolFor(u, viewer)));
		} else {
			put(o, "grade", Integer.valueOf(0));
			put(o, "investors_symbol", Integer.valueOf(s.ownClaimState(u)));
		}
		return o;
	}

	/** Average grade 0..10 (rounded), 0 without grades. */
	static int average(Map<String, Integer> g) {
		if (g == null || g.isEmpty()) {
			return 0;
		}
		int sum = 0;
		for (Integer v : g.values()) {
			sum += v.intValue();
		}
		return Math.round(sum / (float) g.size());
	}

	/**
	 * An investor's claim state as the viewer sees it: 0 unclaimed, 1 claimed by the viewer, 2 being claimed
	 * by the viewer, 4 claimed by someone else (the app offers a private message), 3 being claimed by
	 * someone else.
	 */
	int investorSymbolFor(User inv, User viewer) {
		if (inv.claimStatus == 0) {
			return 0;
		}
		boolean mine = viewer != null && viewer.id.equals(inv.claimUserId);
		if (inv.claimStatus == 1) {
			return mine ? 1 : 4;
		}
		return mine ? 2 : 3;
	}

	/** A user row of the user lists: nickname, user_id, avatar, company, position, user_symbol, is_attention_user, datetime. */
	JSONObject userLite(User u, User viewer, long datetime) {
		return obj("user_id", u.id, "nickname", Store.name(u), "username", u.username, "avatar", u.avatar,
				"company", u.company, "position", u.position, "user_symbol", Integer.valueOf(u.userSymbol),
				"is_attention_user", Integer.valueOf(s.followsUser(viewer, u) ? 1 : 0), "datetime", time(datetime));
	}

	/** An investor row (company member, search, recommend, followed investors). */
	JSONObject investorLite(User inv) {
		Company c = s.companies.get(inv.companyId);
		return obj("company_id", inv.companyId, "company_name", c == null ? "" : c.name, "related", inv.related,
				"username", inv.username, "user_id", inv.id, "avatar", inv.avatar, "position", inv.related,
				"investors_symbol", Integer.valueOf(inv.claimStatus));
	}

	// ---- companies ----

	/** A company with its members (JSON array of investor rows). symbol "1" when the viewer has claimed one of its investors. */
	JSONObject company(Company c, User viewer) {
		JSONArray member = new JSONArray();
		for (User inv : s.members(c)) {
			member.put(investorLite(inv));
		}
		String symbol = c.symbol;
		User claimed = viewer == null ? null : s.claimedInvestor(viewer);
		if (claimed != null && claimed.companyId.equals(c.id)) {
			symbol = "1";
		}
		return obj("company_id", c.id, "company_name", c.name, "company_full_name", c.fullName, "member", member,
				"company_content", c.content, "company_avatar", c.avatar, "website", c.website, "invest_scope",
				c.investScope, "invst_state", c.investState, "symbol", symbol);
	}

	// ---- posts and comments ----

	/** A post as the viewer sees it (support_id / against_id / favorites_id non-empty where the viewer did it). */
	JSONObject post(Post p, User viewer) {
		User a = s.users.get(p.userId);
		User inv = s.users.get(p.investorId);
		User up = s.users.get(p.upUserId);
		Company c = s.companies.get(p.companyId);
		Stand st = viewer == null ? null : p.stands.get(viewer.id);
		Mark fav = viewer == null ? null : p.favorites.get(viewer.id);
		return obj("post_id", p.id, "company_id", p.companyId, "company_name", c == null ? "" : c.name,
				"investor_id", p.investorId, "investor_name", inv == null ? "" : inv.username, "user_id", p.userId,
				// an anonymous post (identity 2) shows no name or avatar
				"user_name", p.identity.equals("2") ? "" : Store.name(a),
				"avatar", a == null || p.identity.equals("2") ? "" : a.avatar, "attachment", p.attachment,
				"type", p.type, "identity", p.identity, "status", p.status, "content", p.content,
				"datetime", time(p.datetime), "up_datetime", time(p.upDatetime), "lastreply", time(p.lastreply),
				"listorder", "0", "comment", String.valueOf(s.commentsOf(p).size()), "share", String.valueOf(p.share),
				"support", String.valueOf(s.countStands(p, "support")),
				"support_id", st != null && st.kind.equals("support") ? st.id : "",
				"against", String.valueOf(s.countStands(p, "against")),
				"against_id", st != null && st.kind.equals("against") ? st.id : "",
				"favorites", String.valueOf(p.favorites.size()), "favorites_id", fav == null ? "" : fav.id,
				"user_symbol", Integer.valueOf(a == null ? 0 : a.userSymbol), "client_id", "", "recommend", "0",
				"thumb", firstThumb(p.attachment), "up_user_id", p.upUserId, "up_user_name", Store.name(up),
				"title", "", "class", "0", "item", "", "pageview", String.valueOf(p.pageview));
	}

	JSONArray posts(List<Post> list, User viewer) {
		JSONArray a = new JSONArray();
		for (Post p : list) {
			a.put(post(p, viewer));
		}
		return a;
	}

	/** A comment as the viewer sees it (support_id non-empty where the viewer supported it). */
	JSONObject comment(Comment c, User viewer) {
		User a = s.users.get(c.userId);
		User to = s.users.get(c.toUserId);
		Post p = s.posts.get(c.postId);
		User up = p == null ? null : s.users.get(p.userId);
		Mark sup = viewer == null ? null : c.supports.get(viewer.id);
		int replies = 0;
		for (Comment x : s.comments.values()) {
			if (x.belongId.equals(c.id)) {
				replies++;
			}
		}
		return obj("comment_id", c.id, "post_id", c.postId, "user_id", c.userId, "user_name",
				c.identity.equals("2") ? "" : Store.name(a), "avatar", a == null || c.identity.equals("2") ? "" : a.avatar,
				"identity", c.identity, "type", c.type, "content", c.content,
				"attachment", c.attachment, "comment", String.valueOf(replies), "datetime", time(c.datetime),
				"updatetime", time(c.updatetime), "status", "1", "support", String.valueOf(c.supports.size()),
				"support_id", sup == null ? "" : sup.id, "level", String.valueOf(c.level),
				"to_level", String.valueOf(c.toLevel), "to_user_id", c.toUserId, "to_user_name", Store.name(to),
				"up_user_id", p == null ? "" : p.userId, "up_user_name", Store.name(up),
				"user_symbol", Integer.valueOf(a == null ? 0 : a.userSymbol));
	}

	// ---- notices, private messages, claims ----

	static String subject(int type) {
		switch (type) {
		case 1:
			return "评论了你的点评";
		case 2:
			return "赞了你的点评";
		case 3:
			return "回复了你的评论";
		case 4:
			return "赞了你的评论";
		case 5:
			return "你关注的投资人有了新点评";
		case 6:
			return "你关注的人发布了新点评";
		default:
			return "";
		}
	}

	/** A notice with `relevant` = {"post": {post}, "comment": {comment} or []}. */
	JSONObject notice(Notice n) {
		User from = s.users.get(n.fromId);
		User to = s.users.get(n.toId);
		Post p = s.posts.get(n.postId);
		Comment c = s.comments.get(n.commentId);
		JSONObject relevant = obj("post", p == null ? new JSONObject() : post(p, to), "comment",
				c == null ? new JSONArray() : comment(c, to));
		String body = c != null ? c.content : p != null ? p.content : "";
		return obj("message_id", n.id, "user_id", n.toId, "from_user_id", n.fromId, "from_nickname", Store.name(from),
				"nickname", Store.name(to), "folder", "inbox", "type", String.valueOf(n.type), "new",
				n.read ? "0" : "1", "subject", subject(n.type), "status", "1", "message", body, "datetime",
				time(n.datetime), "up_datetime", time(n.datetime), "related", n.postId, "client_id", "", "relevant",
				relevant);
	}

	/** A private message as `viewer` sees it: type 0 sent by the viewer, 1 received; avatar/nickname of the sender. */
	JSONObject pm(Pm m, User viewer) {
		User from = s.users.get(m.fromId);
		boolean mine = viewer != null && viewer.id.equals(m.fromId);
		return obj("send_message_id", m.id, "send_user_id", m.fromId, "receive_user_id", m.toId, "content", m.content,
				"datetime", time(m.datetime), "avatar", from == null ? "" : from.avatar, "nickname", Store.name(from),
				"type", Integer.valueOf(mine ? 0 : 1), "user_symbol", Integer.valueOf(from == null ? 0 : from.userSymbol));
	}

	/** A conversation row (ucenter/user/private_messages): the last message, send_user_id = the other party. */
	JSONObject conversation(Pm last, User viewer, User other, int unread) {
		return obj("send_message_id", last.id, "send_user_id", other.id, "receive_user_id", viewer.id, "content",
				last.content, "datetime", time(last.datetime), "avatar", other.avatar, "nickname", Store.name(other),
				"type", Integer.valueOf(last.fromId.equals(viewer.id) ? 0 : 1), "user_symbol",
				Integer.valueOf(other.userSymbol), "new", String.valueOf(unread));
	}

	JSONObject claim(Claim c) {
		return obj(c.type == 1 ? "user_claim_id" : "investors_claim_id", c.id, "user_id", c.userId, "from_user_id",
				c.fromUserId, "nickname", c.nickname, "mobile", c.mobile, "username", c.username, "identity_card",
				c.identityCard, "company_name", c.companyName, "position", c.position, "imgurl", c.imgurl, "status",
				String.valueOf(c.status), "datetime", time(c.datetime));
	}
}
