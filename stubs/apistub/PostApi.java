// Stand-in for the app's API server: reviews ("posts") — post/content/* (lists, get, create, delete, my,
// mylists), post/stand/* (support / against and their cancels), post/comment/* and post/favorites/*.
// Counts live on the posts and comments; each viewer sees its own support_id, against_id and favorites_id.
// Creating a post, a comment or a support also leaves notices (types 1..6) for the people concerned.
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import apistub.ApiServer.Reply;
import apistub.Store.Comment;
import apistub.Store.Mark;
import apistub.Store.Post;
import apistub.Store.Stand;
import apistub.Store.User;

final class PostApi {
	private PostApi() {
	}

	static void register(ApiServer srv) {
		final Store s = srv.store;
		final Views v = srv.views;

		// sn, page, stoptime [, investor_id] → {lists: published posts newest first, total_rows,
		// userdata: recent visitors of the caller (home list only)}
		srv.route("post/content/lists", r -> {
			User viewer = s.resolve(r.first("sn"));
			String investorId = r.first("investor_id");
			List<Post> all = new ArrayList<Post>();
			for (Post p : s.posts.values()) {
				if (p.status.equals("1") && (investorId.isEmpty() || p.investorId.equals(investorId))) {
					all.add(p);
				}
			}
			Store.sortDesc(all, Store.POST_TIME);
			JSONObject data = Views.page(v.posts(Store.pageDesc(all, Store.POST_TIME, r), viewer), all.size());
			JSONArray userdata = new JSONArray();
			if (investorId.isEmpty() && viewer != null) {
				for (Map.Entry<String, Long> e : Store.entriesDesc(s.visits.get(viewer.id))) {
					User u = s.users.get(e.getKey());
					if (u != null && userdata.length() < Store.PAGE_SIZE) {
						userdata.put(v.userLite(u, viewer, e.getValue().longValue()));
					}
				}
			}
			Views.put(data, "userdata", userdata);
			return data;
		});

		// user_id, page, stoptime → {lists: that user's published, real-name posts, total_rows}
		srv.route("post/content/mylists", r -> {
			User author = s.resolve(r.first("user_id"));
			if (author == null) {
				throw ApiError.notFound("用户不存在");
			}
			User viewer = s.resolve(r.first("sn"));
			List<Post> all = new ArrayList<Post>();
			for (Post p : s.posts.values()) {
				if (p.userId.equals(author.id) && p.status.equals("1") && !p.identity.equals("2")) {
					all.add(p);
				}
			}
			Store.sortDesc(all, Store.POST_TIME);
			return Views.page(v.posts(Store.pageDesc(all, Store.POST_TIME, r), viewer), all.size());
		});

		// user_id (or sn), page, stoptime → {lists: all my posts (all statuses), total_rows}
		srv.route("post/content/my", r -> {
			User me = UserApi.self(s, r.first("user_id", "sn"));
			List<Post> all = new ArrayList<Post>();
			for (Post p : s.posts.values()) {
				if (p.userId.equals(me.id)) {
					all.add(p);
				}
			}
			Store.sortDesc(all, Store.POST_TIME);
			return Views.page(v.posts(Store.pageDesc(all, Store.POST_TIME, r), me), all.size());
		});

		// post_id, sn → the post (unpublished ones only for their author)
		srv.route("post/content/get", r -> {
			User viewer = s.resolve(r.first("sn"));
			Post p = visiblePost(s, r.first("post_id"), viewer);
			p.pageview++;
			return Reply.ok(v.post(p, viewer), "获取成功");
		});

		// user_id (or sn), company_id, investor_id, content, type, identity, attachment, up_user_id → {post_id};
		// with post_id of one's own post: that post is resubmitted (changed and published again).
		srv.route("post/content/create", r -> {
			User me = UserApi.self(s, r.first("user_id", "sn"));
			String content = r.get("content").trim();
			String attachment = attachment(r.first("attachment"));
			if (content.isEmpty() && attachment.equals("[]")) {
				throw ApiError.fail("点评内容不能为空");
			}
			User inv = null;
			String investorId = r.first("investor_id");
			if (!investorId.isEmpty()) {
				inv = UserApi.investorOf(s, investorId);
			}
			String companyId = r.first("company_id");
			if (companyId.isEmpty() && inv != null) {
				companyId = inv.companyId;
			}
			if (!companyId.isEmpty() && !s.companies.containsKey(companyId)) {
				throw ApiError.notFound("机构不存在");
			}
			String postId = r.first("post_id");
			Post p;
			if (!postId.isEmpty()) {
				p = s.posts.get(postId);
				if (p == null) {
					throw ApiError.notFound("该点评不存在或已被删除");
				}
				if (!p.userId.equals(me.id)) {
					throw ApiError.forbidden("只能修改自己的点评");
				}
				p.upDatetime = s.now();
			} else {
				if (inv == null && companyId.isEmpty()) {
					throw ApiError.fail("请选择要点评的投资人");
				}
				p = new Post();
				p.id = s.nextId("post");
				p.userId = me.id;
				p.datetime = s.now();
				p.upDatetime = p.datetime;
				p.lastreply = p.datetime;
				s.posts.put(p.id, p);
			}
			if (inv != null) {
				p.investorId = inv.id;
			}
			if (!companyId.isEmpty()) {
				p.companyId = companyId;
			}
			p.content = content;
			p.attachment = attachment;
			p.type = r.first("type").isEmpty() ? (attachment.equals("[]") ? "text" : "picture") : r.first("type");
			p.identity = r.first("identity").equals("2") ? "2" : "1";
			p.upUserId = r.first("up_user_id");
			p.status = "1";

			Set<String> told = new HashSet<String>();
			for (String follower : s.investorFollowers(p.investorId)) {
				s.notify(follower, me.id, 5, p, null);
				told.add(follower);
			}
			if (p.identity.equals("1")) {
				for (String fan : s.fansOf(me.id).keySet()) {
					if (!told.contains(fan)) {
						s.notify(fan, me.id, 6, p, null);
					}
				}
			}
			return Reply.ok(Views.obj("post_id", p.id), postId.isEmpty() ? "发布成功" : "提交成功");
		});

		// post_id, sn (or the author's user id) → deletes one's own post
		srv.route("post/content/delete", r -> {
			User me = UserApi.self(s, r.first("sn", "user_id"));
			Post p = s.posts.get(r.first("post_id"));
			if (p == null) {
				throw ApiError.notFound("该点评不存在或已被删除");
			}
			if (!p.userId.equals(me.id)) {
				throw ApiError.forbidden("只能删除自己发布的点评");
			}
			s.removePost(p);
			return Reply.ok(null, "删除成功");
		});

		srv.route("post/stand/support", r -> stand(s, r, "support", false));
		srv.route("post/stand/against", r -> stand(s, r, "against", false));
		srv.route("post/stand/support_cancel", r -> stand(s, r, "support", true));
		srv.route("post/stand/against_cancel", r -> stand(s, r, "against", true));

		// post_id, sn, page, stoptime → {lists: comments oldest first (floor order), total_rows}.
		// stoptime = datetime of the last comment shown: the next page holds the newer ones.
		srv.route("post/comment/lists", r -> {
			User viewer = s.resolve(r.first("sn"));
			Post p = visiblePost(s, r.first("post_id"), viewer);
			List<Comment> all = s.commentsOf(p);
			Collections.sort(all, (a, b) -> Long.compare(a.datetime, b.datetime));
			JSONArray rows = new JSONArray();
			for (Comment c : Store.pageAsc(all, COMMENT_TIME, r)) {
				rows.put(v.comment(c, viewer));
			}
			return Views.page(rows, all.size());
		});

		// user_id (or sn), post_id, belong_comment_id (reply), content, type, identity, attachment → the comment
		srv.route("post/comment/create", r -> {
			User me = UserApi.self(s, r.first("user_id", "sn"));
			Post p = s.posts.get(r.first("post_id"));
			if (p == null || !p.status.equals("1")) {
				throw ApiError.notFound("该点评不存在或已被删除");
			}
			String content = r.get("content").trim();
			String attachment = attachment(r.first("attachment"));
			if (content.isEmpty() && attachment.equals("[]")) {
				throw ApiError.fail("评论内容不能为空");
			}
			Comment parent = null;
			String belong = r.first("belong_comment_id");
			if (!belong.isEmpty()) {
				parent = s.comments.get(belong);
				if (parent == null || !parent.postId.equals(p.id)) {
					throw ApiError.notFound("回复的评论不存在");
				}
			}
			Comment c = new Comment();
			c.id = s.nextId("comment");
			c.postId = p.id;
			c.userId = me.id;
			c.content = content;
			c.attachment = attachment;
			c.type = r.first("type").isEmpty() ? (attachment.equals("[]") ? "text" : "picture") : r.first("type");
			c.identity = r.first("identity").equals("2") ? "2" : "1";
			c.datetime = s.now();
			c.updatetime = c.datetime;
			c.level = ++p.floor;
			if (parent != null) {
				c.belongId = parent.id;
				c.toLevel = parent.level;
				c.toUserId = parent.userId;
			}
			s.comments.put(c.id, c);
			p.lastreply = c.datetime;
			if (parent != null) {
				s.notify(parent.userId, me.id, 3, p, c);
			}
			if (parent == null || !parent.userId.equals(p.userId)) {
				s.notify(p.userId, me.id, 1, p, c);
			}
			return Reply.ok(v.comment(c, me), "评论成功");
		});

		// comment_id, sn → one support per user
		srv.route("post/comment/csupport", r -> {
			User me = UserApi.viewer(s, r);
			Comment c = s.comments.get(r.first("comment_id"));
			if (c == null) {
				throw ApiError.notFound("该评论不存在或已被删除");
			}
			if (c.supports.containsKey(me.id)) {
				throw ApiError.fail("您已经赞过了");
			}
			Mark m = new Mark();
			m.id = s.nextId("csupport");
			m.time = s.now();
			c.supports.put(me.id, m);
			s.notify(c.userId, me.id, 4, s.posts.get(c.postId), c);
			return Reply.ok(Views.obj("comment_id", c.id, "support", String.valueOf(c.supports.size()), "support_id",
					m.id), "点赞成功");
		});

		// comment_id, sn → deletes one's own comment
		srv.route("post/comment/delete", r -> {
			User me = UserApi.viewer(s, r);
			Comment c = s.comments.get(r.first("comment_id"));
			if (c == null) {
				throw ApiError.notFound("该评论不存在或已被删除");
			}
			if (!c.userId.equals(me.id)) {
				throw ApiError.forbidden("只能删除自己的评论");
			}
			s.removeComment(c);
			return Reply.ok(null, "删除成功");
		});

		// post_id, sn → adds the favourite, or removes it when it is there
		srv.route("post/favorites/create", r -> {
			User me = UserApi.viewer(s, r);
			Post p = visiblePost(s, r.first("post_id"), me);
			Mark m = p.favorites.remove(me.id);
			if (m != null) {
				return Reply.ok(Views.obj("favorites_id", "", "favorites", String.valueOf(p.favorites.size())),
						"已取消收藏");
			}
			m = new Mark();
			m.id = s.nextId("favorite");
			m.time = s.now();
			p.favorites.put(me.id, m);
			return Reply.ok(Views.obj("favorites_id", m.id, "favorites", String.valueOf(p.favorites.size())),
					"收藏成功");
		});

		// user_id (or sn), page, stoptime → {lists: favourite posts, newest post first, paged by post datetime}
		srv.route("post/favorites/lists", r -> {
			User me = UserApi.self(s, r.first("user_id", "sn"));
			List<Post> all = new ArrayList<Post>();
			for (Post p : s.posts.values()) {
				if (p.favorites.containsKey(me.id) && p.status.equals("1")) {
					all.add(p);
				}
			}
			Store.sortDesc(all, Store.POST_TIME);
			return Views.page(v.posts(Store.pageDesc(all, Store.POST_TIME, r), me), all.size());
		});
	}

	private static final Store.Timed<Comment> COMMENT_TIME = new Store.Timed<Comment>() {
		@Override
		public long time(Comment c) {
			return c.datetime;
		}
	};

	/** A post the viewer may see: published, or any status for its author. */
	private static Post visiblePost(Store s, String postId, User viewer) throws ApiError {
		Post p = s.posts.get(postId);
		if (p == null || (!p.status.equals("1") && (viewer == null || !viewer.id.equals(p.userId)))) {
			throw ApiError.notFound("该点评不存在或已被删除");
		}
		return p;
	}

	/** post_id, sn: takes or drops the caller's stand; a support notifies the author (type 2). */
	private static Object stand(Store s, Request r, String kind, boolean cancel) throws ApiError {
		User me = UserApi.viewer(s, r);
		Post p = s.posts.get(r.first("post_id"));
		if (p == null || !p.status.equals("1")) {
			throw ApiError.notFound("该点评不存在或已被删除");
		}
		boolean support = kind.equals("support");
		Stand cur = p.stands.get(me.id);
		String message;
		if (!cancel) {
			if (cur != null) {
				throw ApiError.fail(cur.kind.equals(kind) ? (support ? "您已经赞过了" : "您已经踩过了") : "您已表过态");
			}
			Stand st = new Stand();
			st.id = s.nextId("stand");
			st.kind = kind;
			st.time = s.now();
			p.stands.put(me.id, st);
			if (support) {
				s.notify(p.userId, me.id, 2, p, null);
			}
			message = support ? "点赞成功" : "已踩";
		} else {
			if (cur == null || !cur.kind.equals(kind)) {
				throw ApiError.fail(support ? "您还没有赞过" : "您还没有踩过");
			}
			p.stands.remove(me.id);
			message = support ? "已取消赞" : "已取消踩";
		}
		return Reply.ok(Views.obj("post_id", p.id, "support", String.valueOf(s.countStands(p, "support")), "against",
				String.valueOf(s.countStands(p, "against"))), message);
	}

	/** The attachment text, "[]" when empty; it must be a JSON array (the reply of uploadfile/multi). */
	private static String attachment(String text) throws ApiError {
		if (text.isEmpty()) {
			return "[]";
		}
		try {
			new JSONArray(text);
			return text;
		} catch (JSONException e) {
			throw ApiError.fail("附件格式错误");
		}
	}
}
