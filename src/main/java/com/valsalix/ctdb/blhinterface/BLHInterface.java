/*
 * Declares a listener for a clicked view and its new checked state.
 */
package com.valsalix.ctdb.blhinterface;

import android.view.View;

public class BLHInterface {

	/**
	 * 事件按钮监听器
	 */
	public interface OnRadioButtonChangeListener {
		void onButtonClick(View v, boolean checked);
	}
	
}
