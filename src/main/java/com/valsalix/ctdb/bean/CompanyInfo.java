/*
 * Describes one company with a string field for each attribute, plus key constants. DATA, LISTS,
 * COMPANY, DATETIME, UPDATETIME and V have no field here. Every setter stores what
 * StringUtils.isNull returns for its argument. Getters return null for any field whose setter has
 * not run, and the setters may run in any order.
 */
package com.valsalix.ctdb.bean;

import java.io.Serializable;

import org.zyf.utils.StringUtils;

public class CompanyInfo implements Serializable {
	/**
	 * DATA has no field in this class.
	 */
	public static final String DATA = "data";
	/**
	 * 企业列表
	 */
	public static final String LISTS = "lists";
	/**
	 * 企业名称
	 */
	public static final String COMPANY_NAME = "company_name";
	/**
	 * 企业全称
	 */
	public static final String COMPANY_FULL_NAME = "company_full_name";
	/**
	 * COMPANY has no field here, while COMPANY_NAME and COMPANY_FULL_NAME pair with their
	 * like-named fields.
	 */
	public static final String COMPANY = "company";
	/**
	 * 企业介绍
	 */
	public static final String COMPANY_CONTENT = "company_content";
	/**
	 * 发起时间
	 */
	public static final String DATETIME = "datetime";
	/**
	 * 同类企业
	 */
	public static final String RELATED = "related";
	/**
	 * 所属行业
	 */
	public static final String FIELD = "invest_scope";
	/**
	 * 投资阶段
	 */
	public static final String STAGE = "invst_state";
	/**
	 * 股票编码
	 */
	public static final String SYMBOL = "symbol";
	/**
	 * 企业ID
	 */
	public static final String COMPANY_ID = "company_id";
	/**
	 * MEMBER pairs with the member field. V has no field in this class.
	 */
	public static final String MEMBER = "member";
	public static final String V = "v";
	/**
	 * 企业头像
	 */
	public static final String COMPANY_AVATAR = "company_avatar";
	/**
	 * 更新时间
	 */
	public static final String UPDATETIME = "updatetime";
	/**
	 * 网站
	 */
	public static final String COMPANY_WEBSITE = "website";
	/**
	 * 企业ID
	 */
	private String company_id;
	/**
	 * 企业名称
	 */
	private String company_name;
	/**
	 * 企业全称
	 */
	private String company_full_name;
	/**
	 * Set through setMember, with the value passed through StringUtils.isNull first.
	 */
	private String member;
	/**
	 * 企业介绍
	 */
	private String company_content;
	/**
	 * 企业头像
	 */
	private String company_avatar;
	/**
	 * 同类企业
	 */
	private String related;
	/**
	 * 网站
	 */
	private String company_website;
	/**
	 * 所属行业
	 */
	private String field;
	/**
	 * 投资阶段
	 */
	private String stage;
	/**
	 * 股票编码
	 */
	private String symbol;

	public void setCompanyId(String company_id) {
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

	public void setCompanyFullName(String company_full_name) {
		this.company_full_name = StringUtils.isNull(company_full_name);
	}

	public String getCompanyFullName() {
		return company_full_name;
	}

	public void setMember(String member) {
		this.member = StringUtils.isNull(member);
	}

	public String getMember() {
		return member;
	}

	/**
	 * The COMPANY_CONTENT key pairs with this field. The parameter is named content but sets
	 * company_content.
	 */
	public void setCompany_Content(String content) {
		this.company_content = StringUtils.isNull(content);
	}

	public String getCompany_Content() {
		return company_content;
	}

	/**
	 * The parameter avatar sets company_avatar, whose key is COMPANY_AVATAR.
	 */
	public void setCompany_Avatar(String avatar) {
		this.company_avatar = StringUtils.isNull(avatar);
	}

	public String getCompany_Avatar() {
		return company_avatar;
	}

	public String getRelated() {
		return related;
	}

	public void setRelated(String related) {
		this.related = StringUtils.isNull(related);
	}

	/**
	 * The key COMPANY_WEBSITE holds "website", not the field name company_website.
	 */
	public String getCompany_website() {
		return company_website;
	}

	public void setCompany_website(String company_website) {
		this.company_website = StringUtils.isNull(company_website);
	}

	public String getField() {
		return field;
	}

	/**
	 * The FIELD key pairs with this field even though its string is "invest_scope". STAGE likewise
	 * pairs with the stage field although its string differs from that name.
	 */
	public void setField(String field) {
		this.field = StringUtils.isNull(field);
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = StringUtils.isNull(stage);
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * The SYMBOL key pairs with this field, and the stored value is what StringUtils.isNull
	 * returns.
	 */
	public void setSymbol(String symbol) {
		this.symbol = StringUtils.isNull(symbol);
	}
}
