/*
 * Builds a full-size busy indicator for one kind of operation. The constructor stores the context
 * and type, inflates the loading layout into this view, then sets the progress bar's spinning
 * drawable and a status message from the type. initData uses the child views found by initView, so
 * the two must run in that order.
 */
package com.valsalix.ctdb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.R;

@SuppressLint("ViewConstructor")
public class DataLoading extends RelativeLayout {
	/**
	 * 正在加载数据
	 */
	public static final int TYPE_DATA_LOADING = 1001;
	/**
	 * 正在提交
	 */
	public static final int TYPE_SUBMITING = 1002;
	/**
	 * 正在绑定电话号码
	 */
	public static final int TYPE_BING_PHONE_NUM = 1003;
	/**
	 * 正在修改密码
	 */
	public static final int TYPE_CHANGE_PASSWORD = 1004;
	/**
	 * 正在登陆
	 */
	public static final int TYPE_LOGINING = 1005;
	/**
	 * 正在注册
	 */
	public static final int TYPE_REGISTERING = 1006;
	/**
	 * 正在重置密码
	 */
	public static final int TYPE_RESET_PASSWORD = 1007;
	/**
	 * 正在保存数据
	 */
	public static final int TYPE_SAVING_DATA = 1008;
	/**
	 * 正在关注
	 */
	public static final int TYPE_ATTENTIONING = 1009;
    /**
     * Kept from the constructor so the init methods can inflate the layout and look up strings.
     */
    private Context context;
    
    private ImageView img_icon;
    private ProgressBar pb_loading;
    private int type;
    private TextView textView1;
    
    private int width;
	/**
	 * type should be one of this class's TYPE_ constants. DataStatus reuses the numbers 1001 and
	 * up with other meanings, so pass constants from this class. The type is fixed at
	 * construction.
	 */
	public DataLoading(Context context,int type){
		super(context);
		this.context = context;
		this.type=type;
		initView();
		initData();
	}

	private void initView() {
		
		// Inflating with no parent drops the layout root's own size attributes, so addView below
		// supplies MATCH_PARENT parameters to make the content fill this view.
		View v = LayoutInflater.from(context).inflate(R.layout.view_dataloading, null);
		img_icon=(ImageView) v.findViewById(R.id.img_icon);
		pb_loading=(ProgressBar) v.findViewById(R.id.pb_loading);
		textView1=(TextView) v.findViewById(R.id.textView1);
		
		addView(v,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	

	private void initData() {
		Drawable d;
		// Every branch loads the same animated drawable and only the message differs. For example,
		// TYPE_LOGINING (1005) hides the icon and shows logining_please_later.
		switch (type) {
		case TYPE_DATA_LOADING:
			d=getResources().getDrawable(R.anim.data_loading);
			img_icon.setVisibility(View.GONE);
			textView1.setText(context.getResources().getText(R.string.data_loading));
			break;
			
		case TYPE_SUBMITING:
			d=getResources().getDrawable(R.anim.data_loading);
			img_icon.setVisibility(View.GONE);
			textView1.setText(context.getResources().getText(R.string.diebao_sending));
			break;
			
		case TYPE_BING_PHONE_NUM:
			d=getResources().getDrawable(R.anim.data_loading);
			img_icon.setVisibility(View.GONE);
			textView1.setText(context.getResources().getText(R.string.binding_please_later));
			break;
			
		case TYPE_CHANGE_PASSWORD:
			d=getResources().getDrawable(R.anim.data_loading);
			img_icon.setVisibility(View.GONE);
			textView1.setText(context.getResources().getText(R.string.update_pwd_please_later));
			break;
			
		case TYPE_LOGINING:
			d=getResources().getDrawable(R.anim.data_loading);
			img_icon.setVisibility(View.GONE);
			textView1.setText(context.getResources().getText(R.string.logining_please_later));
			break;
			
		case TYPE_REGISTERING:
			d=getResources().getDrawable(R.anim.data_loading);
			img_icon.setVisibility(View.GONE);
			textView1.setText(context.getResources().getText(R.string.registering_please_later));
			break;
			
		case TYPE_RESET_PASSWORD:
			d=getResources().getDrawable(R.anim.data_loading);
			img_icon.setVisibility(View.GONE);
			textView1.setText(context.getResources().getText(R.string.reset_pwd_please_later));
			break;

		case TYPE_SAVING_DATA:
			d=getResources().getDrawable(R.anim.data_loading);
			img_icon.setVisibility(View.GONE);
			textView1.setText(context.getResources().getText(R.string.saving));
			break;
			
		case TYPE_ATTENTIONING:
			d=getResources().getDrawable(R.anim.data_loading);
			img_icon.setVisibility(View.GONE);
			textView1.setText(context.getResources().getText(R.string.attentioning));
			break;
			
		// An unknown type still gets the spinner, but the icon stays visible and the text keeps
		// what the layout defines.
		default:
			d=getResources().getDrawable(R.anim.data_loading);
			break;
		}
		
		// d is assigned in every branch, including default, so this single call covers all types.
		pb_loading.setIndeterminateDrawable(d);
	}
}
