/*
 * Declares only string key names for a search: the company and member values, the query key q, the
 * paging keys offset and row_count, a starttime and stoptime window, and the total_rows and lists
 * result keys.
 */
package com.valsalix.ctdb.bean;

public class SearchInfo {
    public static final String COMPANY = "company";
    public static final String MEMBER = "member";

    public static final String TOTAL_RAWS = "total_rows";
    public static final String OFFSET = "offset";
    public static final String ROW_COUNT = "row_count";
    public static final String Q = "q";
    public static final String STARTTIME = "starttime";
    public static final String STOPTIME = "stoptime";
    public static final String LISTS = "lists";
}
