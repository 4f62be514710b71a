/*
 * Shows users in the shared avatar grid. It maps avatar, username and User_Symbol onto the base
 * class's three hooks.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;

import com.valsalix.ctdb.bean.UserInfo;

import java.util.ArrayList;

/**
 * 用户网格：头像加昵称（推荐用户的昵称存在 username 中）。每格以 R.string.key_tag_info 携带其 UserInfo。
 */
public class UserAdapter extends AvatarGridAdapter<UserInfo> {

	/**
	 * @param type
	 *            显示方式；调用方都传 0，只有这一种
	 */
	public UserAdapter(Context context, ArrayList<UserInfo> list, int type) {
		// type is not used, so every value gives the same grid.
		super(context, list);
	}

	@Override
	String avatar(UserInfo info) {
		return info.getAvatar();
	}

	@Override
	String name(UserInfo info) {
		return info.getUsername();
	}

	@Override
	boolean symbol(UserInfo info) {
		// Only a value of exactly 1 shows the mark.
		return info.getUser_Symbol() == 1;
	}
}
