/*
 * Holds one investor or user profile together with company details, and declares the string key
 * names under which these values are named. Most text setters pass their argument through
 * StringUtils.isNull and store what it returns, while setNickname and the int setters store the
 * value exactly as given. Several fields are public, so code that assigns them directly skips the
 * isNull step their setters apply. The class implements Serializable, so an instance can be
 * written to and read back from an object stream as a whole.
 */
package com.valsalix.ctdb.bean;

import java.io.Serializable;

import org.zyf.utils.StringUtils;

public class InvestorInfo implements Serializable {

	/**
	 * Int flags and counters such as this one are 0 until set, and no setter limits their range.
	 */
	private int is_attention;
	private String investors_claim_id;// 投资人认领ID
	private String claim_id;// 公司认领ID
    private int is_grade;

	/**
	 * Key names. Most are spelled the same as a field below, but INVESTORS_ID, KEY_FROM_USER_ID,
	 * DATA, LISTS, OFFSET and ROW_COUNT have no matching field in this class.
	 */
	public static final String AVATAR = "avatar";
	public static final String NICKNAME = "nickname";
	public static final String NAME = "name";
	public static final String USERNAME = "username";
	public static final String USER_ID = "user_id";
	public static final String COMPANY_ID = "company_id";
	public static final String COMPANY_NAME = "company_name";
	public static final String SCORE_COUNT = "score_count";
	public static final String COMPANY = "company";
	public static final String COMPANY_AVATAR = "company_avatar";
	public static final String COMPANY_FULL_NAME = "company_full_name";
	public static final String COMPANY_RELATED = "company_related";
	public static final String POSITION = "position";
	public static final String RELATED = "related";
	public static final String EMAIL = "email";
	public static final String NUMBER = "number";
	public static final String GRADE = "grade";
	public static final String SCORE = "score";
	public static final String MOBILE = "mobile";
	public static final String NOTICE = "notice";
	public static final String PERSENTATION = "presentation";
	public static final String IS_GRADE = "is_grade";
	public static final String FROM_SCORE = "from_score";
	public static final String IS_ATTENTION = "is_attention";
	public static final String STOPTIME = "stoptime";
	public static final String INVESTORS_ID = "investors_id";
	public static final String KEY_FROM_USER_ID = "from_user_id";
	public static final String INVESTORS_CLAIM_ID = "investors_claim_id";
	public static final String CLAIM_ID = "claim_id";
	public static final String INVESTORS_SYMBOL = "investors_symbol";
	public static final String DATA = "data";
	public static final String LISTS = "lists";
	public static final String OFFSET = "offset";
	public static final String ROW_COUNT = "row_count";

	private String nickname;// 用户昵称
	/**
	 * Public text fields can be assigned directly, and that path skips the StringUtils.isNull call
	 * made by their setters.
	 */
	public String avatar;// 用户头像
	public String username;
	public String user_id;
	public String company_name;
	public String company_id;
	public String related;
	private int from_score;

	// 以下是我的公司
	public String company;
	public String company_avatar;
	public String company_full_name;
	public String company_related;
	public String position;
	private String number;
	private String email;
	private String notice;
	private String mobile;
	public String presentation;
	private int grade;
	private int score;
	private int score_count;
	private String stoptime;
	private int investors_symbol;

	public void setCompanyId(String company_id) {
		// Text setters like this one store the value returned by StringUtils.isNull rather than
		// the raw argument. The getters return the stored field unchanged.
		this.company_id = StringUtils.isNull(company_id);
	}

	public String getCompanyId() {
		return company_id;
	}

	public void setCompanyName(String company_name) {
		this.company_name = StringUtils.isNull(company_name);
	}

	public String getCompanyName() {
		return company_name;
	}

	public void setRelated(String related) {
		this.related = StringUtils.isNull(related);
	}

	public String getRelated() {
		return related;
	}

	public void setUsername(String username) {
		this.username = StringUtils.isNull(username);
	}

	public String getUsername() {
		return username;
	}

	public void setUserId(String user_id) {
		this.user_id = StringUtils.isNull(user_id);
	}

	public String getUserId() {
		return user_id;
	}

	public void setAvatar(String avatar) {
		this.avatar = StringUtils.isNull(avatar);
	}

	public String getAvatar() {
		return avatar;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getScore_count() {
		return score_count;
	}

	public void setScore_count(int score_count) {
		this.score_count = score_count;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		// Unlike the other text setters in this class, this one stores the nickname exactly as
		// passed, with no StringUtils.isNull step.
		this.nickname = nickname;
	}

	// 以下是我的公司
	public String getFull_name() {
		// The Full_name accessor pair reads and writes the company_full_name field, which is the
		// value named by COMPANY_FULL_NAME.
		return company_full_name;
	}

	public void setFull_name(String company_full_name) {
		this.company_full_name = StringUtils.isNull(company_full_name);
	}

	public String getCompany_related() {
		return company_related;
	}

	public void setCompany_related(String company_related) {
		this.company_related = StringUtils.isNull(company_related);
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = StringUtils.isNull(company);
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = StringUtils.isNull(position);
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = StringUtils.isNull(number);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = StringUtils.isNull(email);
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = StringUtils.isNull(notice);
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = StringUtils.isNull(mobile);
	}

	public String getCompany_avatar() {
		return company_avatar;
	}

	public void setCompany_avatar(String company_avatar) {
		this.company_avatar = StringUtils.isNull(company_avatar);
	}

	public String getPresentation() {
		return presentation;
	}

	public void setPresentation(String presentation) {
		this.presentation = StringUtils.isNull(presentation);
	}

    /**
     * Plain int accessors store and return the value unchanged, and return 0 before any set.
     */
    public int getIs_grade() {
        return is_grade;
    }

    public void setIs_grade(int is_grade) {
        this.is_grade = is_grade;
    }

    public int getFrom_score() {
        return from_score;
    }

    public void setFrom_score(int from_score) {
        this.from_score = from_score;
    }

	public int getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}


    public String getStoptime() {
        return stoptime;
    }

    public void setStoptime(String stoptime) {
        this.stoptime = StringUtils.isNull(stoptime);
    }

	public int getInvestors_symbol() {
		return investors_symbol;
	}

	public void setInvestors_symbol(int investors_symbol) {
		this.investors_symbol = investors_symbol;
	}

	public String getInvestorsClaimId() {
		return investors_claim_id;
	}

	public void setInvestorsClaimId(String investorClaimId) {
		// The parameter name differs from the field, but the value ends up in investors_claim_id,
		// not in claim_id.
		this.investors_claim_id = StringUtils.isNull(investorClaimId);
	}

	public String getClaim_id() {
		return claim_id;
	}

	public void setClaim_id(String claim_id) {
		this.claim_id = StringUtils.isNull(claim_id);
	}
}
