/*
 * Runs a two-step form that submits either the signed-in user's own details (type 1) or a claim on
 * the InvestorInfo passed in the intent (type 2). Step one collects nickname, mobile, name and an
 * 18-character ID number into an AttcClaimInfo, and step two adds company, position and three
 * chosen images. Submitting hands the three image paths to BatchUploadControl. Message 101 with
 * the returned URL then starts a GetDateThread, whose message 69 carries the HttpResult. On status
 * 10000 an EventInfo is posted on EventBus and the page closes; the back key and the title back
 * button go from step two to step one before closing.
 */
package com.valsalix.ctdb.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.senddiebao.PhotoAblumActivity;
import com.valsalix.ctdb.bean.AttcClaimInfo;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.control.BatchUploadControl;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.ImageDeleteView;
import com.valsalix.ctdb.view.TitleView;
import com.valsalix.ctdb.view.VerticalImageSpan;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class AttcClaimActivity extends BaseActivity implements View.OnClickListener, TitleView.OnTitleClickListener, ImageDeleteView.ImageDeleteClickListener{
	
	private static final String TAG = "AuthenticationActivity";
	
	/**
	 * The values stepType can hold; setView swaps the contents of rlyt_content to match.
	 */
	private static final int STEPTYPE_FRIST = 1;
	private static final int STEPTYPE_SECOND = 2;
	
	/**
	 * Eleven digits whose first digit is 1 and whose second is 3 to 9: "13812345678" matches,
	 * while "12812345678" fails on its second digit.
	 */
	private String telRegex = "[1][3-9]\\d{9}";
	/**
	 * Read from the "type" extra with a default of 1; the type == 1 branches fill the form from
	 * the signed-in user, and the other branches use investorInfo.
	 */
	private int type = 1;
	
	private TitleView titleView;
	private RelativeLayout rlyt_status,rlyt_img,rlyt_content;
	
	/**
	 * stepImView holds the tile whose tap opened the photo picker, so onActivityResult knows which
	 * tile gets the picked image.
	 */
	private ImageDeleteView stepImView,img_1,img_2,img_3;
	
	private TextView tv_frist_node,tv_second_node,tv_tip,tv_data,tv_examples;
	
	private EditText et_company,et_job,et_nickname,et_phone,et_name,et_identity_number;
	
	/**
	 * Created on the first valid pass through next() and reused afterwards, so stepping back and
	 * forward overwrites its fields. UploadPic and submit do nothing while it is null.
	 */
	private AttcClaimInfo acInfo;
	
	private Button btn_next,btn_submit;
	
	private View fristView,secondView;
	
	private LayoutInflater inflater;
	
	private int stepType = STEPTYPE_FRIST;
	
	/**
	 * Rebuilt on every submit with exactly the three tile paths handed to BatchUploadControl.
	 */
	private ArrayList<String> list;
	
	private InvestorInfo investorInfo;//认领信息
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attc_claim);
		type = getIntent().getIntExtra("type", 1);
		if(type == 2){
			investorInfo = (InvestorInfo) getIntent().getSerializableExtra("info");
			// Claim mode fills its locked fields from the investor, so the page closes at once
			// when the extra is missing.
			if(investorInfo == null){
				finish();
				return;
			}
			LogUtil.e(TAG, investorInfo.getCompanyName()+"----"+investorInfo.getPosition());
		}
		getHttpHandler();
		inflater = LayoutInflater.from(this);
		initView();
		initTitle();
		initData();
		// Always opens on step one, which inflates that step's view here.
		setView(stepType);
	}
	
	/**
	 * Each step's view is inflated and filled only on its first visit and then cached, so text
	 * typed into step one is still there after a trip to step two and back. removeAllViews keeps
	 * only one step inside rlyt_content at a time.
	 */
	private void setView(int type){
		switch (type) {
			case STEPTYPE_FRIST:
				if(fristView == null){
					initFristView();
					initFristData();
				}
				rlyt_content.removeAllViews();
				rlyt_content.addView(fristView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			
			case STEPTYPE_SECOND:
				if(secondView == null){
					initSecondView();
					initSecondData();
				}
				rlyt_content.removeAllViews();
				rlyt_content.addView(secondView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
		}
	}
	
	private void initView(){
		titleView = (TitleView) findViewById(R.id.titleView1);
		rlyt_content = (RelativeLayout) findViewById(R.id.rlyt_content);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		
		titleView.setOnTitleClickListener(this);
		
		// The loading view stays in rlyt_status the whole time; showSendDialog and
		// dismissSendDialog only toggle its visibility.
		rlyt_status.addView(new DataLoading(this, 1002));
		rlyt_status.setVisibility(View.GONE);
	}
	
	/**
	 * setVTip measures tv_tip, so initView must run before this.
	 */
	private void initData(){
		if(type == 1)
			setVTip();
		else
			tv_tip.setText(getResources().getString(R.string.claim_tv_tip));
	}
	
	private void initFristData(){
		// Nickname and mobile come from the signed-in user in both modes. The setText on et_phone
		// fires the watcher added in initFristView, so btn_next's state matches the prefilled
		// text.
		et_nickname.setText(MyApplication.getInstance().getUserInfo().getNickName());
		et_phone.setText(MyApplication.getInstance().getUserInfo().getMobile());
		if(type == 1){
			et_name.setEnabled(true);
			et_name.setTextColor(getResources().getColor(R.color.text_color_b));
		}else{
			// In claim mode the name is the investor's and cannot be edited.
			et_name.setTextColor(getResources().getColor(R.color.text_color_h));
			et_name.setEnabled(false);
			et_name.setText(investorInfo.getUsername());
		}
	}
	
	/**
	 * Runs once, the first time step two is shown, which happens only after next() has accepted
	 * step one.
	 */
	private void initSecondData(){
		
		if(type == 1){
			tv_second_node.setText(getResources().getString(R.string.attc_tv_attc_info));
			et_company.setText(MyApplication.getInstance().getUserInfo().getCompany());
			et_job.setText(MyApplication.getInstance().getUserInfo().getPosition());
			et_company.setTextColor(getResources().getColor(R.color.text_color_b));
			et_job.setTextColor(getResources().getColor(R.color.text_color_b));
			et_company.setEnabled(true);
			et_job.setEnabled(true);
		}else{
			tv_second_node.setText(getResources().getString(R.string.claim_tv_claim_info));
			et_company.setText(investorInfo.getCompanyName());
			et_job.setText(investorInfo.getCompany_related());
			et_company.setTextColor(getResources().getColor(R.color.text_color_h));
			et_job.setTextColor(getResources().getColor(R.color.text_color_h));
			et_company.setEnabled(false);
			et_job.setEnabled(false);
		}
		
		
	}
	
	private void initTitle(){
		titleView.setOnClickType(2);
		// The title text depends on type, and the right button opens the help page in
		// onRightClick.
		titleView.setTitle(R.drawable.btn_title_left_back, null, type == 1?getResources().getString(R.string.attc_title_personal):getResources().getString(R.string.claim_title_investor), R.drawable.btn_help, null);
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0,getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size),0);
	}
	
	private void initFristView(){
		fristView = inflater.inflate(R.layout.view_attc_claim_frist, null);
		tv_frist_node = (TextView) fristView.findViewById(R.id.tv_frist_node);
		et_nickname = (EditText) fristView.findViewById(R.id.et_nickname);
		et_phone = (EditText) fristView.findViewById(R.id.et_phone);
		et_name = (EditText) fristView.findViewById(R.id.et_name);
		et_identity_number = (EditText) fristView.findViewById(R.id.et_identity_number);
		btn_next = (Button) fristView.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		setFristTextChangeListener();
	}
	
	private void initSecondView(){
		secondView = inflater.inflate(R.layout.view_attc_claim_second, null);
		tv_second_node = (TextView) secondView.findViewById(R.id.tv_second_node);
		et_company = (EditText) secondView.findViewById(R.id.et_company);
		et_job = (EditText) secondView.findViewById(R.id.et_job);
		tv_data = (TextView) secondView.findViewById(R.id.tv_data);
		rlyt_img = (RelativeLayout) secondView.findViewById(R.id.rlyt_img);
		img_1 = (ImageDeleteView) secondView.findViewById(R.id.img_1);
		img_2 = (ImageDeleteView) secondView.findViewById(R.id.img_2);
		img_3 = (ImageDeleteView) secondView.findViewById(R.id.img_3);
		tv_examples = (TextView) secondView.findViewById(R.id.tv_examples);
		btn_submit = (Button)secondView.findViewById(R.id.btn_submit);
		tv_examples.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		img_1.setOnImageDeleteClickListener(this);
		img_2.setOnImageDeleteClickListener(this);
		img_3.setOnImageDeleteClickListener(this);
		setProveData();
		setSecondTextChangeListener();
		// Tile size example: if the screen width is 1080 and getScreenRadius returns 180 for 60
		// and 30 for 10, then padding = 1080 - 360 = 720, space = 60 and w = (720 - 60) / 3 = 220.
		int padding = ScreenUtil.getWidth(this)-(ScreenUtil.getScreenRadius(this, 60) * 2);
		int space = ScreenUtil.getScreenRadius(this, 10)*2;
		int w = (padding-space)/3;
		RelativeLayout.LayoutParams params;
		params = (android.widget.RelativeLayout.LayoutParams)img_1.getLayoutParams();
		params.width = w;
		params.height = w;
		img_1.setLayoutParams(params);
		
		params = (android.widget.RelativeLayout.LayoutParams)img_2.getLayoutParams();
		params.width = w;
		params.height = w;
		// Only the second and third tiles get a left margin. The two margins add up to space, so
		// in the example the three tiles fill 3 × 220 + 2 × 30 = 720 pixels.
		params.leftMargin = ScreenUtil.getScreenRadius(this, 10);
		img_2.setLayoutParams(params);
		
		params = (android.widget.RelativeLayout.LayoutParams)img_3.getLayoutParams();
		params.width = w;
		params.height = w;
		params.leftMargin = ScreenUtil.getScreenRadius(this, 10);
		img_3.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				UploadPic();
				break;
			case R.id.btn_next:
				next();
				break;
			case R.id.tv_examples:
				Intent intent = new Intent(this, HelpAttcActivity.class);
				// tv_examples opens help variant 1, and the title's right button opens variant 2
				// or 3 depending on type.
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onLeftClick() {
		if(stepType == STEPTYPE_SECOND){
			stepType = STEPTYPE_FRIST;
			setView(stepType);
		}else
			finish();
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent(this, HelpAttcActivity.class);
		intent.putExtra("type", type==1?2:3);
		startActivity(intent);
	}
	
	@Override
	public void ImageListener(ImageDeleteView imageDelCase) {
		stepImView = imageDelCase;
		Intent intent = new Intent(this, PhotoAblumActivity.class);
		// Request code 10001 is the one onActivityResult handles; "oneSelect" is passed as true to
		// the picker.
		intent.putExtra("oneSelect", true);
		startActivityForResult(intent, 10001);
		
	}
	
	/**
	 * Validates step one, copies it into acInfo, then moves to step two. btn_next is enabled only
	 * when phone, name and ID are non-empty, but their format is checked only here.
	 */
	private void next(){
		String mobile = et_phone.getText().toString();
		String id_number = et_identity_number.getText().toString();
		if(mobile.length() != 11 || !mobile.matches(telRegex)){
			ToastUtil.showMessage(this, getString(R.string.input_phone_error));
			return;
		}
		
		// Only the length is checked, so any 18 characters pass and 17 are rejected.
		if(id_number.length() != 18){
			ToastUtil.showMessage(this, getString(R.string.identity_number_error));
			return;
		}
		
		if(acInfo == null)
			acInfo = new AttcClaimInfo();
		if(type == 1)
			acInfo.setUserID(MyApplication.getInstance().getUserInfo().getUser_id());
		else{
			acInfo.setUserID(investorInfo.getUserId());
			acInfo.setFromUserId(MyApplication.getInstance().getUserInfo().getUser_id());
		}
		acInfo.setNickName(et_nickname.getText().toString());
		acInfo.setMobile(et_phone.getText().toString());
		acInfo.setUserName(et_name.getText().toString());
		acInfo.setIdentityCard(id_number);
		stepType = STEPTYPE_SECOND;
		setView(stepType);
	}
	
	/**
	 * All three tiles must hold an image. The company and position typed on step two are copied in
	 * before the upload starts, and the overlay then stays up until message 69 or 1022 arrives.
	 */
	private void UploadPic(){
		if(acInfo != null){
			if(list == null)
				list = new ArrayList<String>();
			list.clear();
			String path_1 = img_1.getImgPath();
			String path_2 = img_2.getImgPath();
			String path_3 = img_3.getImgPath();
			if(StringUtils.isEmpty(path_1) || StringUtils.isEmpty(path_2) || StringUtils.isEmpty(path_3)){
				ToastUtil.showMessage(this, getString(R.string.img_number_error));
				return;
			}
			list.clear();
			list.add(path_1);
			list.add(path_2);
			list.add(path_3);
			
			acInfo.setCompanyName(et_company.getText().toString());
			acInfo.setPosition(et_job.getText().toString());
			// No reference to the control is kept; it is only given handler, so its results reach
			// this page as messages.
			new BatchUploadControl(list, handler);
			showSendDialog();
		}
	}
	
	/**
	 * Reached from message 101 after the image URL has been stored on acInfo; the thread's result
	 * returns as message 69.
	 */
	private void submit(){
		if(acInfo != null)
			new GetDateThread(handler, 69, type, acInfo).start();
	}
	
	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
			case 69:
				dismissSendDialog();
				HttpResult result = (HttpResult) msg.obj;
				// Only status 10000 counts as success. Type 1 posts event 126, sets the user's
				// symbol to 2 and stores the result object as the user's claim ID. Type 2 posts
				// event 127 with the result object's string as its payload.
				if(result.getStatus() == 10000){
					EventInfo info = new EventInfo();
					info.mEvt = type==1 ? 126:127;
					if(type == 1){
						info.mEvt = 126;
						MyApplication.getInstance().getUserInfo().setUser_Symbol(2);
						MyApplication.getInstance().getUserInfo().setUserClaimId(result.getResultObject().toString());
					}else{
						info.mEvt = 127;
						info.mObject = result.getResultObject().toString();
					}
					EventBus.getDefault().post(info);
					ToastUtil.showMessage(this, getString(R.string.submit_success));
					finish();
				}else{
					// On failure the page stays open with all its input, so the user can submit
					// again.
					ToastUtil.showMessage(this, getString(R.string.submit_failure));
				}
				break;
			case 101:
				// The upload's URL goes onto acInfo and the claim request is sent at once; the
				// overlay stays visible through this second request.
				String url = (String) msg.obj;
				if(acInfo != null){
					acInfo.setImgurl(url);
					submit();
				}
				break;
			case 1022:
				// This case only hides the overlay and logs the text; the user sees no toast.
				dismissSendDialog();
				String errorMsg = (String) msg.obj;
				LogUtil.e(TAG, errorMsg);
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back on step two returns to step one and consumes the key, which matches
			// onLeftClick.
			if(stepType == STEPTYPE_SECOND){
				stepType = STEPTYPE_FRIST;
				setView(stepType);
				return result;
			}else
				finish();
		}
		// After finish() on step one, the key is still passed to the superclass.
		result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	private void showSendDialog() {
		rlyt_status.setVisibility(View.VISIBLE);
	}
	
	private void dismissSendDialog() {
		rlyt_status.setVisibility(View.GONE);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so a cancelled picker leaves the tile unchanged.
		if (resultCode == -1) {
			switch (requestCode) {
			case 10001:
				if (data!=null) {
					Bundle bundle = data.getBundleExtra("bundle");
					if(bundle!=null){
						ArrayList<String> pathList = bundle.getStringArrayList("pathList");
						// Only the first returned path is used. An empty list or an empty path
						// leaves the tile as it was.
						if (null != pathList && pathList.size() > 0) {
							String picturePath1 = pathList.get(0);
							LogUtil.e(TAG, "picturePath  ----"+picturePath1);
							if (!TextUtils.isEmpty(picturePath1)) {
								stepImView.setImage(picturePath1);
							}
						}
	
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each of the three watchers recomputes the same condition from all three fields, so btn_next
	 * is correct whichever field changes last. The nickname field takes no part in it.
	 */
	private void setFristTextChangeListener(){
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String phone = s.toString();
				String name = et_name.getText().toString();
				String id_number = et_identity_number.getText().toString();
				btn_next.setEnabled(!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(name) && !StringUtils.isEmpty(id_number));
			}
		});
		
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String phone = et_phone.getText().toString();
				String name = s.toString();
				String id_number = et_identity_number.getText().toString();
				btn_next.setEnabled(!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(name) && !StringUtils.isEmpty(id_number));
			}
		});
		
		et_identity_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String phone = et_phone.getText().toString();
				String name = et_name.getText().toString();
				String id_number = s.toString();
				btn_next.setEnabled(!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(name) && !StringUtils.isEmpty(id_number));
			}
		});
	}
	
	/**
	 * btn_submit depends only on company and position being non-empty; the three images are
	 * checked only when it is tapped, in UploadPic.
	 */
	private void setSecondTextChangeListener(){
		et_company.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String company = s.toString();
				String job = et_job.getText().toString();
				btn_submit.setEnabled(!StringUtils.isEmpty(company) && !StringUtils.isEmpty(job));
			}
		});
		
		et_job.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String company = et_company.getText().toString();
				String job = s.toString();
				btn_submit.setEnabled(!StringUtils.isEmpty(company) && !StringUtils.isEmpty(job));
			}
		});
	}
	
	private void setVTip(){
		String name = getResources().getString(R.string.attc_tv_tip);
		SpannableString spannableString = new SpannableString(name);
		// The icon is scaled to the text size in pixels, so it is as tall as the text around it.
		int imgSize = (int) tv_tip.getTextSize();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.img_authentication);
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, imgSize, imgSize,true);
		VerticalImageSpan imageSpan = new VerticalImageSpan(this,newBitmap);
		// The image replaces the first "v" in the tip string. The resource must contain a "v",
		// because indexOf returns -1 when it does not.
		spannableString.setSpan(imageSpan,name.indexOf("v"), name.indexOf("v")+1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tip.setText(spannableString);
	}
	
	private void setProveData(){
		String name = tv_data.getText().toString();
		SpannableString spanableInfo = new SpannableString(name);
		// The highlight offsets count from both ends of the text: for a 40-character string,
		// characters 12 to 25 and 28 to 33 get text_color_s. The text must be long enough for
		// these ranges to be valid.
		spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_s)), 12,name.length()-14, 
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_s)), name.length() - 12,name.length() - 6, 
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A highlight colour of 0 is transparent, so tapping the text under LinkMovementMethod
		// shows no highlight.
		tv_data.setHighlightColor(0);
		tv_data.setMovementMethod(LinkMovementMethod.getInstance());
		tv_data.setText(spanableInfo);
	}
	
}
