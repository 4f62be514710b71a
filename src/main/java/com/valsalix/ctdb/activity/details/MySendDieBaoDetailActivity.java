/*
 * Shows one of the current user's own posted items in detail, built from the DieBaoInfo passed in
 * the launching Intent, and lets the user edit or delete it. onCreate reads the extras, initView
 * binds the views and image options, and initData fills them. setAssessNameCompany builds the
 * clickable author, investor and company line, and setImgBitmap sizes the attached picture.
 * Deleting goes through a confirmation dialog whose right button starts a request with code 31; on
 * success getMessage posts an EventInfo carrying event_type and position on EventBus and closes
 * the screen.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.my.UserHomePageActivity;
import com.valsalix.ctdb.activity.senddiebao.SendDieBaoActivity;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bigbitmap.ImageDownLoad;
import com.valsalix.ctdb.bigbitmap.SpaceImageDetailActivity;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.emoji.FaceConversionUtil;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.ImageHeaderView;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

/**
 * 我发布的爆料详情界面
 * 左按钮：返回
 * 我发布的爆料标识：审核中，被驳回
 */
public class MySendDieBaoDetailActivity extends BaseActivity implements TitleView.OnTitleClickListener,
        Dialog_model.OnDialogClickListener, View.OnClickListener {

    private TitleView titleView;
    private TextView   tv_content;
    private TextView   tv_evaluation_time;//评测时间
    private ImageView  img;
    /**
     * Avatar options show the default header drawable while loading, for an empty URI and on
     * failure, and cache results in memory and on disk; optionsBitmap below uses a plain loading
     * color in the same three cases.
     */
    private DisplayImageOptions      options;
    private DisplayImageOptions      optionsBitmap;
    private ImageHeaderView          imgHeader;

    /**
     * Defaults to -1 when the extra is missing and is returned unchanged as mObject of the event
     * posted after a successful delete.
     */
    private int position;      //在列表中的位置

    /**
     * Read from the launching Intent, with -1 if absent, and echoed back as mEvt of the EventInfo
     * posted after a successful delete.
     */
    private int event_type;
    private RelativeLayout rlyt_audit;
    private RelativeLayout rlyt_be_rejected;
    private TextView       tv_name;
    private DieBaoInfo     info;
    private Dialog_model   dialog_model;
    private String         imgUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_send_diebao_detail);
        getHttpHandler();

        event_type = getIntent().getIntExtra("event_type", -1);
        position = getIntent().getIntExtra("position", -1);
        info = (DieBaoInfo) getIntent().getSerializableExtra("info");
        // Without info no view is bound and nothing is filled, so the screen stays as the XML lays
        // it out. initView must run before initData because initData writes to the views it finds.
        if (info != null) {
            initView();
            initData();
        }

    }

    public void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_evaluation_time = (TextView) findViewById(R.id.my_send_tv_evaluation_time);
        imgHeader = (ImageHeaderView) findViewById(R.id.img_header);
        img =(ImageView)findViewById(R.id.imageview);
        rlyt_audit = (RelativeLayout) findViewById(R.id.my_send_header_rlly_audit);
        rlyt_be_rejected = (RelativeLayout) findViewById(R.id.my_send_header_rlly_be_rejected);
        titleView.setOnTitleClickListener(this);
        imgHeader.setOnClickListener(this);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_header) // 加载时显示
                .showImageForEmptyUri(R.drawable.default_header)//为空时显示
                .showImageOnFail(R.drawable.default_header) // 加载失败显示
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        optionsBitmap = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.net_img_loading) // 加载时显示
                .showImageForEmptyUri(R.color.net_img_loading)//为空时显示
                .showImageOnFail(R.color.net_img_loading) // 加载失败显示
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    public void initData() {
        titleView.setOnClickType(2);
        titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.diebao_details));
        titleView.setTitelTextColor(getResources().getColorStateList(R.color.white), getResources().getColorStateList(R.color.white),
                null);
        titleView.setTitelTextSize(getResources().getDimensionPixelOffset(R.dimen.title_right_text_size), getResources()
                .getDimensionPixelSize(R.dimen.title_conter_text_size), 0);

        if (info != null) {

            setAssessNameCompany(info);
            imgHeader.displayImage(info.getAvatar(), options);
            String content = info.getContent();

            // Blank content hides the text view entirely; otherwise emoji codes in the text are
            // replaced by images sized to the view's current text size.
            if (!StringUtils.isBlank(content)) {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(FaceConversionUtil.getInstace().getExpressionString(this, content, (int) tv_content.getTextSize()));
            } else {
                tv_content.setVisibility(View.GONE);
            }

            setImgBitmap(info);

            // datetime holds seconds, so it is scaled to milliseconds before formatting; for
            // example "60" becomes 60000. A non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            tv_evaluation_time.setText(TimeUtils.getTime(Long.valueOf(info.getDatetime()) * 1000l));

            // The two badges are checked independently: "2" shows only the rejected badge, "0"
            // only the under-review badge, and any other non-empty value hides both. An empty or
            // null status leaves both at their layout defaults.
            String status = info.getStatus();
            if (!StringUtils.isEmpty(status)) {
                if (status.equals("2")) {
                    rlyt_be_rejected.setVisibility(View.VISIBLE);
                } else {
                    rlyt_be_rejected.setVisibility(View.INVISIBLE);
                }

                if (status.equals("0")) {
                    rlyt_audit.setVisibility(View.VISIBLE);
                } else {
                    rlyt_audit.setVisibility(View.INVISIBLE);
                }

            }

            int user_symbol = info.getUser_symbol();

            if (user_symbol == 1) {
                imgHeader.setAttt(true);
            } else {
                imgHeader.setAttt(false);
            }

        }

    }

    /**
     * Click handler for the edit and delete buttons. Edit hands the same info object to
     * SendDieBaoActivity with type 2 and keeps this screen open. Delete only asks for
     * confirmation; the request itself starts in onDialogClickRightButton.
     */
    public void onMySendBrokeDetailClick(View v) {

        switch (v.getId()) {

            case R.id.btn_edit:
                Intent it = new Intent(this, SendDieBaoActivity.class);
                it.putExtra("info", info);
                it.putExtra("type", 2);
                startActivity(it);

                break;

            case R.id.my_send_detail_btn_delete:

                deleteDieBaoDialog();

                break;

            default:
                break;

        }

    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        switch (msg.what) {
            // Reply to the delete request started with code 31. Only status 10000 notifies
            // subscribers, with event_type and the list position this screen was opened with, and
            // closes the page. Any other status leaves the page as it is and shows no message.
            case 31:
                HttpResult httpresult = (HttpResult) msg.obj;
                if (httpresult.getStatus() == 10000) {
                    EventInfo eventInfo = new EventInfo();
                    eventInfo.mEvt = event_type;
                    eventInfo.mObject = position;  //改变状态
                    EventBus.getDefault().post(eventInfo);
                    finish();
                }

                break;

            default:
                break;
        }
    }

    private void deleteDieBaoDialog() {

        dialog_model = null;
        // A new dialog is built for each request, with this activity as its listener, so its right
        // button reaches onDialogClickRightButton.
        dialog_model = new Dialog_model(this, 1005);
        dialog_model.setOnDialogClickListener(this);
        dialog_model.show();
	}

	/**
	 * Opens the full-screen viewer for the attached picture. The attachment JSON is parsed again
	 * here, and nothing happens when it yields no image or an empty URL.
	 */
	public void onImgClick(View view){

		switch (view.getId()) {
			case R.id.imageview:

				List<String> photos = new ArrayList<String>();
				BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(info.getAttachment());
				String    imageUrl = "";
				if (bitmapInfo != null) {

					imageUrl = bitmapInfo.getUrl();


					if (imageUrl != null && !imageUrl.equals("")) {

						Intent intent = new Intent(this, SpaceImageDetailActivity.class);

						intent.putExtra("images", imageUrl);
						// The thumbnail's screen position and size are passed along with the URL.
						// overridePendingTransition(0, 0) turns off the default activity
						// transition.
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);

						intent.putExtra("width", view.getWidth());
						intent.putExtra("height", view.getHeight());

						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				}
				break;
		}

	}

    @Override
    public void onLeftClick() {

        finish();

    }

	@Override
	public void onRightClick(){

	}

	@Override
    public void onDialogClickLeftButton(View v) {

    }

    @Override
    public void onDialogClickRightButton(View v) {
        // The delete request runs only when a network is available; otherwise nothing happens. It
        // sends the post id and the logged-in user's id, and its reply is handled under code 31 in
        // getMessage.
        if (isNetWork()) {

            GetDateThread deleteStatusThread = new GetDateThread(handler, 31, info.getPostId(),
                    MyApplication.getInstance().getUserInfo().getUser_id());
            deleteStatusThread.start();

        }
    }

    /**
     * Sizes the picture view from the width and height stored in the attachment before loading it,
     * and caps the longer side at three fifths of the screen width. Both values must be numeric
     * strings, or Integer.parseInt throws.
     */
    private void setImgBitmap(DieBaoInfo info) {
        BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(info.getAttachment());
        if(bitmapInfo!=null){

            String imgUrl = bitmapInfo.getUrl();
            int bitW = Integer.parseInt(bitmapInfo.getWidth());
            int bitH = Integer.parseInt(bitmapInfo.getHeight());
            int tempWH = ScreenUtil.getWidth(MySendDieBaoDetailActivity.this) * 3 / 5;
            int w = bitW;
            int h = bitH;
            int type = 0;//0:ScaleType.CENTER_CROP,1:ScaleType.CENTER_INSIDE;
            // With a 1080-pixel screen, tempWH is 648. A 2000x1000 image becomes 648x324 with
            // CENTER_INSIDE. A 3000x500 image is more than four times wider than tall, so it gets
            // a fixed 648x162 box with CENTER_CROP. A 400x300 image stays 400x300 with
            // CENTER_CROP.
            if (w > tempWH || h > tempWH) {//图片的宽度大于屏宽的3/5、或高度大于屏幕的3/5
                if (bitW >= bitH) {
                    w = tempWH;
                    if (bitW > bitH * 4) {
                        h = tempWH / 4;
                        type = 0;
                    } else {
                        h = bitH * w / bitW;
                        type = 1;
                    }

                } else {
                    h = tempWH;
                    if (bitH > bitW * 4) {

                        w = tempWH / 4;
                        type = 0;
                    } else {
                        w = bitW * h / bitH;
                        type = 1;
                    }
                }
            }
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.height = h;
            params.width = w;
            img.setLayoutParams(params);
            LogUtil.e("A-----", "Width----"+img.getWidth());
            if (type == 0) {
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (type == 1) {
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            if (!StringUtils.isEmpty(imgUrl)) {
                img.setVisibility(View.VISIBLE);
                // The download is requested at the image's original size, not at the view size
                // computed above. An empty URL hides the view even though its size was already
                // set.
                new ImageDownLoad(this, imgUrl, img, optionsBitmap, new ImageSize(bitW, bitH));
            } else {
                img.setVisibility(View.GONE);
            }
        } else {
            img.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the text "name  assess  investor·company" and attaches spans at character offsets
     * computed from the pieces. The offsets are only correct while the string is assembled in
     * exactly this order.
     */
    private void setAssessNameCompany(final DieBaoInfo info) {

        String name = info.getUserName();
        // Identity "2" marks an anonymous post: the anonymous label is appended to the name, and
        // the name gets only a color, with no click target.
        if (info.getIdentity().equals("2")) {
            name += ("(" + getResources().getString(R.string.anonymous) + ")");
        }
        String assess = "  " + getResources().getString(R.string.assess) + "  ";
        String investorName = info.getInvestorName();
        String companyName = info.getCompanyName();
        // For name "Li", an assess string of 5 characters, investor "Wang" and company "Acme", the
        // text has 16 characters. The investor span covers 7 to 11, the dot 11 to 12 and the
        // company 12 to 16.
        String investor_company = name + assess + investorName + "·" + companyName;
        SpannableString spanableInfo = new SpannableString(investor_company);
        if (info.getIdentity().equals("2")) {
            spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_h)), 0, name.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanableInfo.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.text_color_s));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Opens the user's own home page when the viewer is logged in as the poster;
                    // otherwise it opens the poster's page keyed by user_id.
                    if (MyApplication.getInstance().getUserConfig().isLogin()
                            && info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
                        Intent intent = new Intent(MySendDieBaoDetailActivity.this, UserHomePageActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MySendDieBaoDetailActivity.this, TAHomePageActivity.class);
                        intent.putExtra("user_id", info.getUserId());
                        startActivity(intent);
                    }

                }
            }, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_s));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent investmentIntent = new Intent(MySendDieBaoDetailActivity.this, InvestmentPeopleHomeActivity.class);
                investmentIntent.putExtra("investor_id", info.getInvestorId());
                investmentIntent.putExtra("investor_name", info.getInvestorName());
                startActivity(investmentIntent);

            }
        }, name.length() + assess.length(), name.length() + assess.length() + investorName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Colors just the "·" separator, which sits one character before the company name.
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_s)), investor_company.length()
                - companyName.length() - 1, investor_company.length() - companyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_s));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent investmentIntent = new Intent(MySendDieBaoDetailActivity.this, InvestmentCompanyHomeActivity.class);
                investmentIntent.putExtra("company_id", info.getCompanyId());
                investmentIntent.putExtra("company_name", info.getCompanyName());
                startActivity(investmentIntent);

            }
        }, investor_company.length() - companyName.length(), investor_company.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent
        // highlight avoids a colored box on press, and setTextColor colors the unspanned parts,
        // such as the assess label.
        tv_name.setHighlightColor(Color.TRANSPARENT);
        tv_name.setMovementMethod(LinkMovementMethod.getInstance());
        tv_name.setText(spanableInfo);
        tv_name.setTextColor(getResources().getColor(R.color.text_color_n));
    }

    /**
     * Avatar taps navigate only for identity "1"; any other identity does nothing here. The name
     * span, by contrast, stays clickable for every identity except "2".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_header:
                if (info.getIdentity().equals("1")) {
                    if (MyApplication.getInstance().getUserConfig().isLogin()
                            && info.getUserId().equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
                        Intent intent = new Intent(this, UserHomePageActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, TAHomePageActivity.class);
                        intent.putExtra("user_id", info.getUserId());
                        startActivity(intent);
                    }
                }
                break;
        }
    }
}
