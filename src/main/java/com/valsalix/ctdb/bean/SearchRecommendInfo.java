/*
 * Declares only two string key constants, user and company, and holds no data.
 */
package com.valsalix.ctdb.bean;

public class SearchRecommendInfo {
    public static final String USER = "user";
    public static final String COMPANY = "company";
}
