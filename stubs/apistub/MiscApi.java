// Stand-in for the app's API server: feedback/create (stored), version/android (current app version from
// the data file version.json) and content/column (the user agreement from the data file agreement.html).
package apistub;

import org.json.JSONException;
import org.json.JSONObject;

import apistub.ApiServer.Reply;
import apistub.Store.User;

final class MiscApi {
	private MiscApi() {
	}

	static void register(ApiServer srv) {
		final Store s = srv.store;

		// user_id ("" when anonymous), content, contact → stored
		srv.route("feedback/create", r -> {
			String content = r.get("content").trim();
			if (content.isEmpty()) {
				throw ApiError.fail("反馈内容不能为空");
			}
			User me = s.resolve(r.first("user_id", "sn"));
			s.record("feedback", Views.obj("user_id", me == null ? "" : me.id, "content", content, "contact",
					r.first("contact"), "datetime", Views.time(s.now())));
			return Reply.ok(null, "提交成功，感谢您的反馈");
		});

		// version (the app's versionName) → {version, version_code, url, message, update: "1" when the app's
		// version is older than the current one}
		srv.route("version/android", r -> {
			JSONObject current;
			try {
				current = new JSONObject(Store.resource("/apistub/version.json"));
			} catch (JSONException e) {
				throw new ApiError(ApiError.INTERNAL, "版本信息读取失败");
			}
			String latest = current.optString("version");
			boolean newer = compareVersions(r.first("version"), latest) < 0;
			return Reply.ok(Views.obj("version", latest, "version_code", current.optString("version_code"), "url",
					current.optString("url"), "message", current.optString("message"), "update", newer ? "1" : "0"),
					newer ? "发现新版本" + latest : "已是最新版本");
		});

		// column_id (+ id, n) → {content: the agreement HTML}
		srv.route("content/column", r -> Views.obj("column_id", r.first("column_id"), "content",
				Store.resource("/apistub/agreement.html")));
	}

	/** Compares dotted version names numerically ("1.0" < "1.0.1" < "1.2"); an empty name is the oldest. */
	static int compareVersions(String a, String b) {
		String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
		String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? leadingNumber(x[i]) : 0;
			int q = i < y.length ? leadingNumber(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return x.length == 0 && y.length > 0 ? -1 : 0;
	}

	private static int leadingNumber(String part) {
		int n = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
			n = n * 10 + (part.charAt(i) - '0');
		}
		return n;
	}
}
