/*
 * Plain holder for one emoji panel cell, filled by the parsers and read by EmojiDefaultView; an id
 * of 0 marks a filler cell with no image and no click.
 */
package com.valsalix.ctdb.emoji;

/**
 * 表情面板里的一格：图片资源id、插入输入框的文字（如"[哈哈]"或unicode表情）、图片名。
 * 补位的空格子id为0、文字为null。
 */
public class ChatEmoji {

	/** 表情图片资源id */
	private int id;
	/** 表情对应的文字 */
	private String character;
	/** 表情图片名 */
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
