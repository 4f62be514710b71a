/*
 * Shows one full-width help image chosen by the "type" intent extra, under a back-button title
 * bar. onCreate reads the type, defaulting to TYPE_HELP_ATTC, then runs initView, initTitle and
 * initData in that order. This order matters because both the title and the image depend on the
 * type and on the views found in initView.
 */
package com.valsalix.ctdb.activity.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.view.TitleView;

import org.zyf.utils.ScreenUtil;

public class HelpAttcActivity extends BaseActivity implements TitleView.OnTitleClickListener {

	/**
	 * 类型 理赔示例、帮助登记、帮助理赔
	 */
	public static final int TYPE_EXAMPLES = 1 , TYPE_HELP_ATTC = 2 , TYPE_HELP_CLAIM = 3;
	//类型
	private int type = TYPE_HELP_ATTC;
	
	private TitleView titleView;
	private ImageView img_help;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpattc);
		type = getIntent().getIntExtra("type", TYPE_HELP_ATTC);
		initView();
		initTitle();
		initData(type);
	}
	
	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		img_help = (ImageView) findViewById(R.id.img_help);
		
		titleView.setOnTitleClickListener(this);
	}
	/**
	 * 初始化title
	 */
	private void initTitle() {
		titleView.setOnClickType(2);// 标题设置为换页的方式
		titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString((type == TYPE_EXAMPLES) ? R.string.attc_claim_title_examples : R.string.attc_claim_title_help));
		titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
		titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
	}
	
	private void initData(int type){
		int rid = 0;
		switch(type){
		case TYPE_EXAMPLES:
			rid = R.drawable.img_examples;
			break;
			
		case TYPE_HELP_ATTC:
			rid = R.drawable.img_help_attc;
			break;
			
		case TYPE_HELP_CLAIM:
			rid = R.drawable.img_help_claim;
			break;
			
			default:
				break;
		}
		
		// Decoded only to read the image's dimensions; setImageResource loads it again for
		// display.
		Bitmap b = BitmapFactory.decodeResource(getResources(), rid);
		ViewGroup.LayoutParams params = img_help.getLayoutParams();
		params.width = ScreenUtil.getWidth(this);
		// Keeps the aspect ratio: a 720×1440 image on a 1080-pixel-wide screen gets 1440*1080/720
		// = 2160. Multiplying before dividing keeps integer division from losing precision.
		params.height = b.getHeight() * ScreenUtil.getWidth(this) / b.getWidth();
		img_help.setLayoutParams(params);
		
		img_help.setImageResource(rid);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}
}
