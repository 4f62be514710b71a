/*
 * Builds one modal dialog, either a confirmation or a single-field edit box, whose layout, texts
 * and buttons are picked by an integer type passed to the constructor. The constructor routes each
 * type to one of five layout builders. Each builder inflates a layout, hooks its buttons to this
 * object as click listener and sets the content view. A button click dismisses the dialog and then
 * reports left or right to the OnDialogClickListener set by the caller, with the type stored as
 * the button's tag. For the edit types the same object also watches the text field and undoes any
 * change that takes its character count over a per-type limit.
 */
package com.valsalix.ctdb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valsalix.ctdb.R;

import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * Acts as its own click listener and text watcher, so one instance serves the buttons and the edit
 * field of whichever layout the constructor chose.
 */
public class Dialog_model extends Dialog implements View.OnClickListener, TextWatcher {
	/**
	 * These four fields are written by beforeTextChanged and read by afterTextChanged during the
	 * same edit; each new edit overwrites them.
	 */
	int lengthBeforeChange = 0;
	int changeStart = 0;
	int changeCount = 0;
	String changeReplaced = "";
	/**
	 * Type codes passed to the constructor; they also end up as the tag of each button, so a
	 * listener can compare view.getTag() against them.
	 */
	public static final int TYPE_DIALOG_NO_VERSION = 1001; //没有新版本
	public static final int TYPE_DIALOG_CLEAR_CACHE = 1002; //清除缓存
	public static final int TYPE_DIALOG_NEW_VERSION = 1003; // 发现新版本
	public static final int TYPE_DIALOG_SCORE = 1004; // 给趁手打分
	public static final int TYPE_DELETE_DIEBAO = 1005; //删除蝶豹
	public static final int TYPE_SEND_DIEBAO_GIVEUP = 1006; //放弃发送帖子
	public static final int TYPE_DELETE_COMMENT = 1007; //删除我的评论
	public static final int TYPE_REPORT = 1008; //举报
	public static final int TYPE_UNBIND = 1009; //解绑
	public static final int TYPE_EXIT_LOGIN = 1010; //安全退出登录
	public static final int TYPE_CANCEL_ATTENTION = 1011; //取消关注
	public static final int TYPE_SET_PERSONAL_HOME_PAGE = 1012;  //设置个人主页
	public static final int TYPE_DELETE_MESSAGE = 1013;  //删除消息
	public static final int TYPE_COMPANY = 1014;  //公司
	public static final int TYPE_NICKNAME = 1015;  //昵称
	public static final int TYPE_POSITION = 1016;  //职位
	public static final int TYPE_LABEL = 1017;  //标签
	public static final int TYPE_INTRODUCE_MYSELF = 1018;  //自我介绍
	public static final int TYPE_CLEAN_HISTORY_RECORD = 1019; //清空历史记录
	public static final int TYPE_CANCEL_EDIT = 1020;//取消编辑
	public static final int TYPE_INVESTOR_CLAIM_BING = 1021; //投资认领绑定
	public static final int TYPE_DELETE_PERSONAL_MSG = 1022; //删除个人消息
	/**
	 * Style resource handed to the Dialog superclass; every instance uses the same one.
	 */
	private static int theme = R.style.ModelDialog;
	private OnDialogClickListener listener;
	private Context context;
	/**
	 * Static, so the last computed value is shared by all instances; every builder except
	 * cancelAttentionDialog recomputes it before use.
	 */
	private static int width;
	/**
	 * Assigned only by defaultCPNLIDialog, so it stays null for every other type.
	 */
	private EditText tv_cpnli;
	/**
	 * Kept after construction because afterTextChanged picks its length limit from it.
	 */
	private int type;
	
	public Dialog_model(Context context, int type) {
		super(context, theme);
		this.context = context;
		this.type = type;
		// TYPE_CANCEL_ATTENTION, TYPE_DELETE_MESSAGE and TYPE_DELETE_PERSONAL_MSG get the
		// single-button layout, the company, nickname, position, label and introduction types get
		// the edit layout, the two version types and the score type get their own layouts, and
		// every other listed type gets the default two-button layout.
		switch (type) {
		case TYPE_DIALOG_NO_VERSION:
             dialogNoVersion(context);
			break;
		case TYPE_DIALOG_CLEAR_CACHE:
			defaultDialog(context, type);
			break;
		case TYPE_DIALOG_NEW_VERSION:
			dialogNewVersion(context);
			break;
		case TYPE_DIALOG_SCORE:
			dialogScore(context);
			break;
		case TYPE_DELETE_DIEBAO:
			defaultDialog(context, type);
			break;
		case TYPE_SEND_DIEBAO_GIVEUP:
			defaultDialog(context, type);
			break;
		case TYPE_DELETE_COMMENT:
			defaultDialog(context, type);
			break;
		case TYPE_REPORT:
			defaultDialog(context, type);
			break;
		case TYPE_UNBIND:
			defaultDialog(context, type);
			break;
		case TYPE_EXIT_LOGIN:
			defaultDialog(context, type);
			break;
		case TYPE_CANCEL_ATTENTION:
			cancelAttentionDialog(context,type);
			break;
		case TYPE_DELETE_MESSAGE:
			cancelAttentionDialog(context,type);
			break;
		case TYPE_SET_PERSONAL_HOME_PAGE:
			defaultDialog(context, type);
			break;
		case TYPE_COMPANY:
			defaultCPNLIDialog(context, type);
			break;
		case TYPE_NICKNAME:
			defaultCPNLIDialog(context, type);
			break;
		case TYPE_POSITION:
			defaultCPNLIDialog(context, type);
			break;
		case TYPE_LABEL:
			defaultCPNLIDialog(context, type);
			break;
		case TYPE_INTRODUCE_MYSELF:
			defaultCPNLIDialog(context, type);
			break;
		case TYPE_CLEAN_HISTORY_RECORD:
			defaultDialog(context, type);
			break;
		case TYPE_CANCEL_EDIT:
			defaultDialog(context, type);
			break;
		case TYPE_INVESTOR_CLAIM_BING:
			defaultDialog(context, type);
			break;
		case TYPE_DELETE_PERSONAL_MSG:
			cancelAttentionDialog(context,type);
			break;
		// An unlisted type reaches here without any setContentView call, so no layout of this
		// class is attached.
		default:
			break;
		}
		// Runs after the layout is built; touches outside do not close the dialog unless
		// setDialogOutsideIsDismiss(true) is called later.
		setCanceledOnTouchOutside(false);
	}

	public void setDialogOutsideIsDismiss(boolean isDismiss) {
		setCanceledOnTouchOutside(isDismiss);
	}

	/**
	 * 取消关注
	 */
	private void cancelAttentionDialog(Context context,int type) {
		// Inflating with a null parent means the root's own layout params are not applied; the
		// params passed to setContentView below set the size instead.
		ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_cancel_attention, null);
		Button btn_cancel_attention = (Button) contentLayout.findViewById(R.id.btn_cancel_attention);
		btn_cancel_attention.setOnClickListener(this);
		// Unlike the other builders, this one wraps its content in both directions instead of
		// using five sixths of the screen width.
		setContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		switch (type) {
		case TYPE_CANCEL_ATTENTION:
			btn_cancel_attention.setText(context.getResources().getString(R.string.cancel_attention));
			break;
		case TYPE_DELETE_MESSAGE:
			btn_cancel_attention.setText(context.getResources().getString(R.string.delete_message));
			break;
		case TYPE_DELETE_PERSONAL_MSG:
			btn_cancel_attention.setText(context.getResources().getString(R.string.delete_personal_msg));
			break;
		default:
			break;
		}
	
		// The tag carries the type to the listener, since all three types report their click
		// through onDialogClickLeftButton.
		btn_cancel_attention.setTag(type);
	}

	/**
	 * 发现新版本对话框
	 * 
	 * @param context
	 */
	private void dialogNewVersion(Context context) {
		ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_new_version, null);
		TextView tv_msg = (TextView) contentLayout.findViewById(R.id.tv_msg);
		Button btn_cancel = (Button) contentLayout.findViewById(R.id.btn_left);
		Button btn_update = (Button) contentLayout.findViewById(R.id.btn_right);
		btn_cancel.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		// Integer division runs first. On a 1080-pixel screen 1080 / 6 = 180, times 5 gives 900;
		// on a 1079-pixel screen it gives 179 * 5 = 895, so the result can fall slightly under the
		// exact five sixths.
		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(contentLayout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 没有新版本对话框
	 * 
	 * @param context
	 */
	public void dialogNoVersion(Context context) {
		// This layout's close button is handled in onClick by dismissing only, without any
		// listener call.
		ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_no_version, null);
		TextView tv_message = (TextView) contentLayout.findViewById(R.id.tv_message);
		Button btn_close = (Button) contentLayout.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(contentLayout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 趁手打分
	 * 
	 * @param context
	 */
	private void dialogScore(Context context) {
		// The buttons reuse the btn_left and btn_right ids of the default layout, so onClick
		// routes them to the same left and right callbacks.
		ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_score, null);
		RatingBar ratingBar = (RatingBar) contentLayout.findViewById(R.id.dialog_ratingbar);
		Button btn_cancel = (Button) contentLayout.findViewById(R.id.btn_left);
		Button btn_sure = (Button) contentLayout.findViewById(R.id.btn_right);
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(contentLayout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 默认样式
	 * 
	 * @param context
	 */
	private void defaultDialog(Context context, int type) {
		// The message and button texts are set by the switch below; for a type that switch does
		// not list, the layout's own texts remain.
		ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_default, null);
		TextView tv_message = (TextView) contentLayout.findViewById(R.id.tv_content);
		Button btn_left = (Button) contentLayout.findViewById(R.id.btn_left);
		Button btn_right = (Button) contentLayout.findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(contentLayout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		switch (type) {
		case TYPE_DIALOG_CLEAR_CACHE:
			tv_message.setText(context.getResources().getString(R.string.clear_cache_text));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.ok));
			break;
		case TYPE_DELETE_DIEBAO:
			tv_message.setText(context.getResources().getString(R.string.delete_diebao_tips));
			btn_left.setText(context.getResources().getString(R.string.no));
			btn_right.setText(context.getResources().getString(R.string.yes));
			break;
		case TYPE_SEND_DIEBAO_GIVEUP:
			tv_message.setText(context.getResources().getString(R.string.is_giveup));
			btn_left.setText(context.getResources().getString(R.string.fou));
			btn_right.setText(context.getResources().getString(R.string.shi));
			break;
		case TYPE_DELETE_COMMENT:
			tv_message.setText(context.getResources().getString(R.string.is_delete_comment));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.delete));
			break;
		case TYPE_REPORT:
			tv_message.setText(context.getResources().getString(R.string.is_report));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.report));
			break;
		case TYPE_UNBIND:
			tv_message.setText(context.getResources().getString(R.string.is_bing));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.unbound));
			break;
		case TYPE_EXIT_LOGIN:
			tv_message.setText(context.getResources().getString(R.string.you_confirm_exit_account));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.ok));
			break;
		case TYPE_SET_PERSONAL_HOME_PAGE:
			tv_message.setText(context.getResources().getString(R.string.set_personal_home_page));
			btn_left.setText(context.getResources().getString(R.string.not_no));
			btn_right.setText(context.getResources().getString(R.string.to_go_setting));
			break;
		case TYPE_CLEAN_HISTORY_RECORD:
			tv_message.setText(context.getResources().getString(R.string.is_clear_history_record));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.clear));
			break;
		case TYPE_CANCEL_EDIT:
			tv_message.setText(context.getResources().getString(R.string.home_page_change_is_edit));
			btn_left.setText(context.getResources().getString(R.string.no));
			btn_right.setText(context.getResources().getString(R.string.yes));
			break;
		case TYPE_INVESTOR_CLAIM_BING:
			tv_message.setText(context.getResources().getString(R.string.investor_claim_ding));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.binding));
			break;
		default:
			break;
		}
		// Both buttons carry the type, which lets one listener handle several kinds of dialog by
		// reading view.getTag().
		btn_left.setTag(type);
		btn_right.setTag(type);
	}
	
	/**
	 * Returns the current field text for the edit types and null for all others.
	 */
	public String getEdittextValue() {
		return tv_cpnli == null ? null:tv_cpnli.getText().toString();
	}

	/**
	 * Only usable on the edit types, because tv_cpnli is assigned only there. A null or empty
	 * value, as judged by StringUtils.isEmpty, leaves the field unchanged.
	 */
	public void setEdittextValue(String edittextValue) {
		if (!StringUtils.isEmpty(edittextValue)) {
			tv_cpnli.setText(edittextValue);
			// Puts the cursor after the last character so typing continues at the end.
			tv_cpnli.setSelection(tv_cpnli.getText().toString().length());
		}
	}
	/**
	 * 公司&&昵称 && 职位 && 标签 && 自我介绍
	 * @param context
	 */
	private void defaultCPNLIDialog(Context context, int type) {
		// Shares its button ids with the default layout, so the same onClick cases serve it.
		ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_cpnli, null);
		tv_cpnli = (EditText) contentLayout.findViewById(R.id.tv_content);
		Button btn_left = (Button) contentLayout.findViewById(R.id.btn_left);
		Button btn_right = (Button) contentLayout.findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
        // Registers this object so that afterTextChanged enforces the per-type length limit on
        // every edit.
        tv_cpnli.addTextChangedListener(this);
		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(contentLayout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		switch (type) {
		case TYPE_COMPANY:
			tv_cpnli.setHint(context.getResources().getString(R.string.company));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.determine));
			break;
		case TYPE_NICKNAME:
			tv_cpnli.setHint(context.getResources().getString(R.string.nickname));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.determine));
			break;
		case TYPE_POSITION:
			tv_cpnli.setHint(context.getResources().getString(R.string.position));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.determine));
			break;
		case TYPE_LABEL:
			tv_cpnli.setHint(context.getResources().getString(R.string.input_label));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.determine));
			break;
		case TYPE_INTRODUCE_MYSELF:
			tv_cpnli.setHint(context.getResources().getString(R.string.introduce_myself));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.determine));
			break;
		default:
			break;
		}
		btn_left.setTag(type);
		btn_right.setTag(type);
	}
	
	/**
	 * Must be called before any left, right or single-button click, because onClick calls the
	 * listener without checking it.
	 */
	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, not by dialog type; the type travels only as the button tag.
		switch (v.getId()) {
		case R.id.btn_cancel_attention:
			// The dialog is dismissed before the callback runs, so the listener sees it already
			// closed and may open another dialog.
			dismiss();
			listener.onDialogClickLeftButton(v);
			break;
		case R.id.btn_left:
			dismiss();
			listener.onDialogClickLeftButton(v);
			break;
		case R.id.btn_right:
			dismiss();
			listener.onDialogClickRightButton(v);
			break;
		// The no-version dialog's close button only dismisses; no callback is made.
		case R.id.btn_close:
			dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Only forwards to Dialog.dismiss, so every close made from onClick passes through this
	 * override.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Right is the confirm action and left the cancel action; the single-button dialogs report
	 * through the left callback.
	 */
	public interface OnDialogClickListener {
		//确认点击事件
		void onDialogClickRightButton(View view);
		//取消点击事件
		void onDialogClickLeftButton(View view);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Stored on every edit so afterTextChanged knows where the inserted text of the change
		// that pushed it over the limit lies and which text that change replaced.
		lengthBeforeChange = s.toString().length();
		// For a paste of 5 characters over a 2-character selection starting at index 3, this
		// stores start 3, count 5 and the 2 replaced characters.
		changeStart = start;
		changeCount = after;
		changeReplaced = s.subSequence(start, start + count).toString();
	}

	/**
	 * Left empty because all checks happen after the edit is applied, in afterTextChanged.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		//getCharacterNum(String) 获取字符数量
		int charNum = StringUtils.getCharacterNum(s.toString());
		String charNumString = null;
		// -1 means no limit. Only the five edit types set one, and the watcher is registered only
		// for them.
		int charMaxNum = -1;
		if (type == TYPE_LABEL) {//标签
			charMaxNum = 20;
		}else if (type == TYPE_INTRODUCE_MYSELF) {//自我介绍
			charMaxNum = 40;
		}else if (type == TYPE_COMPANY) {//公司
			charMaxNum = 28;
		}else if (type == TYPE_NICKNAME) {//昵称
			charMaxNum = 12;
		}else if (type == TYPE_POSITION) {//职位
			charMaxNum = 16;
		}
		
		// A count equal to the limit is allowed. For a nickname at 12, typing one more makes 13 >
		// 12, so the typed character is taken out. A paste that would reach 15 is taken out whole
		// rather than cut back to 12.
		if (charMaxNum != -1 && charNum > charMaxNum) {
			// Undoes this change: the text it inserted, at the range recorded in beforeTextChanged,
			// is put back to the text it replaced. The replace fires the watcher again; that pass
			// sees the text as it was before the change and stops once it is within the limit.
			s.replace(changeStart, changeStart + changeCount, changeReplaced);
			// The limit message is shown as a toast for each rejected change, using the context
			// kept by the constructor.
			charNumString = context.getResources().getString(R.string.input_char_limit_max);
			ToastUtil.showMessage(context,charNumString);
		}
	}
	
	
}
