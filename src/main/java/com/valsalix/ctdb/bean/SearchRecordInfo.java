/*
 * Holds one saved search entry: a time string, an int type, and a user id and name. It also
 * declares key names for those four values. Text setters store what StringUtils.isNull returns,
 * and setType stores the int as given.
 */
package com.valsalix.ctdb.bean;

import org.zyf.utils.StringUtils;

public class SearchRecordInfo {
    private String time;
    /**
     * Defaults to 0 until setType is called, and no range check applies to it.
     */
    private int type;
    /**
     * Public, so a direct assignment skips the StringUtils.isNull step that setUserId and
     * setUsername apply.
     */
    public String user_id;
    public String username;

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
    
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = StringUtils.isNull(time);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    public static final String TIME = "time";
    public static final String TYPE = "type";
}
