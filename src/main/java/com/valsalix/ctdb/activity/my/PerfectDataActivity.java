/*
 * Collects a new user's avatar, nickname, company and position and submits them as a chain of
 * background requests. Picking an avatar goes through an album picker, then the system crop
 * screen, then an upload whose success sets isUploadImg. The finish button is enabled only while
 * all three text fields are non-empty. Pressing it validates the input and sends the nickname
 * (request 17); only after that succeeds are the company and position sent (request 15). A
 * successful request 15 that carries a non-empty token stores the user as logged in, posts three
 * EventBus events and offers a dialog that leads to the user's home page.
 */
package com.valsalix.ctdb.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.senddiebao.PhotoAblumActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.List;

import org.zyf.utils.FileUtils;
import org.zyf.utils.LogUtil;
import org.zyf.utils.PictureUtils;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;
import org.zyf.utils.ToastUtil;

public class PerfectDataActivity extends BaseActivity implements TitleView.OnTitleClickListener, View.OnClickListener, Dialog_model.OnDialogClickListener{
    private TitleView titleView;
    private ImageView showUploadImg;
    private EditText nicknameEditText, companyEditText, positionEditText;
    private ImageView nicknameImgCancel, companyImgCancel, positionImgCancel;
    private Button completeRegisterBtn;//完成注册
    /**
     * Target file for the crop screen's output, set in cropImageUri; the crop result handler
     * decodes it when the returned Intent yields no bitmap.
     */
    private Uri imageUri;//剪切头像
    /**
     * Becomes true when the avatar upload (request 16) answers with status 10000, and false again
     * after any later failed upload; the finish button refuses to submit while it is false.
     */
    private boolean isUploadImg = false;
    private String user_id;
    /**
     * nickname, company and position hold the trimmed field values captured on the finish click;
     * request 15 reads company and position from here later, once the nickname request has
     * returned.
     */
    private String nickname;//昵称
    private String company;//公司
    private String position;//职位
    
    private Dialog_model dialog_model;//弹出框
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_perfect_data);
	
	Intent intent = getIntent();
	// The launching Intent must carry extras holding user_id, because getExtras() returns null
	// when there are none; this id is sent with every request.
	user_id = intent.getExtras().getString("user_id");
	
	// Called before initView and initData, so it runs ahead of any click that could start a
	// GetDateThread with handler.
	getHttpHandler();
	initView();
	initData();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        showUploadImg=(ImageView) findViewById(R.id.perfect_data_upload_image);
        nicknameImgCancel=(ImageView) findViewById(R.id.perfect_data_nickname_img_cancel);
        companyImgCancel=(ImageView) findViewById(R.id.perfect_data_company_img_cancel); 
        positionImgCancel=(ImageView) findViewById(R.id.perfect_data_position_img_cancel);
        titleView = (TitleView) findViewById(R.id.titleView1);
        nicknameEditText=(EditText) findViewById(R.id.perfect_data_nickname_edittext);
        companyEditText=(EditText) findViewById(R.id.perfect_data_company_edittext); 
        positionEditText=(EditText) findViewById(R.id.perfect_data_position_edittext);
        completeRegisterBtn=(Button) findViewById(R.id.perfect_data_complete_register_btn);
        
        titleView.setOnTitleClickListener(this);
        completeRegisterBtn.setOnClickListener(this);
        showUploadImg.setOnClickListener(this);
        nicknameImgCancel.setOnClickListener(this);
        companyImgCancel.setOnClickListener(this);
        positionImgCancel.setOnClickListener(this);
        
        // All fields start empty, so the clear icons start hidden and the finish button starts
        // disabled; from here on the text watchers change them.
        nicknameImgCancel.setVisibility(View.GONE);
        companyImgCancel.setVisibility(View.GONE);
        positionImgCancel.setVisibility(View.GONE);
        completeRegisterBtn.setEnabled(false);
        
        setEdTextListener();
    }
    
   //给输入框添加监听事件
    	private void setEdTextListener() {
    		// Each watcher shows its own clear icon while its field has text, and it enables the
    		// finish button only when the other two fields are also non-empty; emptying any field
    		// disables the button. For example, with company and position filled, typing one
    		// letter into nickname enables the button, and tapping the nickname clear icon
    		// disables it again.
    		nicknameEditText.addTextChangedListener(new TextWatcher() {

    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    			    
    			}

    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    				
    			}

    			@Override
    			public void afterTextChanged(Editable s) {
    			    String strName = s.toString();
    			    if (!StringUtils.isEmpty(strName)) {
    			        nicknameImgCancel.setVisibility(View.VISIBLE);
    			        
    			        String strCompany = companyEditText.getText().toString();
    			        String strPosition = positionEditText.getText().toString();
					if (StringUtils.isEmpty(strCompany) || StringUtils.isEmpty(strPosition)) {
						completeRegisterBtn.setEnabled(false);
					}else {
						completeRegisterBtn.setEnabled(true);
					}
				}else {
				    nicknameImgCancel.setVisibility(View.GONE);
				    completeRegisterBtn.setEnabled(false);
				}
    			}
    		});
    		
    		// Same rule as the nickname watcher, with nickname and position as the other two
    		// fields checked.
    		companyEditText.addTextChangedListener(new TextWatcher() {

    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    			    
    			}

    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    			    
    			}

    			@Override
    			public void afterTextChanged(Editable s) {
    			    String strCompany = s.toString();
    			    if (!StringUtils.isEmpty(strCompany)) {
    			        companyImgCancel.setVisibility(View.VISIBLE);
    			        
    			        String strName = nicknameEditText.getText().toString();
    			        String strPosition = positionEditText.getText().toString();
					if (StringUtils.isEmpty(strName) || StringUtils.isEmpty(strPosition)) {
						completeRegisterBtn.setEnabled(false);
					}else {
						completeRegisterBtn.setEnabled(true);
					}
				}else {
				    companyImgCancel.setVisibility(View.GONE);
				    completeRegisterBtn.setEnabled(false);
				}
    			}
    		});
    		
    		// Same rule as the nickname watcher, with nickname and company as the other two fields
    		// checked.
    		positionEditText.addTextChangedListener(new TextWatcher() {

    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    			    
    			}

    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    			    
    			}

    			@Override
    			public void afterTextChanged(Editable s) {
    			   String strPosition = s.toString();
    			    if (!StringUtils.isEmpty(strPosition)) {
    			        positionImgCancel.setVisibility(View.VISIBLE);
    			        
    			        String strName = nicknameEditText.getText().toString();
    			        String strCompany = companyEditText.getText().toString();
					if (StringUtils.isEmpty(strName) || StringUtils.isEmpty(strCompany)) {
						completeRegisterBtn.setEnabled(false);
					}else {
						completeRegisterBtn.setEnabled(true);
					}
				}else {
				    positionImgCancel.setVisibility(View.GONE);
				    completeRegisterBtn.setEnabled(false);
				}
    			}
    		});
    	}
    
    /**
     * 初始化数据
     */
    public void initData() {
    	titleView.setOnClickType(2);
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null, null);
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white),
				null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size),0);
    }
    
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.perfect_data_upload_image:
	    // Opens the album picker limited to a single picture; its result arrives in
	    // onActivityResult as request 10001.
	    Intent intent = new Intent(this, PhotoAblumActivity.class);
	    intent.putExtra("oneSelect", true);
	    startActivityForResult(intent, 10001);
	    break;
	case R.id.perfect_data_nickname_img_cancel:
	    // Setting empty text fires this field's watcher, which hides the icon and disables the
	    // finish button.
	    nicknameEditText.setText("");
	    break;
	case R.id.perfect_data_company_img_cancel:
	    companyEditText.setText("");
	    break;
	case R.id.perfect_data_position_img_cancel:
	    positionEditText.setText("");
	    break;
	case R.id.perfect_data_complete_register_btn:
		// Hides the soft keyboard before validating.
		isOpenJianPan(false);
		nickname = nicknameEditText.getText().toString().trim();
		company = companyEditText.getText().toString().trim();
		position = positionEditText.getText().toString().trim();
		
		// Checks run in a fixed order and stop at the first failure, each showing one toast:
		// avatar uploaded, then nickname, company and position. Whitespace-only input counts as
		// empty because of the trim.
		if (!isUploadImg) {
			ToastUtil.showMessage(this, getString(R.string.please_upload_image));
		}else if (nickname.equals("")) {
			ToastUtil.showMessage(this, getString(R.string.input_nickname_not_null));
		}else if (company.equals("")) {
			ToastUtil.showMessage(this, getString(R.string.input_company_not_null));
		}else if(position.equals("")){
			ToastUtil.showMessage(this, getString(R.string.input_position_not_null));
		}else {
			// When isNetWork() is false, no request starts.
			if (isNetWork()) {
				// 修改昵称
				GetDateThread nicknameThread = new GetDateThread(handler, 17, user_id, nickname);
				// Only the nickname goes out first; company and position are sent from the request
				// 17 reply in getMessage.
				nicknameThread.start();
			}
		}
	    break;
	}
    }
    
    // 网络访问回调
    @Override
    public void getMessage(Message msg) {
	super.getMessage(msg);
	// Each case matches the request code given to a GetDateThread; msg.obj carries its HttpResult,
	// and status 10000 marks success.
	switch (msg.what) {
	case 15:// 个人资料补全回调接口
		HttpResult httpResult15 = (HttpResult) msg.obj;
		if (httpResult15.getStatus() == 10000) {// 正常
			UserInfo perfectDateInfo = (UserInfo) httpResult15.getResultObject();
			// Success also needs a returned UserInfo with a non-empty token; otherwise nothing
			// more happens and the screen stays open.
			if (perfectDateInfo != null && !perfectDateInfo.getToken().equals("")) {
				ShowSetPersonalHomeDialog();
				
				// The login state and the user info are written before the three events below are
				// posted.
				MyApplication.getInstance().getUserConfig().setIsLogin(true);
				MyApplication.getInstance().getUserConfig().setUserInfo(perfectDateInfo);
				MyApplication.getInstance().getUserInfo().setLoginType(0);
				MyApplication.getInstance().getLoginConfig().getUserInfo(0);
				
				EventInfo info = new EventInfo();
				info.mEvt = 118;
				EventBus.getDefault().post(info);
				
				EventInfo loginInfo2 = new EventInfo();
				loginInfo2.mEvt = 112;
				EventBus.getDefault().post(loginInfo2);
				
				EventInfo info1 = new EventInfo();
				info1.mEvt = 119;
				EventBus.getDefault().post(info1);
			}
		}
		break;
	case 16:// 上传头像回调接口
		HttpResult httpResult16 = (HttpResult) msg.obj;
		if (httpResult16.getStatus() == 10000) {// 正常
			// A failed upload resets the flag, so an earlier successful upload no longer allows
			// the form to be submitted.
			isUploadImg = true;
		} else {
			isUploadImg = false;
		}
		break;
	case 17:// 修改昵称回调接口
		HttpResult httpResult17 = (HttpResult) msg.obj;
		if (httpResult17.getStatus() == 10000) {// 正常
			// The second request runs only after the nickname change has succeeded; a failed
			// nickname change shows a toast and sends nothing else.
			if (isNetWork()) {
				// 个人资料补全
				GetDateThread perfectThread = new GetDateThread(handler, 15, user_id, company, position);
				perfectThread.start();
			}
		}else {
			ToastUtil.showMessage(this, getString(R.string.again_input_nickname));
		}
		break;
	}

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Cancelled picks or crops return a different result code and are ignored.
	if (resultCode == Activity.RESULT_OK) {
	    switch (requestCode) {
	    case 10001:// 选择图片回调
		if (data != null) {
		    Bitmap bitmap = data.getParcelableExtra("data");
		    Bundle data2 = data.getBundleExtra("bundle");
		    if (data2 != null) {
                        // The picker returns the chosen paths in a bundle under pathList. Only the
                        // first path is used; it goes to the crop screen as a file URI with a 300
                        // by 300 output and comes back as request 10003.
                        List<String> pathList = data2.getStringArrayList("pathList");
                        String picturePath = pathList.get(0);
                        if (!TextUtils.isEmpty(picturePath)) {
                            Uri mImageCaptureUri = Uri.parse("file://" + picturePath);
                            cropImageUri(mImageCaptureUri, 300, 300, 10003);
                        }
                    }
		}
		break;

	    case 10003:// 剪切图片回调
		if(null!=data){
		    //这里获得的是剪切后的图片，可以直接上传服务器
		    Bitmap bitmap = data.getParcelableExtra("data");
		    if(bitmap == null){
		        String picturePath = data.getAction();
		        data.getData();
		        LogUtil.d(TAG, "picturePath  ----"+picturePath);
		        if (!TextUtils.isEmpty(picturePath)) {
		            bitmap = BitmapFactory.decodeFile(picturePath);
                        }
                    }
		    
		    if (bitmap == null && imageUri != null) {
		        bitmap = PictureUtils.decodeUriAsBitmap(imageUri);
		        LogUtil.d(TAG, "  ----10");
                    }

		    // If every source fails, the avatar stays unchanged and no upload starts.
		    if(bitmap != null){
		        // The rounded bitmap is both shown and passed to uploadimage.
		        bitmap = PictureUtils.getRoundedCornerBitmap(bitmap);
		        showUploadImg.setImageBitmap(bitmap);
		        uploadimage(bitmap);
                    }
		}
		
		
		break;
	    }
	}

    }
    
    /**
     * 上传头像
     * @param bitmap
     */
    private void uploadimage(Bitmap bitmap){
	// When offline, the bitmap is still shown but nothing is saved or uploaded, so isUploadImg
	// keeps its earlier value.
	if(isNetWork()){
                // Each upload writes a new file named after the current time in the upload folder,
                // then sends that path with request 16; a time value of 123, for example, gives
                // the folder path followed by 123image_header.jpg.
                String imageSavePath = SysConfig.PAHT_UPLOAD_PIC+TimeUtils.getCurrentTimeInLong()+"image_header.jpg";
                PictureUtils.savePictrueToSDCard(imageSavePath, bitmap);
	       
	       bitmap = PictureUtils.getRoundedCornerBitmap(bitmap);
	       GetDateThread uploadThread = new GetDateThread(handler, 16, user_id, imageSavePath);
	       uploadThread.start();
	}
    }
    
    /**
     * 头像裁剪
     * @param uri
     * @param outputX
     * @param outputY
     * @param requestCode
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
	// Creates the upload folder if needed, because the crop output file header.jpg is written into
	// it.
	if (!FileUtils.isFileExist(SysConfig.PAHT_UPLOAD_PIC)) {
	    FileUtils.creatDirs(SysConfig.PAHT_UPLOAD_PIC);
	}
	// The crop output always goes to the same header.jpg path, kept in imageUri so
	// onActivityResult can read it back.
	String imagefilepath = "file://" + SysConfig.PAHT_UPLOAD_PIC + "header.jpg";
	imageUri = Uri.parse(imagefilepath);
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	intent.putExtra("crop", "true");
	// aspectX and aspectY of 1 force a square crop, which is then scaled to outputX by outputY.
	intent.putExtra("aspectX", 1);
	intent.putExtra("aspectY", 1);
	intent.putExtra("outputX", outputX);
	intent.putExtra("outputY", outputY);
	intent.putExtra("scale", true);
	intent.putExtra("scaleUpIfNeeded", true);
	intent.putExtra("return-data", false); // 裁剪成功后不返回Bitmap，图片写入imageUri
	intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	intent.putExtra("noFaceDetection", true); // no face detection
	// The result returns to onActivityResult under requestCode, which the only caller sets to
	// 10003.
	startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLeftClick() {
	// Hides the keyboard before closing the screen.
	isOpenJianPan(false);
	this.finish();
    }

    @Override
    public void onRightClick() {
	
    }
    
    //键盘
    private void isOpenJianPan(Boolean isOpen) {
    		// peekDecorView returns null when the window has no decor yet, and then nothing is
    		// hidden. The nickname field's window token is used for the whole window, and isOpen
    		// selects HIDE_IMPLICIT_ONLY when true and 0 otherwise.
    		View view = getWindow().peekDecorView();
    		if (view != null) {
    			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputmanger.hideSoftInputFromWindow(nicknameEditText.getWindowToken(), isOpen ? InputMethodManager.HIDE_IMPLICIT_ONLY : 0);
    		}
    	}
    
    /**
	 * 设置个人主页
	 */
	private void ShowSetPersonalHomeDialog() {
		// Shown after a successful request 15. Its left button only closes this screen; its right
		// button first opens UserHomePageActivity. Both are handled by the callbacks below.
		dialog_model = new Dialog_model(this, 1012);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}

	// 取消不设置个人主页
		@Override
		public void onDialogClickLeftButton(View v) {
			PerfectDataActivity.this.finish();
		}

		// 设置个人主页
		@Override
		public void onDialogClickRightButton(View v) {
			Intent intent = new Intent(this,UserHomePageActivity.class);
			startActivity(intent);
			PerfectDataActivity.this.finish();
		}
}
