/*
 * Shows investors in the shared avatar grid. It maps avatar, username and investors_symbol onto
 * the base class's three hooks.
 */
package com.valsalix.ctdb.adapter;

import android.content.Context;

import com.valsalix.ctdb.bean.InvestorInfo;

import java.util.ArrayList;

/**
 * 投资人网格：头像加姓名。每格以 R.string.key_tag_info 携带其 InvestorInfo。
 */
public class InvestorAdapter extends AvatarGridAdapter<InvestorInfo> {

	/**
	 * @param type
	 *            显示方式；调用方都传 0，只有这一种
	 */
	public InvestorAdapter(Context context, ArrayList<InvestorInfo> list, int type) {
		// type is not used, so every value gives the same grid.
		super(context, list);
	}

	@Override
	String avatar(InvestorInfo info) {
		return info.getAvatar();
	}

	@Override
	String name(InvestorInfo info) {
		return info.getUsername();
	}

	@Override
	boolean symbol(InvestorInfo info) {
		// Only a value of exactly 1 shows the mark.
		return info.getInvestors_symbol() == 1;
	}
}
