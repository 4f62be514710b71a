// Stand-in for the app's API server: investment companies ("机构") and their investors — post/company/*
// (cache of all companies with members, search, recommendations, home page data, edit, error reports).
// Companies and investors come from seed.json only; no endpoint creates them.
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import apistub.ApiServer.Reply;
import apistub.Store.Company;
import apistub.Store.User;

final class CompanyApi {
	private CompanyApi() {
	}

	/** How many companies and investors post/company/seachrec picks. */
	private static final int RECOMMEND_COUNT = 6;

	static void register(ApiServer srv) {
		final Store s = srv.store;
		final Views v = srv.views;

		// v → [company with member] for every company
		srv.route("post/company/cache", r -> {
			JSONArray a = new JSONArray();
			for (Company c : s.companies.values()) {
				a.put(v.company(c, null));
			}
			return a;
		});

		// q → {company: companies whose name matches, member: investors whose name matches, q}
		srv.route("post/company/search_all", r -> {
			String q = r.first("q");
			JSONArray company = new JSONArray();
			if (!q.isEmpty()) {
				for (Company c : s.companies.values()) {
					if (matches(q, c.name) || matches(q, c.fullName)) {
						company.put(v.company(c, null));
					}
				}
			}
			return Views.obj("company", company, "member", investors(s, v, q, false), "q", q);
		});

		// q → {member: investors whose name or company matches, q}
		srv.route("post/company/search", r -> {
			String q = r.first("q");
			return Views.obj("member", investors(s, v, q, true), "q", q);
		});

		// → {user: a few investors, company: a few companies}, picked at random
		srv.route("post/company/seachrec", r -> {
			List<User> investors = new ArrayList<User>();
			for (User u : s.users.values()) {
				if (u.investor) {
					investors.add(u);
				}
			}
			List<Company> companies = new ArrayList<Company>(s.companies.values());
			Collections.shuffle(investors);
			Collections.shuffle(companies);
			JSONArray user = new JSONArray();
			for (User u : investors.subList(0, Math.min(RECOMMEND_COUNT, investors.size()))) {
				user.put(v.investorLite(u));
			}
			JSONArray company = new JSONArray();
			for (Company c : companies.subList(0, Math.min(RECOMMEND_COUNT, companies.size()))) {
				company.put(v.company(c, null));
			}
			return Views.obj("user", user, "company", company);
		});

		// company_id, sn → the company with members
		srv.route("post/company/get", r -> {
			Company c = companyOf(s, r.first("company_id"));
			return Reply.ok(v.company(c, s.resolve(r.first("sn"))), "获取成功");
		});

		// company_id, sn, website, invest_scope, invst_state, company_content: the fields sent are set.
		// Only a user whose claim on one of the company's investors was approved may edit.
		srv.route("post/company/editor_company", r -> {
			User me = UserApi.viewer(s, r);
			Company c = companyOf(s, r.first("company_id"));
			User claimed = s.claimedInvestor(me);
			if (claimed == null || !claimed.companyId.equals(c.id)) {
				throw ApiError.forbidden("只有该机构已认领的投资人才能编辑机构信息");
			}
			if (r.has("website")) {
				c.website = r.get("website").trim();
			}
			if (r.has("invest_scope")) {
				c.investScope = r.get("invest_scope").trim();
			}
			if (r.has("invst_state")) {
				c.investState = r.get("invst_state").trim();
			}
			if (r.has("company_content")) {
				c.content = r.get("company_content").trim();
			}
			return Reply.ok(v.company(c, me), "提交成功");
		});

		// sn, id, content, type (1 investor, 2 company) → stored for review
		srv.route("post/company/error_correction", r -> {
			User me = UserApi.viewer(s, r);
			String id = r.first("id");
			String content = r.get("content").trim();
			if (id.isEmpty()) {
				throw ApiError.fail("缺少纠错对象");
			}
			if (content.isEmpty()) {
				throw ApiError.fail("纠错内容不能为空");
			}
			s.record("correction", Views.obj("user_id", me.id, "id", id, "type", r.first("type"), "content", content,
					"datetime", Views.time(s.now())));
			return Reply.ok(null, "提交成功，感谢您的纠错");
		});
	}

	static Company companyOf(Store s, String id) throws ApiError {
		Company c = s.companies.get(id);
		if (c == null) {
			throw ApiError.notFound("机构不存在");
		}
		return c;
	}

	private static JSONArray investors(Store s, Views v, String q, boolean byCompanyToo) {
		JSONArray a = new JSONArray();
		if (q.isEmpty()) {
			return a;
		}
		for (User u : s.users.values()) {
			if (!u.investor) {
				continue;
			}
			Company c = s.companies.get(u.companyId);
			if (matches(q, u.username) || matches(q, u.nickname)
					|| (byCompanyToo && c != null && (matches(q, c.name) || matches(q, c.fullName)))) {
				a.put(v.investorLite(u));
			}
		}
		return a;
	}

	private static boolean matches(String q, String text) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
	}
}
