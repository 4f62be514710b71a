/*
 * Shows a full-size placeholder for a screen or list that has nothing to display. The constructor
 * maps a type code to one init method, which inflates a layout, sets its image and message, and
 * may wire taps to this object. onClick routes taps by view id. The hello link and the
 * recommend-investor button open other screens, while the message text calls an optional listener
 * registered through setOnDataStatusClick so the host can retry loading. The listener is read at
 * tap time, so it may be set after construction. A type the switch does not match adds no child,
 * leaving this view empty.
 */
package com.valsalix.ctdb.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.activity.my.MyAttentionTaActivity;
import com.valsalix.ctdb.activity.senddiebao.RecommendInvestorActivity;

public class DataStatus extends RelativeLayout implements OnClickListener
{
    /**
     * 获取数据的时候，没有网络,
     */
    public static final int TYPE_NOT_NET = 1001;
    /**
     * 获取数据的时候，服务器异常
     */
    public static final int TYPE_DATA_FAIL = 1002;
    /**
     * 当我的博客全部为空的时候
     */
    public static final int TYPE_ALL_NOT_DATA = 1003;
    /**
     * 当我的博客正在审核的时候为空
     */
    public static final int TYPE_AUDIT_NOT_DATA = 1004;
    /**
     * 
     * 我的博客已经发布为空时
     */
    public static final int TYPE_PULISH_NOT_DATA = 1005;
    /**
     * 我的博客被驳回的数据为空
     */
    public static final int TYPE_REJIECT_NOT_DATA = 1006;
    /**
     * 我的关注博客人发布的博客为空
     */
    public static final int TYPE_ATTENTION_NOT_DATA = 1007;
    /**
     * 我的消息全部为空
     */
    public static final int TYPE_MY_NEW_ALL_NOT_DATA = 1008;
    /**
     * 出错了
     */
    public static final int TYPE_ERROR = 1009;

    /**
     * 进入搜索界面。
     */
    public static final int TYPE_SEARCH_NOT_DATA = 1010;

    /**
     * 我关注的投资人为空的时候
     */
    public static final int TYPE_MY_ATTENTION_INVESTOR_NOT_DATA = 1011;
    /**
     * 我关注的参谋人为空时
     */
    public static final int TYPE_MY_ATTENTION_TA_NOT_DATA = 1012;

    /**
     * 我的粉丝为空
     */
    public static final int TYPE_MY_FANS_NOT_DATA = 1013;

    /**
     * 最近访问我为空时
     */
    public static final int TYPE_RECENT_VISIT_ME_NOT_DATA = 1014;

    /**
     * 个人消息界面，为空时
     */
    public static final int TYPE_PERSONAL_MSG_NOT_DATA = 1015;

    /**
     * 没有会话记录
     */
    public static final int TYPE_PERSONAL_MSG_RECORD = 1016;

    /**
     * Used to inflate layouts, read resources, and start activities from onClick.
     */
    private Context context;

    /**
     * The content is built once here and nothing switches it later. For example,
     * TYPE_AUDIT_NOT_DATA (1004) reaches initMyBrokeNoData, which shows msb_auditing_not_data.
     */
    public DataStatus(Context context, int type)
    {
        super(context);
        this.context = context;

        // Codes that share an init method pass type on so that method can choose the message.
        // Codes outside 1001 to 1016 fall through with nothing added.
        switch (type)
        {
            case TYPE_NOT_NET:
                initNotNet();
                break;

            case TYPE_DATA_FAIL:
                initDataFail();
                break;

            case TYPE_ALL_NOT_DATA:
            case TYPE_AUDIT_NOT_DATA:
            case TYPE_PULISH_NOT_DATA:
            case TYPE_REJIECT_NOT_DATA:
                initMyBrokeNoData(type);
                break;

            case TYPE_ATTENTION_NOT_DATA:
                initAttentionBrokeNoData();
                break;

            case TYPE_MY_NEW_ALL_NOT_DATA:
                initMyNewsAllNoData();
                break;

            case TYPE_ERROR:
                initError();
                break;

            case TYPE_SEARCH_NOT_DATA:
                initSearch();
                break;

            case TYPE_MY_ATTENTION_INVESTOR_NOT_DATA:
            case TYPE_MY_ATTENTION_TA_NOT_DATA:
                initMyAttention(type);
                break;

            case TYPE_MY_FANS_NOT_DATA:
                initMyFans();
                break;

            case TYPE_RECENT_VISIT_ME_NOT_DATA:
                initRecentVisitMe();
                break;

            case TYPE_PERSONAL_MSG_NOT_DATA:
            case TYPE_PERSONAL_MSG_RECORD:
                initPersonalMsg(type);
                break;
        }
    }

    /**
     * Uses its own layout. The hello link is wired for both codes but is visible only for
     * TYPE_PERSONAL_MSG_NOT_DATA, so only that screen can open MyAttentionTaActivity. The message
     * text here gets no listener, so it never asks for a reload.
     */
    private void initPersonalMsg(int type)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_personal_msg_not_data, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        TextView tv_say_hello = (TextView) view.findViewById(R.id.tv_say_hello_to_TA);

        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tv_say_hello.setOnClickListener(this);

        switch (type)
        {
            case TYPE_PERSONAL_MSG_NOT_DATA:
                tv_say_hello.setVisibility(View.VISIBLE);
                break;

            case TYPE_PERSONAL_MSG_RECORD:
                tv_say_hello.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Uses the shared status layout and styling (white background, hidden icon, error image, 15 sp
     * text) with the no_recent_visit_me message.
     */
    private void initRecentVisitMe()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_data_status, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        img_icon.setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.img_all_error);
        textView1.setText(context.getResources().getString(R.string.no_recent_visit_me));
        textView1.setTextColor(context.getResources().getColor(R.color.text_color_h));
        // The single-argument setTextSize takes scaled pixels, so the text follows the user's
        // font-size setting.
        textView1.setTextSize(15);
        // Taps go to onClick, which passes them to a registered reload callback, if any.
        textView1.setOnClickListener(this);
    }

    /**
     * Same layout, styling and reload tap as the recent-visit screen; only the no_fans message
     * differs.
     */
    private void initMyFans()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_data_status, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        img_icon.setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.img_all_error);
        textView1.setText(context.getResources().getString(R.string.no_fans));
        textView1.setTextColor(context.getResources().getColor(R.color.text_color_h));
        textView1.setTextSize(15);
        textView1.setOnClickListener(this);
    }

    /**
     * Chooses the message from type but registers no click listener, so this screen never triggers
     * the reload callback.
     */
    private void initMyAttention(int type)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_data_status, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The constructor sends only these two codes here, so textView1 always receives one of the
        // two messages.
        switch (type)
        {
            case TYPE_MY_ATTENTION_INVESTOR_NOT_DATA:
                textView1.setText(context.getResources().getString(R.string.no_attention_investor));
                break;

            case TYPE_MY_ATTENTION_TA_NOT_DATA:
                textView1.setText(context.getResources().getString(R.string.no_attention_ta));
                break;
        }

        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        img_icon.setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.img_all_error);
        textView1.setTextColor(context.getResources().getColor(R.color.text_color_h));
        textView1.setTextSize(15);
    }

    /**
     * Leaves the search layout's image and text as defined in the layout and wires only the
     * recommend button. What that button opens depends on the login check in onClick.
     */
    private void initSearch()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_search_not_data, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        Button btn = (Button) view.findViewById(R.id.btn_recommend_investor);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        btn.setOnClickListener(this);
    }

    /**
     * initNotNet and initDataFail build the same screen as this method: the all_error message with
     * a tappable text that asks the host to reload.
     */
    private void initError()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_data_status, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        img_icon.setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.img_all_error);
        textView1.setText(context.getResources().getString(R.string.all_error));
        textView1.setTextColor(context.getResources().getColor(R.color.text_color_h));
        textView1.setTextSize(15);
        textView1.setOnClickListener(this);
    }

    /**
     * Identical in output to initError and initDataFail. The separate type code exists only for
     * callers.
     */
    private void initNotNet()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_data_status, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        img_icon.setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.img_all_error);
        textView1.setText(context.getResources().getString(R.string.all_error));
        textView1.setTextColor(context.getResources().getColor(R.color.text_color_h));
        textView1.setTextSize(15);
        textView1.setOnClickListener(this);
    }

    /**
     * Same screen as initError: all_error text, with the tap routed to the reload callback.
     */
    private void initDataFail()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_data_status, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        img_icon.setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.img_all_error);
        textView1.setText(context.getResources().getString(R.string.all_error));
        textView1.setTextColor(context.getResources().getColor(R.color.text_color_h));
        textView1.setTextSize(15);
        textView1.setOnClickListener(this);
    }

    /**
     * 当没有数据时
     */
    private void initMyBrokeNoData(int type)
    {
        // Serves the four my-posts codes. Styling is applied first and the message last, so a code
        // outside the four would keep the layout's own text. For example, TYPE_PULISH_NOT_DATA
        // (1005) shows msb_have_publish_not_data. No click listener is set, so no reload is
        // offered.
        View view = LayoutInflater.from(context).inflate(R.layout.view_data_status, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);

        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        img_icon.setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.img_all_error);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        textView1.setTextColor(context.getResources().getColor(R.color.text_color_h));
        textView1.setTextSize(15);

        switch (type)
        {
            case TYPE_ALL_NOT_DATA:
                textView1.setText(context.getResources().getString(R.string.msb_all_not_data));
                break;

            case TYPE_AUDIT_NOT_DATA:
                textView1.setText(context.getResources().getString(R.string.msb_auditing_not_data));
                break;

            case TYPE_PULISH_NOT_DATA:
                textView1.setText(context.getResources().getString(R.string.msb_have_publish_not_data));

                break;

            case TYPE_REJIECT_NOT_DATA:
                textView1.setText(context.getResources().getString(R.string.msb_be_rejected_not_data));

                break;
        }
    }

    /**
     * Fixed message for an empty list from followed posters. The text is not tappable, so no
     * reload callback is triggered.
     */
    private void initAttentionBrokeNoData()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_data_status, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        img_icon.setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.img_all_error);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        textView1.setText(context.getResources().getString(R.string.my_attention_broke_not_data));
        textView1.setTextColor(context.getResources().getColor(R.color.text_color_h));
        textView1.setTextSize(15);
    }

    /**
     * Fixed all_news_not_data message with no click listener, matching the other empty-list
     * screens that offer no retry.
     */
    private void initMyNewsAllNoData()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_data_status, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgview1);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        img_icon.setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.img_all_error);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        textView1.setText(context.getResources().getString(R.string.all_news_not_data));
        textView1.setTextColor(context.getResources().getColor(R.color.text_color_h));
        textView1.setTextSize(15);
    }

    @Override
    public void onClick(View v)
    {
        // One handler serves views from several layouts, so routing relies on their ids. textView1
        // exists in every layout, but only init methods that registered this object as its
        // listener can deliver a tap here.
        switch (v.getId())
        {
            case R.id.tv_say_hello_to_TA:
                Intent it = new Intent(context, MyAttentionTaActivity.class);
                context.startActivity(it);
                break;

            case R.id.btn_recommend_investor:
                // When no user is logged in, the login screen opens instead of the recommendation
                // screen. Either way, nothing else happens in this view.
                if (!MyApplication.getInstance().isLogin())
                {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(context, RecommendInvestorActivity.class);
                    context.startActivity(intent);
                }

                break;

            case R.id.textView1:
                // With no callback registered, a tap on the message is ignored.
                if (onDataStatusClick != null)
                {
                    onDataStatusClick.onAgainLoadingClick();
                }
                break;
        }
    }

    // 接口
    public interface OnDataStatusClick
    {
        /**
         * Called with no arguments when a tappable status message is touched. The host decides how
         * to reload and whether to remove this view.
         */
        public void onAgainLoadingClick();
    }

    /**
     * Null until setOnDataStatusClick is called. Only one listener is held, so a later call
     * replaces an earlier one.
     */
    private OnDataStatusClick onDataStatusClick;

    /**
     * Passing null clears the callback, after which taps on the message do nothing.
     */
    public void setOnDataStatusClick(OnDataStatusClick onDataStatusClick)
    {
        this.onDataStatusClick = onDataStatusClick;
    }
}
