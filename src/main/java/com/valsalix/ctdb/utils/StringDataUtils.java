/*
 * Shortens an amount given as a digit string to a form with a localized yi or wan unit suffix.
 */
package com.valsalix.ctdb.utils;

import android.content.Context;

import com.valsalix.ctdb.R;

import org.zyf.utils.StringUtils;

public class StringDataUtils {
	
	/**
	 * 
	 * 描述：判断金额已超过万或已超过亿和不超过万的情况
	 * 
	 * @param context
	 * @param money
	 * @return String
	 */
	public static String NumOverWan(Context context, String money) {
		if (StringUtils.isEmpty(money)) {
			return null;
		}
		money = money.trim();
		int moneyLen = money.length();
		// Over 8 digits keeps one decimal of the yi unit: "123456789" gives "1.2" plus yi; 6 to 8
		// digits drop the last four: "1234567" gives "123" plus wan; exactly 5 gives "12345" as
		// "1.2" plus wan; shorter strings come back trimmed.
		if (moneyLen > 8) {
			// 超过亿
			money = money.substring(0, money.length() - 8) + "." + money.substring(money.length() - 8, money.length() - 7) + context.getString(R.string.yi);
		} else if (moneyLen <= 8 && moneyLen > 5) {
			// 大于万
			money = money.substring(0, money.length() - 4) + context.getString(R.string.wan);
		} else if (moneyLen == 5) {
			// 大于万
			money = money.substring(0, 1) + "." + money.substring(1, 2) + context.getString(R.string.wan);
		}
		return money;
	}
}
