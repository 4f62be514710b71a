/*
 * Offers three ways to invite friends: a WeChat share, a QQ share, or an SMS to a number picked
 * from the phone's contacts. onItemClick chooses the channel by view id and logs a Umeng event for
 * each one. ShareSDK is initialised in onCreate, before any share call. The contacts path takes
 * two steps: onItemClick opens the picker with REQUEST_CONTACT, then onActivityResult reads the
 * chosen contact's phone number and opens the messaging app with a prefilled body.
 */
package com.valsalix.ctdb.activity.my;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.umeng.analytics.MobclickAgent;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.view.TitleView;

/**
 * 邀请好友页面
 * 
 */
public class InviteFriendsActivity extends BaseActivity implements TitleView.OnTitleClickListener {
	private TitleView titleView;
	/**
	 * Lets onActivityResult recognise the reply from the contact picker.
	 */
	private static final int REQUEST_CONTACT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvitity_invite_friend);

		ShareSDK.initSDK(this);

		initView();
		initData();
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.invite_friend_titleView1);
		titleView.setOnTitleClickListener(this);
	}

	public void initData() {
		titleView.setOnClickType(2);// 标题设置为换页的方式
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.invite_friends));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
	}

	/**
	 * Takes a View, matching the layout onClick signature; this class sets no click listener for
	 * these ids.
	 */
	public void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.pcv_invite_weixin_friend:
			MobclickAgent.onEvent(this, "H1");
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
			Wechat.ShareParams wsp = new Wechat.ShareParams();
			// WeChat receives the icon as an in-memory bitmap, while QQ below receives it as a
			// file path under SysConfig.PAHT_SHARE_ICON.
			wsp.imageData = bitmap;
			wsp.title = getResources().getString(R.string.app_name);
			wsp.text = getResources().getString(R.string.invite_friend_text);
			wsp.url = "http://share.example/";
			wsp.shareType = 4;
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			// With a null listener, no callback reports the share's outcome.
			weixin.setPlatformActionListener(null); // 设置分享事件回调
			// 执行图文分享
			weixin.share(wsp);
			break;
		case R.id.pcv_invite_qq_friend:
			MobclickAgent.onEvent(this, "H2");
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setTitleUrl("http://share.example/"); // 标题的超链接
			sp.setText(getString(R.string.invite_friend_text));
			sp.setImagePath(SysConfig.PAHT_SHARE_ICON + "/share_icon" + ".jpg");
			sp.setUrl("http://share.example/");
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			qzone.setPlatformActionListener(null); // 设置分享事件回调
			// 执行图文分享
			qzone.share(sp);
			break;
		case R.id.pcv_invite_mail_list_friend:
			MobclickAgent.onEvent(this, "H3");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQUEST_CONTACT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other request code, is ignored.
		if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();

			// managedQuery ties this cursor to the activity's lifecycle, so it is not closed here,
			// unlike the phone cursor below.
			Cursor cursor = managedQuery(contactData, null, null, null, null);

			cursor.moveToFirst();
			@SuppressWarnings("unused")
			String DISPLAY_NAME = cursor
					.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			// The contact's _ID selects the phone rows whose CONTACT_ID matches it.
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

			Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);

			// The loop overwrites the value on each row, so the last number wins. With no numbers
			// the URI is just "smsto:", with no recipient.
			String usernumber = "";
			while (phone.moveToNext()) {
				usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			phone.close();
			// SENDTO with an smsto URI opens a messaging app addressed to that number, and
			// sms_body prefills the invite text.
			Intent sendIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + usernumber));
			sendIntent.putExtra("sms_body", getString(R.string.invite_mail_list_text));
			InviteFriendsActivity.this.startActivity(sendIntent);
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}
}
