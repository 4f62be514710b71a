// Stand-in for the app's API server: accounts — auth/* (register by mobile code, activate, send_again,
// forgot/reset/change password, login) and oauth_user/* (third-party login, create or bind, bindings, unbind).
// Codes are not sent anywhere: Store.issueCode writes them to the console and keeps them for lastCode.
package apistub;

import org.json.JSONObject;

import apistub.ApiServer.Reply;
import apistub.Store.Binding;
import apistub.Store.User;

final class AuthApi {
	private AuthApi() {
	}

	static void register(ApiServer srv) {
		final Store s = srv.store;
		final Views v = srv.views;

		// account_type=mobile, mobile → a pending account for that mobile and a code
		srv.route("auth/register", r -> {
			String mobile = checkMobile(r.first("mobile"));
			if (s.byMobile(mobile) != null) {
				throw ApiError.fail("该手机号已注册，请直接登录");
			}
			User u = s.pendingByMobile(mobile);
			if (u == null) {
				u = s.newUser();
				u.mobile = mobile;
				u.username = mobile;
				u.nickname = "用户" + u.id;
			}
			s.issueCode(u, mobile);
			return Reply.ok(v.account(u), "验证码已发送");
		});

		// user_id, key → activates the account and binds the mobile the code went to.
		// The code stays valid: auth/reset_password takes it again to set the password.
		srv.route("auth/activate", r -> {
			User u = userOf(s, r.first("user_id"));
			checkKey(u, r.first("key"));
			User other = s.byMobile(u.codeMobile);
			if (other != null && other != u) {
				throw ApiError.fail("该手机号已被其他账号使用");
			}
			u.mobile = u.codeMobile;
			if (u.username.isEmpty()) {
				u.username = u.mobile;
			}
			u.active = true;
			return Reply.ok(v.account(u), "验证成功");
		});

		// user_id, mobile → a code to bind that mobile to an existing account
		srv.route("auth/send_again", r -> {
			User u = userOf(s, r.first("user_id"));
			String mobile = checkMobile(r.first("mobile"));
			User other = s.byMobile(mobile);
			if (other != null && other != u) {
				throw ApiError.fail("该手机号已被其他账号绑定");
			}
			s.issueCode(u, mobile);
			return Reply.ok(v.account(u), "验证码已发送");
		});

		// account (mobile or username) → a code to the account's mobile
		srv.route("auth/forgot_password", r -> {
			User u = s.byAccount(r.first("account"));
			if (u == null) {
				throw ApiError.fail("该手机号尚未注册");
			}
			if (u.mobile.isEmpty()) {
				throw ApiError.fail("该账号未绑定手机号");
			}
			s.issueCode(u, u.mobile);
			return Reply.ok(v.account(u), "验证码已发送");
		});

		// user_id, key → 10010 when the key is right (no new password given);
		// user_id, key, new_password, confirm_new_password → sets the password.
		srv.route("auth/reset_password", r -> {
			User u = userOf(s, r.first("user_id"));
			checkKey(u, r.first("key"));
			String pwd = r.get("new_password");
			String confirm = r.get("confirm_new_password");
			if (pwd.isEmpty() && confirm.isEmpty()) {
				return new Reply(ApiServer.CODE_KEY_OK, new JSONObject(), "验证码正确");
			}
			checkPassword(pwd, confirm);
			u.password = pwd;
			u.code = "";
			return Reply.ok(null, "密码设置成功");
		});

		// user_id, old_password, new_password, confirm_new_password
		srv.route("auth/change_password", r -> {
			User u = s.resolve(r.first("user_id"));
			if (u == null) {
				throw ApiError.notLogin();
			}
			if (u.password == null || !u.password.equals(r.get("old_password"))) {
				throw ApiError.fail("原密码错误");
			}
			checkPassword(r.get("new_password"), r.get("confirm_new_password"));
			u.password = r.get("new_password");
			return Reply.ok(null, "密码修改成功");
		});

		// account (mobile or username), password → the user with its token
		srv.route("auth/login", r -> {
			String account = r.first("account");
			if (account.isEmpty()) {
				throw ApiError.fail("请输入手机号");
			}
			if (r.get("password").isEmpty()) {
				throw ApiError.fail("请输入密码");
			}
			User u = s.byAccount(account);
			if (u == null) {
				throw ApiError.fail("账号不存在");
			}
			if (u.password == null || !u.password.equals(r.get("password"))) {
				throw ApiError.fail("密码错误");
			}
			s.login(u);
			return Reply.ok(v.loginUser(u), "登录成功");
		});

		// account = openid, oauth_id → the bound user, or an error when the platform account is not bound
		srv.route("oauth_user/login", r -> {
			String oauthId = checkOauthId(r.first("oauth_id"));
			String openid = r.first("account");
			Binding b = s.binding(oauthId, openid);
			User u = b == null ? null : s.users.get(b.userId);
			if (u == null) {
				throw ApiError.fail("该" + platform(oauthId) + "账号尚未绑定，请先授权登录");
			}
			s.login(u);
			return Reply.ok(v.loginUser(u), "登录成功");
		});

		// openid, oauth_id, access_token, oauth_user_id, nickname, avatar, expires_in, user_id:
		// user_id empty → a new user (or the one already bound to that openid); else binds to that user
		srv.route("oauth_user/create", r -> {
			String oauthId = checkOauthId(r.first("oauth_id"));
			String openid = r.first("openid");
			if (openid.isEmpty()) {
				throw ApiError.fail("缺少第三方账号信息");
			}
			Binding existing = s.binding(oauthId, openid);
			String userId = r.first("user_id");
			User u;
			String message;
			if (!userId.isEmpty()) {
				u = userOf(s, userId);
				if (existing != null && !existing.userId.equals(u.id)) {
					throw ApiError.fail("该" + platform(oauthId) + "账号已绑定其他用户");
				}
				Binding mine = s.bindingOf(u.id, oauthId);
				if (mine != null && !mine.openid.equals(openid)) {
					throw ApiError.fail("您已绑定其他" + platform(oauthId) + "账号，请先解绑");
				}
				message = "绑定成功";
			} else if (existing != null && s.users.containsKey(existing.userId)) {
				u = s.users.get(existing.userId);
				message = "登录成功";
			} else {
				u = s.newUser();
				u.active = true;
				u.username = usernameFor(s, oauthId, openid);
				u.nickname = nicknameFor(s, r.first("nickname"), u);
				u.avatar = r.first("avatar");
				message = "登录成功";
			}
			Binding b = existing != null ? existing : new Binding();
			if (existing == null) {
				b.oauthId = oauthId;
				b.openid = openid;
				b.userId = u.id;
				s.bindings.add(b);
			}
			if (!r.first("nickname").isEmpty()) {
				b.nickname = r.first("nickname");
			}
			s.login(u);
			return Reply.ok(v.loginUser(u), message);
		});

		// user_id → {"1"|"2"|"3": {id, nickname, name, user_id}} for the bound platforms
		srv.route("oauth_user/oauth", r -> {
			User u = s.resolve(r.first("user_id"));
			if (u == null) {
				throw ApiError.notLogin();
			}
			JSONObject data = new JSONObject();
			for (Binding b : s.bindings) {
				if (b.userId.equals(u.id)) {
					Views.put(data, b.oauthId, Views.obj("id", b.oauthId, "nickname", b.nickname, "name",
							platform(b.oauthId), "user_id", u.id));
				}
			}
			return data;
		});

		// user_id, oauth_id → removes that binding
		srv.route("oauth_user/unbind", r -> {
			User u = s.resolve(r.first("user_id"));
			if (u == null) {
				throw ApiError.notLogin();
			}
			String oauthId = checkOauthId(r.first("oauth_id"));
			Binding b = s.bindingOf(u.id, oauthId);
			if (b == null) {
				throw ApiError.fail("尚未绑定" + platform(oauthId) + "账号");
			}
			s.bindings.remove(b);
			return Reply.ok(null, "解绑成功");
		});
	}

	private static User userOf(Store s, String id) throws ApiError {
		User u = s.resolve(id);
		if (u == null || u.investor) {
			throw ApiError.notFound("用户不存在");
		}
		return u;
	}

	static String checkMobile(String mobile) throws ApiError {
		if (mobile.isEmpty()) {
			throw ApiError.fail("请输入手机号");
		}
		if (!mobile.matches("1\\d{10}")) {
			throw ApiError.fail("手机号格式不正确");
		}
		return mobile;
	}

	private static void checkKey(User u, String key) throws ApiError {
		if (key.isEmpty()) {
			throw ApiError.fail("请输入验证码");
		}
		if (u.code.isEmpty() || !u.code.equals(key)) {
			throw ApiError.fail("验证码错误");
		}
	}

	private static void checkPassword(String pwd, String confirm) throws ApiError {
		if (pwd.isEmpty()) {
			throw ApiError.fail("请输入新密码");
		}
		if (pwd.length() < 6 || pwd.length() > 12) {
			throw ApiError.fail("密码长度应为6-12位");
		}
		if (!pwd.equals(confirm)) {
			throw ApiError.fail("两次输入的密码不一致");
		}
	}

	private static String checkOauthId(String oauthId) throws ApiError {
		if (!oauthId.equals("1") && !oauthId.equals("2") && !oauthId.equals("3")) {
			throw ApiError.fail("不支持的第三方平台");
		}
		return oauthId;
	}

	static String platform(String oauthId) {
		if (oauthId.equals("1")) {
			return "新浪微博";
		}
		if (oauthId.equals("2")) {
			return "QQ";
		}
		return "微信";
	}

	private static String usernameFor(Store s, String oauthId, String openid) {
		String prefix = oauthId.equals("1") ? "wb_" : oauthId.equals("2") ? "qq_" : "wx_";
		String base = prefix + (openid.length() > 12 ? openid.substring(0, 12) : openid);
		String name = base;
		for (int i = 2; s.byAccount(name) != null; i++) {
			name = base + "_" + i;
		}
		return name;
	}

	private static String nicknameFor(Store s, String wanted, User u) {
		String base = wanted.isEmpty() ? "用户" + u.id : wanted;
		return s.byNickname(base) == null ? base : base + u.id;
	}
}
