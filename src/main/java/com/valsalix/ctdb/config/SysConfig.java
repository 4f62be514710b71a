/*
 * Builds folder paths on external storage once, when the class loads, and reads or writes a
 * first-launch flag in shared preferences through the context given to the constructor.
 */
package com.valsalix.ctdb.config;

import android.content.Context;
import android.os.Environment;

import com.valsalix.ctdb.MyApplication;

import java.io.File;

import org.zyf.utils.PreferencesUtils;

/**
 * @Description class for SysConfig
 */
public class SysConfig {

	/**
	 * This runs at class load, so MyApplication's instance must already exist when SysConfig is
	 * first touched. The upload, download and img paths below all extend this root.
	 */
	public final static String PAHT_ROOT = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ MyApplication.getInstance().getFileName();

	public final static String PAHT_SHARE_ICON = Environment
			.getExternalStorageDirectory() 
			+ File.separator
			+ "share_icon";

	public final static String PAHT_UPLOAD_PIC = PAHT_ROOT
			+ "/uploadPic/";
	
	public final static String PAHT_DOWNLOAD_PIC = PAHT_ROOT
			+ "/downLoadPic/";
	
	public final static String PAHT_DOWNLOAD_IMG = PAHT_ROOT
			+ "/img/";

	private Context context;

	public SysConfig(Context ctx) {
		this.context = ctx;
		initData();
	}

	public boolean isFirst() {
		// Defaults to true when the key has never been stored, so a fresh install reads as the
		// first launch.
		boolean isfirst = PreferencesUtils.getBoolean(context, "isfirst", true);
		return isfirst;
	}

	public void setIsFirst(boolean isFirst) {
		PreferencesUtils.putBoolean(context, "isfirst", isFirst);
	}

	private void initData() {
	}
}
