/*
 * Describes one image by its thumbnail, URL, width and height, each held as a string under a key
 * of the same name. Every setter stores what StringUtils.isNull returns for its argument.
 */
package com.valsalix.ctdb.bean;

import org.zyf.utils.StringUtils;

public class BitmapInfo {
	/** 缩略图 */
	public static final String THUMB = "thumb";
	/**
	 * 图片 URL
	 */
	public static final String URL = "url";

	/** 图片宽度 */
	public static final String WIDTH = "width";

	/** 图片高度 */
	public static final String HEIGHT = "height";

	/** 缩略图 */
	private String thumb;

	/**
	 * 图片 URL
	 */
	private String url;

	/** 图片宽度 */
	private String width;

	/** 图片高度 */
	private String height;

	public void setThumb(String thumb) {
		this.thumb = StringUtils.isNull(thumb);
	}

	public String getThumb() {
		return this.thumb;
	}

	public void setUrl(String url) {
		this.url = StringUtils.isNull(url);
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Width and height stay strings, so a caller that needs numbers must parse them.
	 */
	public void setWidth(String width) {
		this.width = StringUtils.isNull(width);
	}

	public String getWidth() {
		return this.width;
	}

	public void setHeight(String height) {
		this.height = StringUtils.isNull(height);
	}

	public String getHeight() {
		return this.height;
	}
}
