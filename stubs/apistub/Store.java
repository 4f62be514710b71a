// Stand-in for the app's API server: the in-memory state (users, investor profiles, companies, posts,
// comments, stands, favourites, follows, grades, visits, notices, private messages, claims, third-party
// bindings, stored submissions, uploaded files), its seed (seed.json) and the shared lookups.
// Callers hold the Store's monitor (ApiServer does) while they read or change it.
package apistub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
	static final int PAGE_SIZE = 20;

	/** A user; an investor is a user with an investor profile (investor = true), made only by the seed. */
	static final class User {
		String id;
		String username = "";
		String mobile = "";
		String email = "";
		String nickname = "";
		String password;
		String token = "";
		boolean active;
		/** The verification code last issued to this user, and the mobile it went to. */
		String code = "";
		String codeMobile = "";
		String avatar = "";
		String backgroundimg = "";
		String company = "";
		String position = "";
		String age = "";
		String sex = "";
		String presentation = "";
		/** JSON array text, e.g. ["互联网","投资"]. */
		String tag = "[]";
		/** 0 none, 1 verified (V), 2 verification pending. */
		int userSymbol;
		String userClaimId = "";
		/** The claim this user made on an investor profile. */
		String investorsClaimId = "";
		long created;
		long lastLogin;
		/** Investor profile. */
		boolean investor;
		String companyId = "";
		String related = "";
		/** Claim on this investor profile: 0 none, 1 claimed, 2 claiming; by claimUserId. */
		int claimStatus;
		String claimId = "";
		String claimUserId = "";
	}

	static final class Company {
		String id;
		String name = "";
		String fullName = "";
		String content = "";
		String avatar = "";
		String website = "";
		String investScope = "";
		String investState = "";
		String symbol = "0";
	}

	static final class Post {
		String id;
		String userId;
		String investorId = "";
		String companyId = "";
		String upUserId = "";
		String content = "";
		String type = "text";
		/** "1" real name, "2" anonymous. */
		String identity = "1";
		/** JSON array text of {thumb,url,width,height}. */
		String attachment = "[]";
		/** "0" in review, "1" published, "2" rejected. */
		String status = "1";
		long datetime;
		long upDatetime;
		long lastreply;
		int share;
		int pageview;
		/** Highest comment floor handed out so far. */
		int floor;
		/** userId → that user's stand on this post. */
		final Map<String, Stand> stands = new LinkedHashMap<String, Stand>();
		/** userId → that user's favourite of this post. */
		final Map<String, Mark> favorites = new LinkedHashMap<String, Mark>();
	}

	static final class Stand {
		String id;
		/** "support" or "against". */
		String kind;
		long time;
	}

	/** A per-user mark with its own id and time (favourite, comment support). */
	static final class Mark {
		String id;
		long time;
	}

	static final class Comment {
		String id;
		String postId;
		String userId;
		String identity = "1";
		String type = "text";
		String content = "";
		String attachment = "[]";
		long datetime;
		long updatetime;
		int level;
		/** Floor replied to, 0 when not a reply. */
		int toLevel;
		String toUserId = "";
		String belongId = "";
		/** userId → that user's support. */
		final Map<String, Mark> supports = new LinkedHashMap<String, Mark>();
	}

	static final class Notice {
		String id;
		String toId;
		String fromId;
		/** 1 reply to your post, 2 support on your post, 3 reply to your comment, 4 support on your comment,
		 * 5 new post on an investor you follow, 6 new post by a user you follow. */
		int type;
		String postId = "";
		String commentId = "";
		boolean read;
		long datetime;
	}

	static final class Pm {
		String id;
		String fromId;
		String toId;
		String content;
		long datetime;
		boolean read;
	}

	static final class Claim {
		String id;
		/** 1 user verification, 2 investor claim. */
		int type;
		/** The user verified (type 1) or the investor profile claimed (type 2). */
		String userId = "";
		/** The user who applied. */
		String fromUserId = "";
		String nickname = "";
		String mobile = "";
		String username = "";
		String identityCard = "";
		String companyName = "";
		String position = "";
		String imgurl = "[]";
		/** 1 approved, 2 in review. */
		int status = 2;
		long datetime;
	}

	static final class Binding {
		/** "1" Weibo, "2" QQ, "3" WeChat. */
		String oauthId;
		String openid;
		String userId;
		String nickname = "";
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, User> tokens = new HashMap<String, User>();
	final Map<String, Company> companies = new LinkedHashMap<String, Company>();
	final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	/** follower → (followed user → time). */
	final Map<String, LinkedHashMap<String, Long>> userFollows = new HashMap<String, LinkedHashMap<String, Long>>();
	/** follower → (investor → time). */
	final Map<String, LinkedHashMap<String, Long>> investorFollows = new HashMap<String, LinkedHashMap<String, Long>>();
	/** investor → (user → amount 1..10). */
	final Map<String, LinkedHashMap<String, Integer>> grades = new HashMap<String, LinkedHashMap<String, Integer>>();
	/** visited user → (visitor → time of the last visit). */
	final Map<String, LinkedHashMap<String, Long>> visits = new HashMap<String, LinkedHashMap<String, Long>>();
	final List<Notice> notices = new ArrayList<Notice>();
	final List<Pm> pms = new ArrayList<Pm>();
	final Map<String, Claim> claims = new LinkedHashMap<String, Claim>();
	final List<Binding> bindings = new ArrayList<Binding>();
	/** Stored submissions by kind: feedback, correction, recommend, address_list. */
	final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
	/** mobile → last code sent there. */
	final Map<String, String> lastCodes = new HashMap<String, String>();

	private final File uploadDir;
	private final Map<String, Long> counters = new HashMap<String, Long>();
	private final Random random = new Random();
	private final Set<Long> seedTimes = new HashSet<Long>();
	private long clock;

	Store(File uploadDir) {
		this.uploadDir = uploadDir;
	}

	// ---- clock and ids ----

	/** Unix seconds, strictly increasing from call to call (max(now, last + 1)). */
	long now() {
		long t = Instant.now().getEpochSecond();
		clock = Math.max(t, clock + 1);
		return clock;
	}

	String nextId(String kind) {
		Long n = counters.get(kind);
		long v = n == null ? base(kind) : n.longValue();
		counters.put(kind, v + 1);
		return String.valueOf(v);
	}

	private static long base(String kind) {
		if (kind.equals("user")) {
			return 3001;
		}
		if (kind.equals("post")) {
			return 6001;
		}
		if (kind.equals("comment")) {
			return 8001;
		}
		if (kind.equals("claim")) {
			return 7001;
		}
		return 1;
	}

	/** Keeps generated ids of this kind above a seeded id. */
	private void seen(String kind, String id) {
		try {
			long v = Long.parseLong(id);
			Long n = counters.get(kind);
			long next = n == null ? base(kind) : n.longValue();
			if (v >= next) {
				counters.put(kind, v + 1);
			}
		} catch (NumberFormatException e) {
			// non-numeric seed ids never collide with generated ones
		}
	}

	// ---- lookups ----

	/**
	 * The user an `sn` or user-id slot names: a token first, then a user id (callers pass either in
	 * either slot). Null for blank or unknown values.
	 */
	User resolve(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		if (s.isEmpty() || s.equals("null")) {
			return null;
		}
		User u = tokens.get(s);
		if (u != null) {
			return u;
		}
		return users.get(s);
	}

	User investor(String id) {
		User u = resolve(id);
		return u != null && u.investor ? u : null;
	}

	/** The active user whose mobile or username is `account`. */
	User byAccount(String account) {
		if (account == null || account.trim().isEmpty()) {
			return null;
		}
		account = account.trim();
		for (User u : users.values()) {
			if (u.active && !u.investor && (account.equals(u.mobile) || account.equals(u.username))) {
				return u;
			}
		}
		return null;
	}

	/** The active user bound to this mobile. */
	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.active && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	/** The not yet activated registration for this mobile. */
	User pendingByMobile(String mobile) {
		for (User u : users.values()) {
			if (!u.active && !u.investor && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	User byNickname(String nickname) {
		for (User u : users.values()) {
			if (nickname.equals(u.nickname)) {
				return u;
			}
		}
		return null;
	}

	/** Display name: nickname, else username. */
	static String name(User u) {
		if (u == null) {
			return "";
		}
		return u.nickname.isEmpty() ? u.username : u.nickname;
	}

	User newUser() {
		User u = new User();
		u.id = nextId("user");
		u.created = now();
		users.put(u.id, u);
		return u;
	}

	/** Gives the user a token (kept across logins) and stamps the login time. */
	void login(User u) {
		if (u.token.isEmpty()) {
			u.token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(u.token, u);
		}
		u.lastLogin = now();
	}

	/** Issues a six-digit code for this user and mobile, logs it to the console and keeps it for lastCode. */
	String issueCode(User u, String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		u.code = code;
		u.codeMobile = mobile;
		lastCodes.put(mobile, code);
		System.out.println("[apistub] 验证码 " + mobile + " (用户 " + u.id + "): " + code);
		return code;
	}

	// ---- relations ----

	boolean followsUser(User from, User to) {
		if (from == null || to == null) {
			return false;
		}
		LinkedHashMap<String, Long> m = userFollows.get(from.id);
		return m != null && m.containsKey(to.id);
	}

	boolean followsInvestor(User from, User inv) {
		if (from == null || inv == null) {
			return false;
		}
		LinkedHashMap<String, Long> m = investorFollows.get(from.id);
		return m != null && m.containsKey(inv.id);
	}

	static LinkedHashMap<String, Long> relation(Map<String, LinkedHashMap<String, Long>> map, String key) {
		LinkedHashMap<String, Long> m = map.get(key);
		if (m == null) {
			m = new LinkedHashMap<String, Long>();
			map.put(key, m);
		}
		return m;
	}

	/** Users who follow this user, with the time they started. */
	LinkedHashMap<String, Long> fansOf(String userId) {
		LinkedHashMap<String, Long> out = new LinkedHashMap<String, Long>();
		for (Map.Entry<String, LinkedHashMap<String, Long>> e : userFollows.entrySet()) {
			Long t = e.getValue().get(userId);
			if (t != null) {
				out.put(e.getKey(), t);
			}
		}
		return out;
	}

	/** Users who follow this investor. */
	List<String> investorFollowers(String investorId) {
		List<String> out = new ArrayList<String>();
		for (Map.Entry<String, LinkedHashMap<String, Long>> e : investorFollows.entrySet()) {
			if (e.getValue().containsKey(investorId)) {
				out.add(e.getKey());
			}
		}
		return out;
	}

	void recordVisit(User viewer, User target) {
		LinkedHashMap<String, Long> m = relation(visits, target.id);
		m.remove(viewer.id);
		m.put(viewer.id, now());
	}

	int countStands(Post p, String kind) {
		int n = 0;
		for (Stand s : p.stands.values()) {
			if (s.kind.equals(kind)) {
				n++;
			}
		}
		return n;
	}

	List<Comment> commentsOf(Post p) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : comments.values()) {
			if (c.postId.equals(p.id)) {
				out.add(c);
			}
		}
		return out;
	}

	int unreadNotices(User u) {
		int n = 0;
		for (Notice x : notices) {
			if (x.toId.equals(u.id) && !x.read) {
				n++;
			}
		}
		return n;
	}

	int unreadPms(User u) {
		int n = 0;
		for (Pm m : pms) {
			if (m.toId.equals(u.id) && !m.read) {
				n++;
			}
		}
		return n;
	}

	/** Adds a notice for `to` unless the actor is the recipient or either is unknown. */
	void notify(String to, String from, int type, Post p, Comment c) {
		if (to == null || from == null || to.isEmpty() || to.equals(from) || !users.containsKey(to)) {
			return;
		}
		Notice n = new Notice();
		n.id = nextId("notice");
		n.toId = to;
		n.fromId = from;
		n.type = type;
		n.postId = p == null ? "" : p.id;
		n.commentId = c == null ? "" : c.id;
		n.datetime = now();
		notices.add(n);
	}

	/** Drops a post with its comments and the notices that point at it. */
	void removePost(Post p) {
		posts.remove(p.id);
		for (Iterator<Comment> it = comments.values().iterator(); it.hasNext();) {
			if (it.next().postId.equals(p.id)) {
				it.remove();
			}
		}
		for (Iterator<Notice> it = notices.iterator(); it.hasNext();) {
			if (it.next().postId.equals(p.id)) {
				it.remove();
			}
		}
	}

	void removeComment(Comment c) {
		comments.remove(c.id);
		for (Iterator<Notice> it = notices.iterator(); it.hasNext();) {
			if (it.next().commentId.equals(c.id)) {
				it.remove();
			}
		}
	}

	/** Investor claim state seen by this user: 0 none, 1 claimed (approved), 2 claiming. */
	int ownClaimState(User u) {
		Claim c = claims.get(u.investorsClaimId);
		return c == null ? 0 : c.status;
	}

	/** The investor profile this user's claim has been approved for, or null. */
	User claimedInvestor(User u) {
		Claim c = claims.get(u.investorsClaimId);
		if (c == null || c.status != 1) {
			return null;
		}
		return users.get(c.userId);
	}

	/** Investors of a company, in id order of the seed. */
	List<User> members(Company c) {
		List<User> out = new ArrayList<User>();
		for (User u : users.values()) {
			if (u.investor && u.companyId.equals(c.id)) {
				out.add(u);
			}
		}
		return out;
	}

	void record(String kind, JSONObject o) {
		List<JSONObject> l = records.get(kind);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			records.put(kind, l);
		}
		l.add(o);
	}

	Binding binding(String oauthId, String openid) {
		for (Binding b : bindings) {
			if (b.oauthId.equals(oauthId) && b.openid.equals(openid)) {
				return b;
			}
		}
		return null;
	}

	Binding bindingOf(String userId, String oauthId) {
		for (Binding b : bindings) {
			if (b.userId.equals(userId) && b.oauthId.equals(oauthId)) {
				return b;
			}
		}
		return null;
	}

	// ---- paging ----

	interface Timed<T> {
		long time(T t);
	}

	/**
	 * One page of a list sorted newest first: rows older than `stoptime` when it is given, else page
	 * `page` (20 rows a page).
	 */
	static <T> List<T> pageDesc(List<T> sortedDesc, Timed<T> time, Request r) {
		Long stop = r.stoptime();
		List<T> rows = new ArrayList<T>();
		if (stop != null) {
			for (T t : sortedDesc) {
				if (time.time(t) < stop.longValue()) {
					rows.add(t);
				}
			}
		} else {
			int from = (r.page() - 1) * PAGE_SIZE;
			rows = from < sortedDesc.size() ? sortedDesc.subList(from, sortedDesc.size()) : new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(0, Math.min(PAGE_SIZE, rows.size())));
	}

	/** The same for a list sorted oldest first: rows newer than `stoptime`. */
	static <T> List<T> pageAsc(List<T> sortedAsc, Timed<T> time, Request r) {
		Long stop = r.stoptime();
		List<T> rows = new ArrayList<T>();
		if (stop != null) {
			for (T t : sortedAsc) {
				if (time.time(t) > stop.longValue()) {
					rows.add(t);
				}
			}
		} else {
			int from = (r.page() - 1) * PAGE_SIZE;
			rows = from < sortedAsc.size() ? sortedAsc.subList(from, sortedAsc.size()) : new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(0, Math.min(PAGE_SIZE, rows.size())));
	}

	static <T> void sortDesc(List<T> list, final Timed<T> time) {
		Collections.sort(list, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return Long.compare(time.time(b), time.time(a));
			}
		});
	}

	static final Timed<Post> POST_TIME = new Timed<Post>() {
		@Override
		public long time(Post p) {
			return p.datetime;
		}
	};

	/** Entries of a relation map (id → time), newest first. */
	static List<Map.Entry<String, Long>> entriesDesc(Map<String, Long> m) {
		List<Map.Entry<String, Long>> l = new ArrayList<Map.Entry<String, Long>>();
		if (m != null) {
			l.addAll(m.entrySet());
		}
		sortDesc(l, ENTRY_TIME);
		return l;
	}

	static final Timed<Map.Entry<String, Long>> ENTRY_TIME = new Timed<Map.Entry<String, Long>>() {
		@Override
		public long time(Map.Entry<String, Long> e) {
			return e.getValue().longValue();
		}
	};

	// ---- uploads ----

	/** Stores an upload under a fresh name (keeping a safe extension) and returns the name. */
	String saveUpload(Request.Part part) throws IOException {
		String ext = ".jpg";
		String fn = part.filename.toLowerCase();
		for (String e : new String[] { ".png", ".gif", ".jpeg", ".jpg" }) {
			if (fn.endsWith(e)) {
				ext = e;
			}
		}
		if (part.contentType.toLowerCase().contains("png")) {
			ext = ".png";
		}
		String name = "f" + nextId("upload") + "_" + Long.toHexString(random.nextLong() & 0xffffffL) + ext;
		Files.write(new File(uploadDir, name).toPath(), part.data);
		return name;
	}

	File newUploadFile(String name) {
		return new File(uploadDir, name);
	}

	/** The stored file of that name, or null (also for names that try to leave the folder). */
	File uploadFile(String name) {
		if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) {
			return null;
		}
		File f = new File(uploadDir, name);
		return f.isFile() ? f : null;
	}

	void deleteUploads() {
		File[] files = uploadDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		uploadDir.delete();
	}

	// ---- seed ----

	void reset() {
		users.clear();
		tokens.clear();
		companies.clear();
		posts.clear();
		comments.clear();
		userFollows.clear();
		investorFollows.clear();
		grades.clear();
		visits.clear();
		notices.clear();
		pms.clear();
		claims.clear();
		bindings.clear();
		records.clear();
		lastCodes.clear();
		counters.clear();
		seedTimes.clear();
		try {
			loadSeed(new JSONObject(resource("/apistub/seed.json")));
		} catch (JSONException e) {
			throw new IllegalStateException("apistub: seed.json is not valid JSON", e);
		}
	}

	/** Text of a data file of the stand-in on the class path. */
	static String resource(String path) {
		InputStream in = Store.class.getResourceAsStream(path);
		if (in == null) {
			throw new IllegalStateException("apistub: missing data file " + path);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("apistub: cannot read " + path, e);
		}
	}

	private void loadSeed(JSONObject seed) throws JSONException {
		long start = Instant.now().getEpochSecond();
		clock = 0;

		JSONArray a = seed.optJSONArray("companies");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Company c = new Company();
			c.id = o.getString("company_id");
			c.name = o.optString("company_name");
			c.fullName = o.optString("company_full_name");
			c.content = o.optString("company_content");
			c.avatar = o.optString("company_avatar");
			c.website = o.optString("website");
			c.investScope = o.optString("invest_scope");
			c.investState = o.optString("invst_state");
			c.symbol = o.optString("symbol", "0");
			companies.put(c.id, c);
		}

		a = seed.optJSONArray("users");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = seedUser(o, start);
			u.active = true;
			u.mobile = o.optString("mobile");
			u.username = o.optString("username", u.mobile);
			u.email = o.optString("email");
			u.password = o.optString("password");
			u.company = o.optString("company");
			u.position = o.optString("position");
			u.sex = o.optString("sex");
			u.age = o.optString("age");
			JSONArray tag = o.optJSONArray("tag");
			u.tag = tag == null ? "[]" : tag.toString();
		}

		a = seed.optJSONArray("investors");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = seedUser(o, start);
			u.investor = true;
			u.username = o.getString("username");
			u.companyId = o.getString("company_id");
			u.related = o.optString("related");
			u.position = u.related;
			Company c = companies.get(u.companyId);
			u.company = c == null ? "" : c.name;
		}

		a = seed.optJSONArray("claims");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Claim c = new Claim();
			c.id = o.getString("claim_id");
			seen("claim", c.id);
			c.type = o.getInt("type");
			c.userId = o.getString("user_id");
			c.fromUserId = o.getString("from_user_id");
			c.nickname = o.optString("nickname");
			c.mobile = o.optString("mobile");
			c.username = o.optString("username");
			c.identityCard = o.optString("identity_card");
			c.companyName = o.optString("company_name");
			c.position = o.optString("position");
			c.imgurl = o.optString("imgurl", "[]");
			c.status = o.optInt("status", 2);
			c.datetime = ago(start, o);
			claims.put(c.id, c);
			User subject = users.get(c.userId);
			User from = users.get(c.fromUserId);
			if (c.type == 1 && subject != null) {
				subject.userSymbol = c.status;
				subject.userClaimId = c.id;
			} else if (c.type == 2 && subject != null && from != null) {
				subject.claimStatus = c.status;
				subject.claimId = c.id;
				subject.claimUserId = from.id;
				from.investorsClaimId = c.id;
			}
		}

		a = seed.optJSONArray("posts");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Post p = new Post();
			p.id = o.getString("post_id");
			seen("post", p.id);
			p.userId = o.getString("user_id");
			p.investorId = o.optString("investor_id");
			User inv = users.get(p.investorId);
			p.companyId = o.optString("company_id", inv == null ? "" : inv.companyId);
			p.content = o.optString("content");
			p.type = o.optString("type", "text");
			p.identity = o.optString("identity", "1");
			p.status = o.optString("status", "1");
			JSONArray att = o.optJSONArray("attachment");
			p.attachment = att == null ? "[]" : att.toString();
			p.datetime = ago(start, o);
			p.upDatetime = p.datetime;
			p.lastreply = p.datetime;
			posts.put(p.id, p);
			JSONArray sup = o.optJSONArray("support");
			for (int j = 0; sup != null && j < sup.length(); j++) {
				seedStand(p, sup.getString(j), "support");
			}
			JSONArray ag = o.optJSONArray("against");
			for (int j = 0; ag != null && j < ag.length(); j++) {
				seedStand(p, ag.getString(j), "against");
			}
			JSONArray fav = o.optJSONArray("favorites");
			for (int j = 0; fav != null && j < fav.length(); j++) {
				Mark m = new Mark();
				m.id = nextId("favorite");
				m.time = p.datetime + 60 + j;
				p.favorites.put(fav.getString(j), m);
			}
		}

		a = seed.optJSONArray("comments");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Comment c = new Comment();
			c.id = o.getString("comment_id");
			seen("comment", c.id);
			c.postId = o.getString("post_id");
			c.userId = o.getString("user_id");
			c.identity = o.optString("identity", "1");
			c.content = o.optString("content");
			c.datetime = ago(start, o);
			c.updatetime = c.datetime;
			Post p = posts.get(c.postId);
			if (p == null) {
				continue;
			}
			c.level = ++p.floor;
			Comment parent = comments.get(o.optString("belong_comment_id"));
			if (parent != null) {
				c.belongId = parent.id;
				c.toLevel = parent.level;
				c.toUserId = parent.userId;
			}
			p.lastreply = Math.max(p.lastreply, c.datetime);
			comments.put(c.id, c);
		}

		JSONObject follows = seed.optJSONObject("follows");
		if (follows != null) {
			seedRelation(follows.optJSONArray("users"), userFollows, start);
			seedRelation(follows.optJSONArray("investors"), investorFollows, start);
		}

		a = seed.optJSONArray("grades");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			LinkedHashMap<String, Integer> m = grades.get(o.getString("investor_id"));
			if (m == null) {
				m = new LinkedHashMap<String, Integer>();
				grades.put(o.getString("investor_id"), m);
			}
			m.put(o.getString("user_id"), Integer.valueOf(o.getInt("amount")));
		}

		// Everything made from now on is newer than the seed.
		clock = Math.max(clock, start);
	}

	private User seedUser(JSONObject o, long start) throws JSONException {
		User u = new User();
		u.id = o.getString("user_id");
		seen("user", u.id);
		u.nickname = o.optString("nickname", o.optString("username"));
		u.avatar = o.optString("avatar");
		u.presentation = o.optString("presentation");
		u.created = ago(start, o);
		users.put(u.id, u);
		return u;
	}

	private void seedStand(Post p, String userId, String kind) {
		Stand s = new Stand();
		s.id = nextId("stand");
		s.kind = kind;
		s.time = p.datetime + 30 + p.stands.size();
		p.stands.put(userId, s);
	}

	private void seedRelation(JSONArray a, Map<String, LinkedHashMap<String, Long>> map, long start)
			throws JSONException {
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			relation(map, o.getString("from")).put(o.getString("to"), Long.valueOf(ago(start, o)));
		}
	}

	/** Seed time: `hours_ago` (decimal allowed) before the start, distinct per call. */
	private long ago(long start, JSONObject o) {
		long t = start - Math.round(o.optDouble("hours_ago", 240) * 3600);
		// keep seeded times apart so ordering is stable
		while (seedTimes.contains(Long.valueOf(t))) {
			t--;
		}
		seedTimes.add(Long.valueOf(t));
		return t;
	}
}
