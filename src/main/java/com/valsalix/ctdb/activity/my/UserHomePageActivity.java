/*
 * Shows the logged-in user's profile page and lets the user edit and save it. onCreate binds the
 * views, starts in view mode and fetches the profile on a GetDateThread (code 13); the reply
 * arrives in getMessage, is kept in uInfo and is drawn by changeBeforeData. The first title-bar
 * tap turns on edit mode. Text edits then collect in changeAfterInfo and tagList, and picked
 * images in user_Bitmap and bg_Bitmap, each setting one of the isUpdate, isUpdateUserImg or
 * isUpdateBgImg flags. Save sends one request per set flag (codes 55, 16, 53). Each successful
 * reply clears its flag, and saveSuccessAfterAction merges the edits into uInfo once all three are
 * clear. Cancel drops changeAfterInfo and redraws from uInfo.
 */
package com.valsalix.ctdb.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.senddiebao.PhotoAblumActivity;
import com.valsalix.ctdb.activity.senddiebao.SearchActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.dialog.Dialog_List_model;
import com.valsalix.ctdb.dialog.Dialog_Sex;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.ImageHeaderView;
import com.valsalix.ctdb.view.ImgAddView;
import com.valsalix.ctdb.view.ImgBgScrollView;
import com.valsalix.ctdb.view.LabelView;
import com.valsalix.ctdb.view.SearchRecordAddView;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.zyf.utils.FileUtils;
import org.zyf.utils.LogUtil;
import org.zyf.utils.PictureUtils;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;
import org.zyf.utils.ToastUtil;

/**
 * Every listener interface is implemented here, so each title-bar, dialog, label, flow-layout,
 * background and add-button callback lands in this one object and shares its edit state.
 */
public class UserHomePageActivity extends BaseActivity implements
		TitleView.OnTitleClickListener, View.OnClickListener,
		Dialog_model.OnDialogClickListener,
		Dialog_List_model.OnDialogClickListListener,
		Dialog_Sex.OnDialogClickSexListener,
		LabelView.onDeleteLabelClickListener,
		SearchRecordAddView.OnFlowListener,
		ImgBgScrollView.OnImgBgClickListener,
		ImgAddView.OnAddLabelListener {

	private TitleView titleView;
	private RelativeLayout userLayout;// 个人头像RelativeLayout

	private ImageView setBgImg;// 背景

	private ImageView img_sex;// 性别
	private ImageHeaderView img_user;// 头像
	private ImageView img_company_position;// 分割线
	private TextView setBgText;// 设置背景
	private TextView tv_user;// 昵称
	private TextView tv_company;// 公司
	private TextView tv_position;// 职位
	private TextView tv_age;// 等级
	private TextView tv_introduce;// 个人介绍
	private TextView tv_not_label;// 没有标签的时候
	private TextView tv_attention_num;
	private TextView tv_fans_num;

	private RelativeLayout rlyt_status;
	private SearchRecordAddView layout;
	private LabelView labelView;

	private ImgAddView iv;

	private Dialog_model dialog_model;
	private Dialog_List_model dialog_List_model;
	private Dialog_Sex dialog_Sex;
	private ImgBgScrollView myScrollView;
	/**
	 * Decides what the shared image-pick result 10001 is used for: true means the background,
	 * shown directly, and false means the header, which first goes through the crop step 10003.
	 */
	private boolean isSetBackground = false;
	/**
	 * True only between entering edit mode and a successful save or a confirmed cancel. It
	 * controls whether the plus button and label delete icons are drawn, whether background taps
	 * open the picker, and whether Back asks for confirmation.
	 */
	private boolean isEdit = false;
	private boolean isFirstClick = true;
	private Uri imageUri;// 裁剪后图片的存储地址
	private DisplayImageOptions options;
	private Button btn_investor_symbol;// 投资人认证标志
	/**
	 * Profile from the last successful code-13 reply, updated in place after saves; stays null
	 * until that reply arrives, which keeps the edit and investor buttons inert.
	 */
	private UserInfo uInfo;
	/**
	 * Holds only the fields edited in this session; a field left empty counts as unchanged when
	 * merged, and the whole object is replaced on cancel.
	 */
	private UserInfo changeAfterInfo = new UserInfo();
	/**
	 * Each of these three flags marks one kind of unsaved change and one request that save will
	 * send; successful replies clear them one by one.
	 */
	private boolean isUpdate = false;
	private boolean isUpdateUserImg = false;
	private boolean isUpdateBgImg = false;
	private Bitmap user_Bitmap;
	private Bitmap bg_Bitmap;
	/**
	 * Working copy of the tags; setUserTag replaces it with a freshly parsed list, while adding
	 * and deleting labels change it in place.
	 */
	private ArrayList<String> tagList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_page);

		this.getHttpHandler();
		// Views must be bound before initData styles them and before the fetch reply fills them
		// in.
		this.initView();
		this.initData();
		this.getUserHomeInfo();

	}

	/**
	 * 获取我的个人主页信息
	 */
	private void getUserHomeInfo() {
		// Without a network nothing is requested, uInfo stays null and the page stays in view mode
		// with empty fields.
		if (this.isNetWork()) {
			this.showLoadingDialog(rlyt_status);
			// Code 13 routes the reply to the matching case in getMessage. The current user's id
			// fills both id slots, followed by the login type.
			GetDateThread getDateThread = new GetDateThread(handler,
					13,
					MyApplication.getInstance().getUserInfo().getUser_id(),
					MyApplication.getInstance().getUserInfo().getUser_id(),
					MyApplication.getInstance().getUserInfo().getLoginType());
			getDateThread.start();
		}
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClickListener(this);
		layout = (SearchRecordAddView) findViewById(R.id.lily_add);
		layout.setOnFlowListener(UserHomePageActivity.this);
		userLayout = (RelativeLayout) findViewById(R.id.user_rrly);
		setBgImg = (ImageView) findViewById(R.id.user_home_background_image);
		img_user = (ImageHeaderView) findViewById(R.id.img_user_header);

		img_sex = (ImageView) findViewById(R.id.img_sex);
		img_company_position = (ImageView) findViewById(R.id.tv_company_position_line);
		setBgText = (TextView) findViewById(R.id.tv_set_background);
		tv_user = (TextView) findViewById(R.id.tv_user_name);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_not_label = (TextView) findViewById(R.id.tv_not_label);
		tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		btn_investor_symbol = (Button) findViewById(R.id.btn_investor);
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		myScrollView = (ImgBgScrollView) findViewById(R.id.imgBgScrollView);
		// The scroll view gets the background image and header layout and reports background taps
		// back through onImgBgClick.
		myScrollView.setImageView(setBgImg);
		myScrollView.setRelativeLayout(userLayout);
		myScrollView.setOnImgBgClickListener(UserHomePageActivity.this);
		img_sex.setOnClickListener(UserHomePageActivity.this);
		img_user.setOnClickListener(UserHomePageActivity.this);
		setBgImg.setOnClickListener(UserHomePageActivity.this);
		setBgText.setOnClickListener(UserHomePageActivity.this);
		tv_user.setOnClickListener(UserHomePageActivity.this);
		tv_company.setOnClickListener(UserHomePageActivity.this);
		tv_position.setOnClickListener(UserHomePageActivity.this);
		tv_age.setOnClickListener(UserHomePageActivity.this);
		tv_introduce.setOnClickListener(UserHomePageActivity.this);
		btn_investor_symbol.setOnClickListener(UserHomePageActivity.this);

		// The status area stays hidden until a request shows its loading view there.
		rlyt_status.setVisibility(View.GONE);

	}

	public void initData() {
		// Same title-bar set-up as the view-mode restore in saveSuccessAfterAction and in the
		// cancel branch of onDialogClickRightButton.
		titleView.setOnClickType(2);
		titleView.setTitle(R.drawable.btn_title_left_back, null,
				getString(R.string.my_home_page),
				R.drawable.img_user_home_edit, null);
		titleView.setTitelTextColor(null, this.getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(
				R.dimen.title_conter_text_size), 0);
		// Header images show the default header while loading, for an empty URI and on failure,
		// and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		// Page starts in view mode; onRightClick enables these views once the profile has loaded.
		setViewIsEnable(false);

	}

	private void setViewIsEnable(boolean isEnable) {
		// Disabled views do not fire their click listeners, so in view mode none of the edit
		// dialogs or pickers can be opened from them.
		setBgText.setEnabled(isEnable);
		img_user.setEnabled(isEnable);
		img_sex.setEnabled(isEnable);
		tv_user.setEnabled(isEnable);
		tv_company.setEnabled(isEnable);
		tv_position.setEnabled(isEnable);
		tv_age.setEnabled(isEnable);
		tv_introduce.setEnabled(isEnable);
		setBgImg.setEnabled(isEnable);
		// The investor button is visible only outside edit mode; onClick runs claim only once the
		// profile has loaded.
		btn_investor_symbol.setVisibility(isEnable ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_company:
			// The dialog must exist before it is prefilled, since setEdittextValue acts on the
			// dialog_model that show*Dialog just created; an empty current text leaves the field
			// blank.
			this.showCompanyDialog();
			String company_str = tv_company.getText().toString().trim();
			if (!StringUtils.isEmpty(company_str)) {
				dialog_model.setEdittextValue(company_str);
			}

			break;

		case R.id.img_user_header:
			// Clearing the flag sends the pick result on to the crop step for a square header.
			this.isSetBackground = false;
			Intent intent = new Intent(UserHomePageActivity.this,
					PhotoAblumActivity.class);
			// onActivityResult reads only the first returned path, so a single selection is asked
			// for.
			intent.putExtra("oneSelect", true);
			startActivityForResult(intent, 10001);
			break;
		case R.id.tv_user_name:
			this.showNicknameDialog();
			String user_str = tv_user.getText().toString().trim();
			if (!StringUtils.isEmpty(user_str)) {
				dialog_model.setEdittextValue(user_str);
			}

			break;
		case R.id.tv_position:
			this.showPositionDialog();
			String position_str = tv_position.getText().toString().trim();
			if (!StringUtils.isEmpty(position_str)) {
				dialog_model.setEdittextValue(position_str);
			}

			break;
		case R.id.tv_set_background:
		case R.id.user_home_background_image:
			isSetBackground = true;
			Intent bgintent = new Intent(UserHomePageActivity.this,
					PhotoAblumActivity.class);
			bgintent.putExtra("oneSelect", true);
			startActivityForResult(bgintent, 10001);
			break;
		case R.id.tv_introduce:
			this.showIntroduceDialog();
			String introduce_str = tv_introduce.getText().toString().trim();
			if (!StringUtils.isEmpty(introduce_str)) {
				dialog_model.setEdittextValue(introduce_str);
			}

			break;
		case R.id.img_sex:
			this.showSexDialog();
			break;
		case R.id.tv_age:
			// List dialog type 1; the chosen item's tag carries the value read in
			// onDialogClickListItemButton.
			dialog_List_model = new Dialog_List_model(UserHomePageActivity.this, 1);
			dialog_List_model.setOnDialogClickListListener(UserHomePageActivity.this);
			dialog_List_model.setDialogOutsideIsDismiss(true);
			dialog_List_model.show();
			break;
		case R.id.btn_investor:
			// uInfo is null until the profile reply succeeds, so taps before that do nothing.
			if (uInfo != null) {
				this.claim(uInfo.getInvestors_symbol());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Http消息返回
	 * 
	 */
	public void getMessage(Message msg) {
		super.getMessage(msg);
		HttpResult httpResult;
		switch (msg.what) {
		case 13:
			this.dissLoadingDialog(rlyt_status);
			httpResult = (HttpResult) msg.obj;
			// Status 10000 is treated as success in every case below.
			if (httpResult.getStatus() == 10000) {
				uInfo = (UserInfo) httpResult.getResultObject();
				MyApplication.getInstance().getUserConfig().setUserInfo(uInfo);
				if (uInfo != null) {
					this.changeBeforeData(uInfo);
				}
			} else {
				ToastUtil.showMessage(UserHomePageActivity.this,
						getString(R.string.failure_please_try));
				// Any other status closes the page after the toast, since there is no profile to
				// show or edit.
				finish();
			}
			break;
		case 55:
			this.dissLoadingDialog(rlyt_status);
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == 10000) {
				ToastUtil.showMessage(UserHomePageActivity.this,
						getString(R.string.save_success));
				// Clears its own flag before saveSuccessAfterAction checks whether the other
				// uploads are still pending.
				isUpdate = false;
				this.saveSuccessAfterAction();
				// Event 122 carries changeAfterInfo, which holds only the fields edited in this
				// session.
				EventInfo evtInfo = new EventInfo();
				evtInfo.mEvt = 122;
				evtInfo.mObject = changeAfterInfo;
				EventBus.getDefault().post(evtInfo);
			}
			break;
		case 16:
			this.dissLoadingDialog(rlyt_status);
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == 10000) {
				// Empty or null paths leave the stored avatar unchanged, but the event below is
				// still posted with that value.
				String avata = (String) httpResult.getResultObject();// 头像路径
				if (avata != null && !avata.equals("")) {

					MyApplication.getInstance().getUserInfo().setAvatar(avata);
					uInfo.setAvatar(avata);
				}

				ToastUtil.showMessage(UserHomePageActivity.this,
						getString(R.string.save_success));
				isUpdateUserImg = false;
				this.saveSuccessAfterAction();
				// 消息通知更改用户头像

				EventInfo headEvtInfo = new EventInfo();
				// Event 105 tells other screens the header changed, carrying the new path.
				headEvtInfo.mEvt = 105;
				headEvtInfo.mObject = avata;
				EventBus.getDefault().post(headEvtInfo);

			}
			break;
		// Background-upload reply. As in the other save cases, a failed status only removes the
		// loading view and leaves the flag set, so edit mode stays and the next save sends it
		// again.
		case 53:
			this.dissLoadingDialog(rlyt_status);
			httpResult = (HttpResult) msg.obj;
			if (httpResult.getStatus() == 10000) {
				String bgimg_url = (String) httpResult.getResultObject();// 背景图路径
				if (bgimg_url != null && !bgimg_url.equals("")) {
					uInfo.setBg_img_url(bgimg_url);
				}
				isUpdateBgImg = false;
				this.saveSuccessAfterAction();
				ToastUtil.showMessage(UserHomePageActivity.this,
						getString(R.string.save_success));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存成功后的操作
	 */
	private void saveSuccessAfterAction() {
		// Each save reply clears its own request first. Edit mode ends, and the edits are merged,
		// only once no other sent request is left unanswered or refused.
		if (isUpdate || isUpdateBgImg || isUpdateUserImg) {
			return;
		}
		// Restores the view-mode title bar.
		titleView.setOnClickType(2);
		titleView.setTitle(R.drawable.btn_title_left_back, null,
				getString(R.string.my_home_page),
				R.drawable.img_user_home_edit, null);
		titleView.setTitelTextColor(null, this.getResources().getColorStateList(
				R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(
				R.dimen.title_conter_text_size), 0);

		// Status must be reset first: with isEdit false, setUserTag below draws labels without
		// delete icons and addLabelImg adds no plus button.
		saveSuccessStatus();
		saveSuccessAssignment();
		// Removes the edit-mode labels and plus button before redrawing.
		layout.removeAllViews();
		// An empty list shows the no-label text instead of labels.
		if (tagList.size() == 0) {
			tv_not_label.setVisibility(View.VISIBLE);
		} else {
			String tag = saveJson(tagList);
			setUserTag(tag);
		}

	}

	private void saveSuccessStatus() {
		// Shared by save and cancel: leaves edit mode, clears every pending flag and disables the
		// edit targets.
		isEdit = false;
		isFirstClick = true;
		isUpdate = false;
		isUpdateUserImg = false;
		isUpdateBgImg = false;
		isSetBackground = false;
		setViewIsEnable(false);
		showSetBgText();
	}

	private void saveSuccessAssignment() {
		// Copies only non-empty edited fields into uInfo. Tags are always replaced, so an empty
		// list is stored as "[]".
		String company = this.changeAfterInfo.getCompany();
		String position = this.changeAfterInfo.getPosition();
		String age = this.changeAfterInfo.getAge();
		String nickName = this.changeAfterInfo.getNickName();
		String sex = this.changeAfterInfo.getSex();
		String introduce = this.changeAfterInfo.getIntroduce();

		if (!StringUtils.isEmpty(company)) {
			uInfo.setCompany(this.changeAfterInfo.getCompany());
		}
		if (!StringUtils.isEmpty(position)) {
			uInfo.setPosition(this.changeAfterInfo.getPosition());
		}
		if (!StringUtils.isEmpty(nickName)) {
			uInfo.setNickName(this.changeAfterInfo.getNickName());
		}
		if (!StringUtils.isEmpty(sex)) {
			uInfo.setSex(this.changeAfterInfo.getSex());
		}
		if (!StringUtils.isEmpty(age)) {
			uInfo.setAge(this.changeAfterInfo.getAge());
		}
		if (!StringUtils.isEmpty(introduce)) {
			uInfo.setIntroduce(this.changeAfterInfo.getIntroduce());
		}
		if (tagList != null) {
			uInfo.setTag(this.saveJson(tagList));
		}
	}

	/**
	 * 设置用户标签
	 */
	@SuppressLint("NewApi")
	private void setUserTag(String tag) {
		// Replaces tagList with the list parsed from the JSON string, so callers must clear layout
		// first to avoid drawing duplicates.
		tagList = JsonParser.parserUserTag(tag);
		int i = 0;
		for (i = 0; i < tagList.size(); i++) {
			String tagNmae = tagList.get(i);
			// Blank names are not drawn but stay in tagList.
			if (!StringUtils.isEmpty(tagNmae)) {
				addLabel(tagNmae);
			}

		}
		// The loop leaves i equal to the list size, so the plus button is placed after the last
		// label.
		if (i == tagList.size()) {
			addLabelImg();
		}

	}

	/**
	 * 添加带加号的标签
	 */
	@SuppressLint("NewApi")
	private void addLabelImg() {
		// Outside edit mode no plus button is added.
		if (isEdit) {
			iv = new ImgAddView(this);
			iv.setOnAddLabelListener(UserHomePageActivity.this);

			// Margin 26, height 100 and padding 26/13 match the values in addLabel, so the button
			// lines up with the labels.
			int space = ScreenUtil.getLabelHeight(this, 26);
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 创建margin对象
			mp.setMargins(space, 0, 0, 0); // 设置margin
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mp); // mp 赋给params
			params.height = ScreenUtil.getLabelHeight(this, 100);
			iv.setLayoutParams(params);

			iv.img_add_label.setPadding(ScreenUtil.getLabelHeight(this, 26),
					ScreenUtil.getLabelHeight(this, 13),
					ScreenUtil.getLabelHeight(this, 26),
					ScreenUtil.getLabelHeight(this, 13));
			iv.img_add_label.setGravity(Gravity.CENTER);
			iv.img_add_label.setBackgroundResource(R.drawable.bg_add_label);
			layout.addView(iv);
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		// A cancelled picker or crop changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 10001:// 选择相册
			if (data == null) {
				return;
			}

			Bundle bundle = data.getBundleExtra("bundle");
			if (bundle == null) {
				return;
			}
			// Only the first path is used; a null or empty list ends here.
			ArrayList<String> pathList = bundle.getStringArrayList("pathList");
			if (pathList == null || pathList.size() <= 0)
				return;
			String picturePath = pathList.get(0);
			LogUtil.e(TAG, "picturePath  ----" + picturePath);
			if (TextUtils.isEmpty(picturePath)) {
				return;
			}

			Uri uri;
			uri = Uri.parse("file://" + picturePath);
			// Header picks go through a 300x300 square crop under code 10003. Background picks are
			// decoded whole, shown at once and flagged for upload without cropping.
			if (!isSetBackground) {
				this.cropImageUri(uri, 300, 300, 10003);

			} else {
				bg_Bitmap = BitmapFactory.decodeFile(picturePath);
				setBgImg.setImageBitmap(bg_Bitmap);
				isUpdateBgImg = true;
			}

			break;
		// Three sources are tried in order: a "data" bitmap extra, a file path carried in the
		// action, then the file written at imageUri.
		case 10003: // 从相册选取照片返回后裁剪
			if (data == null) {
				return;
			}

			// cropImageUri passes return-data false and EXTRA_OUTPUT imageUri, so the fallback at
			// the bottom reads the file the crop wrote there.
			bitmap = (Bitmap) data.getParcelableExtra("data");

			if (bitmap == null) {
				String imagepath = data.getAction();
				Uri imageuri = data.getData();
				LogUtil.d(TAG, "picturePath  ----" + imagepath);
				if (!TextUtils.isEmpty(imagepath)) {
					bitmap = BitmapFactory.decodeFile(imagepath);
				}
			}

			if (bitmap == null && imageUri != null) {
				bitmap = PictureUtils.decodeUriAsBitmap(imageUri);
				LogUtil.d(TAG, "  ----10");
			}

			if (bitmap != null) {
				// Corners are rounded before display, and this rounded bitmap is what uploadimage
				// later saves and sends.
				user_Bitmap = PictureUtils.getRoundedCornerBitmap(bitmap);
				img_user.getHeaderView().setImageBitmap(user_Bitmap);
				isUpdateUserImg = true;
			}
			break;
		default:
			break;
		}

	}

	// 上传头像
	private void uploadimage(Bitmap bitmap) {
		if (this.isNetWork()) {

			// Adding the current time gives each upload a new file name under the upload folder;
			// the bitmap is written there before thread code 16 sends it.
			final String imgName = SysConfig.PAHT_UPLOAD_PIC + TimeUtils.getCurrentTimeInLong() + "image_header.jpg";

			PictureUtils.savePictrueToSDCard(imgName, bitmap);
			final GetDateThread uploadThread = new GetDateThread(handler, 16,
					MyApplication.getInstance().getUserInfo().getUser_id(),
					imgName);
			uploadThread.start();
		}

	}

	// 上传背景图片
	private void uploadBackgroundImg(Bitmap bitmap) {
		if (this.isNetWork()) {

			// Same naming and save-then-send steps as the header, with its own suffix and reply
			// code 53.
			final String imgName = SysConfig.PAHT_UPLOAD_PIC + TimeUtils.getCurrentTimeInLong() + "bg_img.jpg";

			PictureUtils.savePictrueToSDCard(imgName, bitmap);
			final GetDateThread uploadThread = new GetDateThread(handler, 53,
					MyApplication.getInstance().getUserInfo().getUser_id(),
					imgName);
			uploadThread.start();
		}

	}

	/**
	 * 从相册得到的url转换为Uri，然后裁剪
	 * 
	 * @param uri
	 *            图片的Uri
	 * @param outputX
	 *            尺寸宽度
	 * @param outputY
	 *            尺寸高度
	 * @param requestCode
	 *            请求码
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// The output folder must exist before the crop activity writes into it.
		if (!FileUtils.isFileExist(SysConfig.PAHT_UPLOAD_PIC)) {
			FileUtils.creatDirs(SysConfig.PAHT_UPLOAD_PIC);
		}
		// Fixed file name, so every crop overwrites the previous header.jpg.
		String imagefilepath = "file://" + SysConfig.PAHT_UPLOAD_PIC + "header.jpg";
		imageUri = Uri.parse(imagefilepath);

		// System crop action; aspect 1:1 and the caller's output size give a square image, e.g.
		// 300x300 for the header.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onLeftClick() {
		// In edit mode Back asks for confirmation through dialog 1020 instead of leaving.
		if (isEdit) {
			this.showCancelEditDialog();
		} else {
			finish();
			isOpenJianPan(false);
		}

	}

	/**
	 * The first tap (isFirstClick) switches to edit mode once the profile has loaded. Later taps
	 * save. saveSuccessStatus sets isFirstClick back to true.
	 */
	@Override
	public void onRightClick() {
		if (!isFirstClick) {
			// With no introduction in either the edit or the loaded profile, the edit-mode prompt
			// is put back to the no-signature text.
			if (StringUtils.isEmpty(changeAfterInfo.getIntroduce()) && StringUtils.isEmpty(uInfo.getIntroduce())) {
				tv_introduce.setText(getString(R.string.no_signature));
			}
			// Nothing changed: only a toast, and edit mode stays on.
			if (!isUpdate && !isUpdateBgImg && !isUpdateUserImg) {
				ToastUtil.showMessage(this,
						getString(R.string.please_edit_message));
			} else if (this.isNetWork()) {
				// One loading view covers all requests; each reply removes it through
				// dissLoadingDialog.
				rlyt_status.removeAllViews();
				rlyt_status.addView(new DataLoading(this,
						1008));
				rlyt_status.setVisibility(View.VISIBLE);
				// Up to three requests run at once and may answer in any order, which is why each
				// reply clears only its own flag.
				if (isUpdate) {
					changeUserInfo();
				}
				if (isUpdateBgImg) {
					uploadBackgroundImg(bg_Bitmap);
				}
				if (isUpdateUserImg) {
					uploadimage(user_Bitmap);
				}

			}

		} else if (uInfo != null) {
			// First tap: switch to edit mode, with Cancel and Save text in the title bar.
			isEdit = true;
			setViewIsEnable(true);
			this.showSetBgText();
			titleView.setTitle(-1, this.getString(R.string.cancel),
					getString(R.string.my_home_page), -1,
					this.getString(R.string.save));
			titleView.setTitelTextColor(this.getResources()
					.getColorStateList(R.color.white), null, this
					.getResources().getColorStateList(R.color.white));
			titleView
					.setTitelTextSize(
							getResources().getDimensionPixelOffset(
									R.dimen.title_right_text_size),
							0,
							getResources().getDimensionPixelOffset(
									R.dimen.title_right_text_size));
			// An empty introduction shows an invite-to-write prompt instead of the no-signature
			// text.
			if (isEdit && StringUtils.isEmpty(uInfo.getIntroduce())) {
				tv_introduce.setText(getString(R.string.introduce_myself));
			}

			/**
			 * 删除标签LinearLayout
			 */
			layout.removeAllViews();
			// With no tags only the plus button is shown, and the no-label text is hidden.
			if (tagList.size() == 0) {
				tv_not_label.setVisibility(View.GONE);
				addLabelImg();
			} else {
				// Redraws existing tags now that isEdit is true, so each label gets its delete
				// icon and the plus button follows.
				String tag = this.saveJson(tagList);
				setUserTag(tag);
			}
			// Next title-bar tap will save.
			isFirstClick = false;

		}
	}

	/**
	 * 公司
	 */
	private void showCompanyDialog() {
		// Each show*Dialog creates a new Dialog_model in the shared field, so getEdittextValue
		// always reads the dialog opened last. The type number comes back as the right button's
		// tag and picks the case in onDialogClickRightButton.
		dialog_model = new Dialog_model(UserHomePageActivity.this,
				1014);
		dialog_model
				.setOnDialogClickListener(UserHomePageActivity.this);
		dialog_model.setDialogOutsideIsDismiss(true);
		dialog_model.show();
	}

	/**
	 * 昵称
	 */
	private void showNicknameDialog() {
		dialog_model = new Dialog_model(UserHomePageActivity.this,
				1015);
		dialog_model
				.setOnDialogClickListener(UserHomePageActivity.this);
		dialog_model.setDialogOutsideIsDismiss(true);
		dialog_model.show();
	}

	/**
	 * 职位
	 */
	private void showPositionDialog() {
		dialog_model = new Dialog_model(UserHomePageActivity.this,
				1016);
		dialog_model
				.setOnDialogClickListener(UserHomePageActivity.this);
		dialog_model.setDialogOutsideIsDismiss(true);
		dialog_model.show();
	}

	/**
	 * 添加标签
	 */
	private void showLabelDialog() {
		// Type 1017 adds a tag; opened from the plus button through onAddLabel.
		dialog_model = new Dialog_model(UserHomePageActivity.this,
				1017);
		dialog_model
				.setOnDialogClickListener(UserHomePageActivity.this);
		dialog_model.setDialogOutsideIsDismiss(true);
		dialog_model.show();
	}

	/**
	 * 个人介绍
	 */
	private void showIntroduceDialog() {
		// Type 1018 edits the introduction.
		dialog_model = new Dialog_model(UserHomePageActivity.this,
				1018);
		dialog_model
				.setOnDialogClickListener(UserHomePageActivity.this);
		dialog_model.setDialogOutsideIsDismiss(true);
		dialog_model.show();
	}

	/**
	 * 性别
	 */
	private void showSexDialog() {
		// Choices come back through onDialogClickManButton and onDialogClickWomanButton.
		dialog_Sex = new Dialog_Sex(UserHomePageActivity.this,
				1);
		dialog_Sex.setOnDialogClickSexListener(UserHomePageActivity.this);
		dialog_Sex.setDialogOutsideIsDismiss(true);
		dialog_Sex.show();
	}

	/**
	 * 取消编辑界面
	 */
	private void showCancelEditDialog() {
		// Type 1020 confirms leaving edit mode without saving.
		dialog_model = new Dialog_model(UserHomePageActivity.this,
				1020);
		dialog_model
				.setOnDialogClickListener(UserHomePageActivity.this);
		dialog_model.setDialogOutsideIsDismiss(true);
		dialog_model.show();
	}

	@Override
	public void onDialogClickLeftButton(View v) {
		// Left button only hides the keyboard; the typed value is discarded.
		isOpenJianPan(false);

	}

	@Override
	public void onDialogClickRightButton(View v) {
		// The type set when the dialog was built selects which field the value goes to.
		int type = (Integer) v.getTag();
		switch (type) {
		// Confirmed cancel: back to view mode, edits dropped, tags rebuilt from the saved profile
		// and the page redrawn.
		case 1020:
			titleView.setTitle(R.drawable.btn_title_left_back, null,
					getString(R.string.my_home_page),
					R.drawable.img_user_home_edit, null);
			titleView.setTitelTextColor(null, this.getResources()
					.getColorStateList(R.color.white), null);
			titleView.setTitelTextSize(0, getResources()
					.getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
			// Cleared before changeBeforeData, whose setUserTag adds labels without clearing.
			layout.removeAllViews();
			this.saveSuccessStatus();
			changeAfterInfo = new UserInfo();
			String tag = uInfo.getTag();
			if (!StringUtils.isEmpty(tag)) {
				tagList = JsonParser.parserUserTag(tag);
			} else {
				// No saved tags means an empty working list.
				tagList.clear();
			}
			this.changeBeforeData(uInfo);

			break;
		case 1014:
			// Empty input is ignored and leaves the field and its flag as they were.
			if (!StringUtils.isEmpty(dialog_model.getEdittextValue())) {
				this.changeAfterInfo.setCompany(dialog_model.getEdittextValue());
				tv_company.setText(dialog_model.getEdittextValue());
				isUpdate = true;
			}
			this.isOpenJianPan(false);
			break;
		case 1015:
			if (!StringUtils.isEmpty(dialog_model.getEdittextValue())) {
				this.changeAfterInfo.setNickName(dialog_model.getEdittextValue());
				tv_user.setText(dialog_model.getEdittextValue());
				isUpdate = true;
			}
			this.isOpenJianPan(false);
			break;
		case 1016:
			if (!StringUtils.isEmpty(dialog_model.getEdittextValue())) {
				this.changeAfterInfo.setPosition(dialog_model.getEdittextValue());
				tv_position.setText(dialog_model.getEdittextValue());
				isUpdate = true;
			}
			this.isOpenJianPan(false);
			break;
		case 1017:
			// Duplicate names are allowed. The list goes to JSON and is parsed back into a new
			// tagList while the labels are redrawn.
			if (!StringUtils.isEmpty(dialog_model.getEdittextValue())) {
				tagList.add(dialog_model.getEdittextValue());
				layout.removeAllViews();
				setUserTag(saveJson(tagList));
				isUpdate = true;
			}
			this.isOpenJianPan(false);
			break;
		case 1018:
			if (!StringUtils.isEmpty(dialog_model.getEdittextValue())) {
				this.changeAfterInfo.setIntroduce(dialog_model.getEdittextValue());
				tv_introduce.setText(dialog_model.getEdittextValue());
				isUpdate = true;
			}
			this.isOpenJianPan(false);

			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	private void addLabel(String addLabelName) {

		// Same margin, height and padding values as addLabelImg.
		int space = ScreenUtil.getLabelHeight(this, 26);
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 创建margin对象
		mp.setMargins(space, 0, 0, 0); // 设置margin
		mp.height = ScreenUtil.getLabelHeight(this, 100);
		labelView = new LabelView(this);
		labelView.setOnDeleteLabelClickListener(UserHomePageActivity.this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mp); // mp
																				// 赋给params
		labelView.setLayoutParams(params);

		// 填充色
		int mFillColor = 0xFFFFFFFF;
		// 圆角
		int mCorner = 10;
		// 画框宽度
		int mStrokeWidth = 3;
		int mStrokeColor = Color.parseColor("#ffffff");// 画框颜色
		// x lies in 1..0xFFFFFF.
		int x = (int) (Math.random() * 0xFFFFFF + 1);

		// Negating x sets the top byte in two's complement, so the hex has eight digits starting
		// "ff", e.g. x = 1 gives "#ffffffff" and x = 0xFFFFFF gives "#ff000001": always fully
		// opaque.
		String y = "#" + Integer.toHexString(-x); // 取负，得到不透明的随机颜色
		// White fill; the random color goes to both the border and the text.
		mFillColor = Color.parseColor("#ffffff");
		mStrokeColor = Color.parseColor(y);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(mFillColor);// 填充色
		gd.setCornerRadius(mCorner); // 圆角
		gd.setStroke(mStrokeWidth, mStrokeColor);
		labelView.textView.setBackground(gd);
		labelView.setTextValue(addLabelName);
		labelView.textView.setTextColor(mStrokeColor);
		labelView.textView.setPadding(ScreenUtil.getLabelHeight(this, 26),
				ScreenUtil.getLabelHeight(this, 13),
				ScreenUtil.getLabelHeight(this, 26),
				ScreenUtil.getLabelHeight(this, 13));
		labelView.textView.setGravity(Gravity.CENTER);
		// Delete icon only in edit mode.
		if (isEdit) {
			labelView.setImgLabelShow(true);
		}
		layout.addView(labelView);
		// The delete icon carries its LabelView, so onDeleteLabel can find which label to remove.
		labelView.img_delete_label.setTag(labelView);
	}

	@SuppressLint("NewApi")
	private void changeBeforeData(UserInfo info) {
		// Draws the view-mode page from a profile; used after the first load and after cancel.
		img_user.displayImage(info.getAvatar(), options);
		String bg_img_url = info.getBg_img_url();
		// Without a URL the built-in background is shown.
		if (StringUtils.isEmpty(bg_img_url)) {
			setBgImg.setImageResource(R.drawable.bg_user_home);
		} else {
			ImageLoader.getInstance().displayImage(info.getBg_img_url(), setBgImg);
		}
		String company = info.getCompany();
		String position = info.getPosition();
		if (!StringUtils.isEmpty(company) && !StringUtils.isEmpty(position)) {
			img_company_position.setVisibility(View.VISIBLE);
			tv_company.setText(company);
			tv_position.setText(position);
		} else {
			img_company_position.setVisibility(View.VISIBLE);
			tv_company.setText(getString(R.string.no_company));
			tv_position.setText(getString(R.string.no_position));
		}

		tv_user.setText(info.getNickName());

		// 等级
		int level = info.getLevel();
		tv_age.setText("LV" + level);

		// 画框宽度
		int mStrokeWidth = 5;
		int mStrokeColor = Color.parseColor("#ffffff");// 画框颜色
		// 填充色
		int mFillColor = 0xFFFFFFFF;
		// 圆角
		int mCorner = 35;
		// Levels 1-7, 8-14 and 15-21 each get their own solid color; other levels, e.g. 0 or 22,
		// keep a white fill and border.
		if (1 <= level && level <= 7) {
			mStrokeColor = Color.parseColor("#f21745");
			mFillColor = Color.parseColor("#f21745");
		} else if (8 <= level && level <= 14) {
			mStrokeColor = Color.parseColor("#38baf7");
			mFillColor = Color.parseColor("#38baf7");
		} else if (15 <= level && level <= 21) {
			mStrokeColor = Color.parseColor("#f1bc03");
			mFillColor = Color.parseColor("#f1bc03");
		}

		GradientDrawable gd = new GradientDrawable();
		gd.setColor(mFillColor);// 填充色
		gd.setCornerRadius(mCorner); // 圆角
		gd.setStroke(mStrokeWidth, mStrokeColor);
		tv_age.setBackground(gd);

		String introduce = info.getIntroduce();
		if (StringUtils.isEmpty(introduce)) {
			tv_introduce.setText(getString(R.string.no_signature));
		} else {
			tv_introduce.setText(introduce);
		}
		String sexString = info.getSex();

		// Empty, "1" or any value other than "2" shows the man icon; "2" shows the woman icon,
		// matching the values the sex dialog stores.
		if (StringUtils.isEmpty(sexString)) {
			img_sex.setImageResource(R.drawable.img_man_sex);
		} else {
			int sex = Integer.parseInt(sexString);
			if (sex == 1) {
				img_sex.setImageResource(R.drawable.img_man_sex);
			} else if (sex == 2) {
				img_sex.setImageResource(R.drawable.img_woman_sex);
			} else {
				img_sex.setImageResource(R.drawable.img_man_sex);
			}
		}

		String tagString = info.getTag();
		// A non-empty tag string replaces tagList through setUserTag.
		if (StringUtils.isEmpty(tagString)) {
			tv_not_label.setVisibility(View.VISIBLE);
		} else {
			setUserTag(tagString);
		}

		int investors_symbol;
		investors_symbol = info.getInvestors_symbol();
		// Same symbol values that claim() branches on: 1, 2, anything else.
		if (investors_symbol == 1) {
			btn_investor_symbol
					.setText(getString(R.string.get_into_investor_home));
		} else if (investors_symbol == 2) {
			btn_investor_symbol.setText(getString(R.string.investor_claiming));
		} else {
			btn_investor_symbol.setText(getString(R.string.i_am_investor));
		}
		int user_symbol;
		user_symbol = info.getUser_Symbol();
		if (user_symbol == 1) {
			img_user.setAttt(true);
		} else {
			img_user.setAttt(false);
		}
		int attention_num;
		attention_num = info.getIs_attention_num();
		// Counts are put into the format strings from resources.
		tv_attention_num.setText(String.format(
				getString(R.string.attention_num), attention_num));
		tv_fans_num.setText(String.format(getString(R.string.fans_num),
				info.getFans_num()));

	}

	// 修改用户信息请求
	private void changeUserInfo() {
		// Sends every field of changeAfterInfo, unedited ones included, plus the full tag list as
		// JSON; the reply comes back as code 55.
		if (this.isNetWork()) {
			GetDateThread uploadThread = new GetDateThread(handler,
					55,
					MyApplication.getInstance().getUserInfo().getUser_id(),
					this.changeAfterInfo.getNickName(),
					this.changeAfterInfo.getIntroduce(),
					this.changeAfterInfo.getCompany(),
					this.changeAfterInfo.getPosition(),
					this.changeAfterInfo.getSex(),
					this.changeAfterInfo.getAge(), this.saveJson(tagList));
			uploadThread.start();
		}
	}

	@Override
	public void onDialogClickListItemButton(View v) {
		// The list item's tag holds the value; the flag is set even when that value is empty.
		String age = (String) v.getTag();
		if (!StringUtils.isEmpty(age)) {
			this.changeAfterInfo.setAge(age);
			tv_age.setText(age);
		}
		isUpdate = true;
	}

	@Override
	public void onDialogClickManButton(View v) {
		// "1" and "2" are the same values changeBeforeData reads for the sex icon.
		this.changeAfterInfo.setSex(String.valueOf(1));
		img_sex.setImageResource(R.drawable.img_man_sex);
		isUpdate = true;
	}

	@Override
	public void onDialogClickWomanButton(View v) {
		this.changeAfterInfo.setSex(String.valueOf(2));
		img_sex.setImageResource(R.drawable.img_woman_sex);
		isUpdate = true;

	}

	/**
	 * 0 opens the search page to claim a profile, 1 opens the investor's home by investor id, 2
	 * shows the pending claim; other values do nothing.
	 */
	private void claim(int symbol) {
		switch (symbol) {
		case 0: // 未认证
			Intent intent = new Intent(UserHomePageActivity.this,
					SearchActivity.class);
			intent.putExtra("isSend", true);
			startActivity(intent);
			break;
		case 1:// 已认证
			Intent intent1 = new Intent(UserHomePageActivity.this,
					InvestmentPeopleHomeActivity.class);
			intent1.putExtra("investor_id", uInfo.getInvestorsId());
			startActivity(intent1);
			break;
		case 2:// 认证中
			Intent intent2 = new Intent(UserHomePageActivity.this,
					AttcClaimInfoActivity.class);
			intent2.putExtra("type", 2);
			intent2.putExtra("id", uInfo.getInvestorsClaimId());
			intent2.putExtra("status", this.getString(R.string.claiming));
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDeleteLabel(View v) {
		// The delete icon's tag is the LabelView set in addLabel.
		LabelView tv = (LabelView) v.getTag();
		// 删除选中的tagView
		layout.removeView(tv);
		layout.invalidate();
		String tag = tv.getTextValue();
		// ArrayList.remove(Object) drops only the first equal entry, so with duplicate names one
		// copy stays.
		tagList.remove(tag);
		isUpdate = true;

	}

	@Override
	public void onFlowLayout(int oneLineHeight, int line) {
		// Height is line height times line count, e.g. 3 lines of 60 px give 180.
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		layoutParams.height = oneLineHeight * line;
		LogUtil.e(TAG, "onFlowLayout---" + layout.getHeight());
		// Only a changed height is applied, after 100 ms. The params object is the view's own, so
		// setLayoutParams then asks for a new layout with it.
		if (layout.getHeight() != layoutParams.height) {
			MyApplication.post2UIDelayed(new Runnable() {
				@Override
				public void run() {
					layout.setLayoutParams(layoutParams);
				}
			}, 100);

		}
	}

	private String saveJson(ArrayList<String> mList) {
		// 获取数据
		JSONArray jsonArray = new JSONArray();
		// Builds a JSON array of the tags, e.g. [a, b] becomes ["a","b"] and an empty list becomes
		// "[]".
		for (int i = 0; i < mList.size(); i++) {
			jsonArray.put(mList.get(i));
		}
		String mJson = jsonArray.toString();
		return mJson;
	}

	public void isOpenJianPan(Boolean isOpen) {
		// Whatever the argument, the window's soft-input state is set to always hidden.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onImgBgClick() {
		// Outside edit mode background taps are ignored; inside it they take the same picker path
		// as tapping the background image.
		if (isEdit) {
			isSetBackground = true;
			Intent bgintent = new Intent(UserHomePageActivity.this,
					PhotoAblumActivity.class);
			bgintent.putExtra("oneSelect", true);
			startActivityForResult(bgintent, 10001);
		}
	}

	private void showSetBgText() {
		// INVISIBLE keeps the text's space in the layout, so the header does not shift when edit
		// mode toggles.
		if (isEdit) {
			setBgText.setVisibility(View.VISIBLE);
		} else {
			setBgText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAddLabel() {
		// The plus button opens the add-tag dialog, type 1017.
		this.showLabelDialog();
	}
}
