/*
 * Shows a private message thread with one user, whose id and display name arrive as Intent extras,
 * and lets the current user send new messages. The first page loads right after setup with request
 * code 68. Pulling the list down asks for older messages, using the datetime of the first loaded
 * message as the cursor. getMessage merges each reply into the ChattingAdapter and updates the
 * loading and empty-state views. A new message is added to the list at once with STATUS_SENDING
 * and then sent through SendPersonalMsgInfo, which reports to SendMsgCallBack.
 */
package com.valsalix.ctdb.activity.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.adapter.ChattingAdapter;
import com.valsalix.ctdb.bean.SendPersonalMsgInfo;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.TitleView;

import java.util.ArrayList;

import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;
import org.zyf.utils.ToastUtil;

public class SendPersonalMessageActivity extends BaseActivity implements TitleView.OnTitleClickListener,
        XListView.IXListViewListener {

    private TitleView            titleView;
    private EditText             et_content;
    private XListView            mListView;
    private RelativeLayout       rlyt_status;
    private ChattingAdapter      adapter;
    private String               id;
    private String               name;

    private SendPersonalMsgInfo  sendPersonalMsgInfo;
    private SendMsgCallBack sendMsgCallBack = new SendMsgCallBack();

    /**
     * Status values for an outgoing message; a newly composed message starts at STATUS_SENDING.
     */
    public static final int      STATUS_SENDING  = 1;
    public static final int      STATUS_SENDFAIL = 2;

    /**
     * Bundle.getString(key, default) needs API level 12, which is why the lint check is
     * suppressed. Both extras default to an empty string.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_personal_message);
        id = getIntent().getExtras().getString("id", "");
        name = getIntent().getExtras().getString("name","");
        getHttpHandler();
        initView();
        initData();

        getPersonalMsgList(getSN(), id, null, 0);

    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        et_content = (EditText) findViewById(R.id.et_send_msg);
        et_content.requestFocus();
        titleView.setOnTitleClickListener(this);
        mListView = (XListView) findViewById(R.id.xListView1);
        adapter = new ChattingAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setXListViewListener(this);
        // Paging uses only pull-down refresh, with the load-more footer turned off. Image loading
        // pauses while the list scrolls or flings, according to the base-class flags.
        mListView.setPullLoadEnable(false);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));

        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status_not_data);
        rlyt_status.setVisibility(View.GONE);

    }

    private void initData() {
    	titleView.setOnClickType(2);
        titleView.setTitleLeft(R.drawable.btn_title_left_back, null, name);
        titleView.setTitelTextColor(null,getResources().getColorStateList(R.color.white), null );
        titleView.setTitelTextSize(0,getResources().getDimensionPixelOffset( R.dimen.title_conter_text_size), 0 );
       
    }

    // type: 0 首次加载, 1 下拉刷新
    private void getPersonalMsgList(String send_user_id, String receive_user_id, String time, final int type) {
        if (isNetWork()) {
            if (type == 0) {
                showLoadingDialog(rlyt_status);
            }
            GetDateThread getMsgList = new GetDateThread(handler, 68, send_user_id, receive_user_id, time,
                    type);
            getMsgList.start();
        }

    }

    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.et_send_msg:
                isOpenJianPan(true);
                break;
            case R.id.tv_send:
                isOpenJianPan(false);

                // The message appears before the server answers. It is appended with
                // STATUS_SENDING and the current time in seconds, the empty-state view is cleared
                // if this is the first row, and the list scrolls to it. Text that trims to empty
                // is rejected with a toast. Without a network nothing is sent and the input keeps
                // its text.
                String content = et_content.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.showMessage(SendPersonalMessageActivity.this, getString(R.string.personal_message_not_null));
                } else {
                    if (isNetWork()) {
                        sendPersonalMsgInfo = new SendPersonalMsgInfo();
                        sendPersonalMsgInfo.setAvatar(MyApplication.getInstance().getUserInfo().getAvatar());
                        sendPersonalMsgInfo.setContent(content);
                        sendPersonalMsgInfo.setType(0);
                        sendPersonalMsgInfo.setDatetime(TimeUtils.getCurrentTimeInLong() / 1000 + "");
                        sendPersonalMsgInfo.setStatus(STATUS_SENDING);
                        sendPersonalMsgInfo.setUser_symbol(MyApplication.getInstance().getUserInfo().getUser_Symbol());
                        if (adapter.getCount() == 0) {
                            rlyt_status.removeAllViews();
                            rlyt_status.setVisibility(View.GONE);
                        }
                        adapter.addListInfo(sendPersonalMsgInfo);
                        adapter.notifyDataSetChanged();
                        mListView.setSelection(adapter.getCount() - 1);
                        sendPersonalMsgInfo.sendPersonalMsg(getSN(), id, content, sendMsgCallBack);
                        et_content.setText("");
                    }
                }
                break;
        }
    }

    @Override
    public void getMessage(Message msg) {

        super.getMessage(msg);
        switch (msg.what) {
            // Handles a send result under code 67: the empty-state view is cleared, then a toast
            // reports success or failure.
            case 67:
                rlyt_status.removeAllViews();
                rlyt_status.setVisibility(View.GONE);
                HttpResult sendHttpResult = (HttpResult) msg.obj;

                if (sendHttpResult.getStatus() == 10000) {
                    ToastUtil.showMessage(SendPersonalMessageActivity.this, getString(R.string.send_personal_msg_success));
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showMessage(SendPersonalMessageActivity.this, getString(R.string.send_personal_msg_failure));
                }

                break;
            case 68:

                HttpResult getHttpResult = (HttpResult) msg.obj;
                // A reply with fewer than 20 messages, for example 12, or with none counts as the
                // last page.
                boolean isLast = false;
                if (getHttpResult.getStatus() == 10000) {
                    ArrayList<SendPersonalMsgInfo> dataList = (ArrayList<SendPersonalMsgInfo>) getHttpResult.getResultObject();
                    if (dataList != null && dataList.size() > 0) {     //有数据
                        // The second argument is true only for a refresh. After a first load the
                        // list jumps to the newest message. After a refresh it selects index
                        // dataList.size(), which is the row just past the fetched batch when that
                        // batch sits at the top.
                        adapter.setPersonalMsgList(dataList, (msg.arg1 == 1) ? true : false);
                        adapter.notifyDataSetChanged();
                        if(msg.arg1 == 0){
                            mListView.setSelection(adapter.getCount() - 1);
                        }else{
                            mListView.setSelection(dataList.size());
                        }
                        if (dataList.size() < 20) {    //加载完毕
                            isLast = true;
                        }
                    } else {    //集合空，无数据，加载完毕
                        isLast = true;
                    }
                }
                // Both helpers run even when the request failed, so the refresh header still stops
                // and the error tip appears.
                setListStatus(msg.arg1, isLast);
                setDataStatus(msg.arg1, getHttpResult.getStatus());

                break;
            default:
                break;
        }

    }

    /**
     * Only a refresh (type 1) has a header that needs stopping.
     */
    private void setListStatus(int type, boolean isLast) {
        switch (type) {

            case 1:
                mListView.stopRefresh();
                break;

            default:
                break;
        }
    }

    /**
     * On a first load the loading view is always dismissed. An error then shows a tip, and a
     * successful but empty result shows the DataStatus placeholder built with 1016. The other
     * types only show the error tip.
     */
    private void setDataStatus(int type, int httpStatus) {
        switch (type) {
            case 0:
                dissLoadingDialog(rlyt_status);
                if (httpStatus != 10000) {
                    showTips(getString(R.string.all_error));
                } else {

                    if(type == 0 && adapter.getCount() == 0){
                        rlyt_status.addView(new DataStatus(this, 1016));
                        rlyt_status.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                if (httpStatus != 10000) {
                    showTips(getString(R.string.all_error));
                } else {

                }

                break;

            case 2:
                if (httpStatus != 10000) {
                    showTips(getString(R.string.all_error));
                } else {

                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onLeftClick() {
        // The keyboard is hidden before finishing, so it does not stay open over the previous
        // screen.
        isOpenJianPan(false);
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onRefresh() {

        // The datetime of the first adapter entry is the cursor for older messages; if it is
        // empty, no request is made.
        if (isNetWork() && adapter.getCount() > 0) {
            String time = adapter.getPersonalMsgList().get(0).getDatetime();
            if (!StringUtils.isEmpty(time)) {
                getPersonalMsgList(getSN(), id, time, 1);
            }

        } else {
            // An empty thread has no oldest message to page back from.
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Shows or hides the soft keyboard for the input field, and does nothing while the window has
     * no decor view. Showing it also scrolls to the last message after 500 ms, once the keyboard
     * has had time to open.
     */
    private void isOpenJianPan(Boolean isOpen) {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!isOpen) {
                inputmanger.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            } else {
                inputmanger.showSoftInput(et_content, 0);
                MyApplication.post2UIDelayed(new Runnable() {
                    public void run() {
                        mListView.setSelection(adapter.getCount() - 1);
                    }
                }, 500);

            }
        }
    }

    /**
     * An inner class, so it can reach the adapter and this activity's context. Both outcomes show
     * a toast and redraw the list.
     */
    public class SendMsgCallBack {
        public void sendMsgCallBack(boolean isSuccess) {
            if (isSuccess) {
                ToastUtil.showMessage(SendPersonalMessageActivity.this, getString(R.string.send_personal_msg_success));
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMessage(SendPersonalMessageActivity.this, getString(R.string.send_personal_msg_failure));
                adapter.notifyDataSetChanged();
            }

        }
    }

}
