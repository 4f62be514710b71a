/*
 * Shows a settings screen with about, feedback and clear-cache rows, and displays the cache size
 * computed for SysConfig.PAHT_ROOT. onItemClick routes a clicked view by its id. The clear-cache
 * row opens a Dialog_model whose right button deletes the cached data and the draft search
 * records, then blanks the size text.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.db.SQLiteManager;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.utils.CleanDataCacheUtil;
import com.valsalix.ctdb.view.PersonalCenterView;
import com.valsalix.ctdb.view.TitleView;

import org.zyf.utils.ToastUtil;

/**
 * 更多设置
 */
public class MoreSetActivity extends BaseActivity implements
		TitleView.OnTitleClickListener,Dialog_model.OnDialogClickListener {
	private TitleView titleView;
	private PersonalCenterView pcv_clear_cache; // 清除缓存
	/**
	 * Holds the latest dialog from showDialogClearCache; the right-button callback dismisses it
	 * through this field.
	 */
	private Dialog_model dialog_model; // 对话框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_set);
		initView();
		initData();
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		pcv_clear_cache = (PersonalCenterView) findViewById(R.id.pcv_clear_cache); // 清除缓存
		titleView.setOnTitleClickListener(this);
		
	}

	public void initData() {
		titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
				getString(R.string.more_set));
		titleView.setTitelTextColor(null,
				getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.title_conter_text_size), 0);
		// A failure while computing the size is printed and leaves the row's right text unset, so
		// the screen still opens.
		try {
			String cacheSize = CleanDataCacheUtil.getTotalCacheSize(SysConfig.PAHT_ROOT);
			pcv_clear_cache.setRightText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Ids not listed fall through the switch with no action.
	 */
	public void onItemClick(View v) {

		Intent intent;
		switch (v.getId()) {
		/** 关于 */
		case R.id.pcv_about:
			intent = new Intent(MoreSetActivity.this, AboutDieBaoActivity.class);
			startActivity(intent);
			break;
		/** 意见反馈 */
		case R.id.pcv_feed_back:
			intent = new Intent(MoreSetActivity.this, FeedbackActivity.class);
			startActivity(intent);
			break;
		/** 清除缓存 */
		case R.id.pcv_clear_cache:
			showDialogClearCache(MoreSetActivity.this);
			break;
		}
	}

	public void showDialogClearCache(Context context) {
		// A new dialog is built on each request and replaces the one in the field.
		dialog_model = new Dialog_model(context, 1002);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onDialogClickLeftButton(View v) {
		
	}

	/**
	 * Cleans the three SysConfig paths passed in, calls clearDraftSearchRecord on the SQLite
	 * manager, and sets the size text to "" rather than recomputing it. It then closes the dialog
	 * and confirms with a toast.
	 */
	@Override
	public void onDialogClickRightButton(View v) {
		// 清除缓存
		CleanDataCacheUtil.cleanApplicationData(MoreSetActivity.this, SysConfig.PAHT_UPLOAD_PIC, 
				SysConfig.PAHT_DOWNLOAD_PIC,SysConfig.PAHT_DOWNLOAD_IMG);
		// 清除搜索缓存
		SQLiteManager.getInstance().clearDraftSearchRecord();
		pcv_clear_cache.setRightText("");
		dialog_model.dismiss();
		ToastUtil.showMessage(MoreSetActivity.this,
				getString(R.string.clear_cache_success));
	}
}
