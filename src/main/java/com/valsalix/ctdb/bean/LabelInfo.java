/*
 * Holds one search label as a name, an id and an int type, with plain getters and setters that do
 * no checks.
 */
package com.valsalix.ctdb.bean;

/**
 * 搜索推荐标签：type 1 为投资人，2 为公司
 */
public class LabelInfo {
	private String labelname;
	private String id;
	/**
	 * Stored as given. This class does not check that the value is 1 or 2.
	 */
	private int type;

	public String getLabelname() {
		return labelname;
	}

	public void setLabelname(String labelname) {
		this.labelname = labelname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
