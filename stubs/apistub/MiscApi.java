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

		// → {version, url}: the current version and where to download it
		srv.route("version/android", r -> {
			JSONObject current;
			try {
				current = new JSONObject(Store.resource("/apistub/version.json"));
			} catch (JSONException e) {
				throw new ApiError(ApiError.INTERNAL, "版本信息读取失败");
			}
			return Views.obj("version", current.optString("version"), "url", current.optString("url"));
		});

		// column_id (+ id, n) → {content: the agreement HTML}
		srv.route("content/column", r -> Views.obj("column_id", r.first("column_id"), "content",
				Store.resource("/apistub/agreement.html")));
	}
}
