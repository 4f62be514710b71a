/*
 * Shows the user's notices and personal messages as two tabs that share one pull-to-refresh
 * XListView, swapping its adapter when intentNews flips. Each load or delete starts a
 * GetDateThread with a request code (25 notices, 71 personal list, 61 and 73 deletes), and the
 * result returns through getMessage on the handler. There msg.arg1 is read as the request type: 0
 * for a first load, 1 for a refresh, 2 for a load-more. getMessage fills the adapter, then sets
 * the list header and footer through setListStatus and shows errors or empty states through
 * setDataStatus. A long press opens a delete dialog, and an EventBus subscription clears or
 * reloads both tabs.
 */
package com.valsalix.ctdb.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.DieBaoDetailsActivity;
import com.valsalix.ctdb.activity.details.SendPersonalMessageActivity;
import com.valsalix.ctdb.adapter.LatestNewsAdapter;
import com.valsalix.ctdb.adapter.SendPersonalMsgAdapter;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.MessageInfo;
import com.valsalix.ctdb.bean.RelevantInfo;
import com.valsalix.ctdb.bean.SendPersonalMsgInfo;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener, DataStatus.OnDataStatusClick, AdapterView.OnItemLongClickListener,
        Dialog_model.OnDialogClickListener {
    private TextView tv_personal_msg;
    private LinearLayout lily_notice_msg;
    /**
     * Overlay that holds the loading indicator, the error view or the empty-data view; it starts
     * hidden and is shown on demand.
     */
    private RelativeLayout rlyt_status;

    private XListView xListView;
    private LatestNewsAdapter latestNewsAdapter;
    private SendPersonalMsgAdapter sendPersonalMsgAdapter;
    /**
     * Notice page counter; it is reset to 1 on refresh and on event 121, and it is the page sent
     * by first loads and retries.
     */
    private int page = 1;
    /**
     * True while the notice tab is shown. Every handler reads it to choose the adapter, the
     * request and the dialog, so it must change together with the list adapter.
     */
    private boolean intentNews = false;
    private TextView tv_notice;

    private ArrayList<MessageInfo> mList = new ArrayList<MessageInfo>();
    private ArrayList<SendPersonalMsgInfo> sList = new ArrayList<SendPersonalMsgInfo>();

    /**
     * Adapter index of the long-pressed row, stored by onItemLongClick and read later when the
     * dialog's left button is pressed.
     */
    private int position;
    private Dialog_model dialog_model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getHttpHandler runs before initData because initData starts a request that posts its
        // result to handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        getHttpHandler();
        initView();
        initData();
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    /**
     * initialization View
     */
    public void initView() {
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_personal_msg = (TextView) findViewById(R.id.tv_personal_msg);
        lily_notice_msg = (LinearLayout) findViewById(R.id.lily_notice_msg);
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        xListView = (XListView) findViewById(R.id.news_list);
        latestNewsAdapter = new LatestNewsAdapter(this);
        sendPersonalMsgAdapter = new SendPersonalMsgAdapter(this);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        xListView.setOnItemLongClickListener(this);
        // Load-more stays off until a result arrives with a full page of 20 rows; setListStatus
        // turns it on then.
        xListView.setPullLoadEnable(false);
        rlyt_status.setVisibility(View.GONE);
    }

    private void initData() {
        // Starts on the notice tab and loads its first page with the loading overlay (type 0).
        intentNews = true;
        tv_notice.setTextColor(getResources().getColor(R.color.white));
        tv_personal_msg.setTextColor(getResources().getColor(R.color.text_color_s));
        lily_notice_msg.setBackgroundResource(R.drawable.img_notice_bg);
        xListView.setAdapter(latestNewsAdapter);
        getNewsData(0, page, "");
    }

    /**
     * 系统消息和私信
     *
     * @param v
     */
    public void onNoticeMsgClickListener(View v) {
        // Hides any loading overlay left by the tab being left, so it does not cover the other
        // tab's list.
        dissLoadingDialog(rlyt_status);
        if (intentNews) {
            // Logs an analytics event for the tab switch: "A4" when moving to personal messages,
            // "A3" when moving back to notices.
            MobclickAgent.onEvent(this, "A4");
            intentNews = false;
            tv_notice.setTextColor(getResources().getColor(R.color.text_color_s));
            tv_personal_msg.setTextColor(getResources().getColor(R.color.white));
            lily_notice_msg.setBackgroundResource(R.drawable.img_personal_msg_bg);
            intentNews = false;
            xListView.setAdapter(sendPersonalMsgAdapter);
            // A tab that already has rows is shown from its adapter without a new request; only an
            // empty tab triggers a first load.
            if (sendPersonalMsgAdapter.getCount() > 0) {
                sendPersonalMsgAdapter.notifyDataSetChanged();
                xListView.setPullRefreshEnable(true);
            } else {
                getPersonalMsgList(0, null);
            }
        } else {
            MobclickAgent.onEvent(this, "A3");
            tv_notice.setTextColor(getResources().getColor(R.color.white));
            tv_personal_msg.setTextColor(getResources().getColor(R.color.text_color_s));
            lily_notice_msg.setBackgroundResource(R.drawable.img_notice_bg);
            intentNews = true;
            xListView.setAdapter(latestNewsAdapter);
            if (latestNewsAdapter.getCount() > 0) {
                latestNewsAdapter.notifyDataSetChanged();
                xListView.setPullRefreshEnable(true);
            } else {
                getNewsData(0, page, "");
            }
        }
    }

    /**
     * 获取私信列表
     *
     * @param type
     * @param time
     */
    private void getPersonalMsgList(int type, String time) {
        // With no network nothing is requested; setDataStatus(0, 100003) fails the status check,
        // so the error view appears if the list is empty.
        if (!isNetWork()) {
            setDataStatus(0, 100003);
        } else {
            // Only a first load (type 0) shows the loading overlay; refresh and load-more use the
            // list's own header and footer.
            if (type == 0) {
                showLoadingDialog(rlyt_status);
            }
            // Request code 71 makes the result come back to getMessage as case 71; time is null
            // for first loads and refreshes and is the last row's datetime for load-more.
            GetDateThread newsThread = new GetDateThread(handler, 71, MyApplication.getInstance().getUserInfo().getUser_id(), time, type);
            newsThread.start();
        }
    }

    /**
     * get message of list
     *
     * @param type
     * @param page
     * @param time
     */
    private void getNewsData(int type, int page, String time) {
        if (!isNetWork()) {
            setDataStatus(0, 100003);
        } else {
            if (type == 0) {
                showLoadingDialog(rlyt_status);
            }
            // Request code 25 routes the result to case 25 of getMessage, with the same type
            // values 0/1/2 as the personal list.
            GetDateThread newsThread = new GetDateThread(handler, 25, MyApplication.getInstance().getUserInfo()
                    .getUser_id(), page, time, type);
            newsThread.start();
        }
    }

    @Override
    public void onRefresh() {
        if (isNetWork()) {
            if (intentNews) {
                // A refresh restarts notices from page 1 with no time anchor.
                page = 1;
                getNewsData(1, 1, null);
            } else {
                getPersonalMsgList(1, null);
            }
        } else {
            // Without network the refresh header is closed at once and an error tip is shown
            // through setDataStatus type 1.
            xListView.stopRefresh();
            setDataStatus(1, 100003);
        }
    }

    @Override
    public void onLoadMore() {
        if (isNetWork()) {
            if (intentNews) {
                page++;
                // Load-more uses the datetime of the last row shown as its anchor and passes page
                // 0. It depends on the adapter having at least one row, which holds because
                // load-more is only turned on after a non-empty full page.
                String time = latestNewsAdapter.getNewsList().get(latestNewsAdapter.getCount() - 1).getDatetime();
                if (!StringUtils.isEmpty(time)) {
                    // The request returns here, so the footer is closed later by setListStatus
                    // case 2. If the anchor time is empty, execution falls through to stopLoadMore
                    // and nothing is requested.
                    getNewsData(2, 0, time);
                    return;
                }
            } else {
                String time = sendPersonalMsgAdapter.getPersonalMsgList().get(sendPersonalMsgAdapter.getCount() - 1).getDatetime();
                if (!StringUtils.isEmpty(time)) {
                    getPersonalMsgList(2, time);
                    return;
                }
            }
        }
        // Reached when there is no network or no anchor time; it closes the load-more footer that
        // the list opened.
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        LogUtil.e(TAG, "item----------" + position);
        if (intentNews) {
            // The row's bean is read from the view tag under key_tag_info, so any row without that
            // tag is ignored.
            MessageInfo messageInfo = (MessageInfo) v.getTag(R.string.key_tag_info);
            if (messageInfo != null) {
                String relevant = messageInfo.getRelevant();
                if (!StringUtils.isEmpty(relevant)) {
                    // The relevant JSON is parsed for a post or a comment. A post wins; a comment
                    // is used only when it is not the literal "[]". Either way the post id is
                    // taken, and the details screen opens only when that id is non-empty.
                    RelevantInfo relevantInfo = JsonParser.parserRelevantInfo(relevant);
                    if (relevantInfo != null) {
                        String post_id = "";
                        String post = relevantInfo.getPost();
                        String comment = relevantInfo.getComment();
                        if (!StringUtils.isEmpty(post)) {
                            DieBaoInfo info = JsonParser.parserMessagePostInfo(post);
                            if (info != null) {
                                post_id = info.getPostId();
                            }
                        } else if (!StringUtils.isEmpty(comment) && (!comment.equals("[]"))) {
                            CommentInfo info = JsonParser.parserMessageCommentInfo(comment);
                            if (info != null) {
                                post_id = info.getPost_id();
                            }
                        }
                        if (!StringUtils.isEmpty(post_id)) {
                            Intent it = new Intent(this, DieBaoDetailsActivity.class);
                            it.putExtra("post_id", post_id);
                            startActivity(it);
                        }
                    }
                }
            }
        } else {
            // A personal-message row opens the conversation screen, passing the sender's nickname
            // and user id.
            SendPersonalMsgInfo info = (SendPersonalMsgInfo) v.getTag(R.string.key_tag_info);
            if (info != null) {
                Intent it = new Intent(this, SendPersonalMessageActivity.class);
                it.putExtra("name", info.getNickname());
                it.putExtra("id", info.getSend_user_id());
                startActivity(it);
            }
        }

    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        switch (msg.what) {
            case 25:
                HttpResult httpResult = (HttpResult) msg.obj;
                boolean isLast = false;
                // 10000 is the only status treated as success. On any other status the adapter is
                // left unchanged, isLast stays false and only the list state and the error display
                // are updated.
                if (httpResult.getStatus() == 10000) {
                    @SuppressWarnings("unchecked")
                    ArrayList<MessageInfo> list = (ArrayList<MessageInfo>) httpResult.getResultObject();
                    if (list != null && list.size() > 0) {
                        mList = list;
                        // The second argument is true only for load-more (type 2), which tells the
                        // adapter whether this page follows the rows it already holds.
                        latestNewsAdapter.setNewsList(list, msg.arg1 == 2);
                        // A page shorter than 20 rows is taken as the last one. For example, 20
                        // rows keep load-more on, 13 rows turn it off, and an empty result also
                        // marks the end.
                        if (list.size() < 20) {
                            isLast = true;
                        }
                    } else {
                        isLast = true;
                        if (msg.arg1 == 0) {
                            isLast = true;
                        }
                    }
                    latestNewsAdapter.notifyDataSetChanged();
                }
                // List state is set before the data status so that the refresh header or load-more
                // footer closes even when the request failed.
                setListStatus(msg.arg1, isLast);
                setDataStatus(msg.arg1, httpResult.getStatus());
                break;
            case 71:
                HttpResult httpPersonalResult = (HttpResult) msg.obj;
                boolean iLast = false;
                if (httpPersonalResult.getStatus() == 10000) {
                    @SuppressWarnings("unchecked")
                    ArrayList<SendPersonalMsgInfo> list = (ArrayList<SendPersonalMsgInfo>) httpPersonalResult.getResultObject();
                    if (list != null && list.size() > 0) {
                        sList = list;
                        sendPersonalMsgAdapter.setPersonalMsgList(list, msg.arg1 == 2);
                        if (list.size() < 20) {
                            iLast = true;
                        }
                    } else {
                        iLast = true;
                    }
                    sendPersonalMsgAdapter.notifyDataSetChanged();
                }
                setListStatus(msg.arg1, iLast);
                setDataStatus(msg.arg1, httpPersonalResult.getStatus());
                break;
            case 61:
                HttpResult deleteResult = (HttpResult) msg.obj;
                // The row was already removed locally in onDialogClickLeftButton. Success only
                // shows the empty view once the list is empty, and a failure is only logged, so
                // the row does not come back.
                if (deleteResult.getStatus() == 10000) {
                    LogUtil.e(TAG, "删除消息成功");
                    if (latestNewsAdapter.getCount() == 0) {
                        setDataStatus(0, deleteResult.getStatus());
                    }
                } else {
                    LogUtil.e(TAG, "删除消息失败");
                }
                break;
            case 73:
                HttpResult deletePersonalResult = (HttpResult) msg.obj;
                if (deletePersonalResult.getStatus() == 10000) {
                    LogUtil.e(TAG, "删除私信成功");
                    if (sendPersonalMsgAdapter.getCount() == 0) {
                        setDataStatus(0, deletePersonalResult.getStatus());
                    }
                } else {
                    LogUtil.e(TAG, "删除私信失败");
                }
                break;
        }
    }


    private void setListStatus(int type, boolean isLast) {
        switch (type) {
            // Type selects which list animation to end: 0 for a first load, 1 for the refresh
            // header, 2 for the load-more footer.
            case 0:
                // After an initial load, pull-to-refresh is on only while the shown tab's list has rows.
                xListView.setPullRefreshEnable(intentNews ? latestNewsAdapter.getCount() > 0 : sendPersonalMsgAdapter.getCount() > 0);
                break;
            case 1:
                xListView.stopRefresh();
                break;
            case 2:
                xListView.stopLoadMore();
                break;
        }
        // Load-more is enabled exactly when the last result was a full page.
        xListView.setPullLoadEnable(isLast ? false : true);
    }

    private void setDataStatus(int type, int status) {
        switch (type) {
            // A first load clears the loading overlay. On failure with an empty tab it adds the
            // error view (1009) without clearing the overlay first; on success with an empty tab
            // it shows the tab's no-data view.
            case 0:
                dissLoadingDialog(rlyt_status);
                if (status != 10000) {
                    if (intentNews ? latestNewsAdapter.getCount() <= 0 : sendPersonalMsgAdapter.getCount() <= 0) {
                        rlyt_status.addView(new DataStatus(this, 1009));
                        rlyt_status.setVisibility(View.VISIBLE);
                    }
                } else if (intentNews ? latestNewsAdapter.getCount() <= 0 : sendPersonalMsgAdapter.getCount() <= 0) {
                    showNoData();
                }
                break;
            // Refresh and load-more failures only show a short error tip and leave the rows
            // already shown in place.
            case 1:
                if (status != 10000) {
                    showTips(getString(R.string.all_error));
                }
                break;
            case 2:
                if (status != 10000) {
                    showTips(getString(R.string.all_error));
                }
                break;
            default:
                break;
        }
    }

    private void showNoData() {
        rlyt_status.setVisibility(View.VISIBLE);
        // Old views are removed first so that only one status view is stacked in the overlay,
        // chosen by tab: 1008 for notices, 1015 for personal messages.
        rlyt_status.removeAllViews();
        rlyt_status.addView(new DataStatus(this, intentNews ? 1008 : 1015));
    }

    /**
     * Retry reloads the list of the tab currently shown; the notice list at the current page.
     */
    @Override
    public void onAgainLoadingClick() {
        // Without network the retry does nothing and the status view stays.
        if (isNetWork()) {
            if (intentNews) {
                getNewsData(0, page, "");
            } else {
                getPersonalMsgList(0, null);
            }
        }
    }

    private void showDeleteMsgDialog() {
        // Type 1013 comes back as the left button's tag in onDialogClickLeftButton and selects the
        // notice delete there.
        dialog_model = new Dialog_model(this, 1013);
        dialog_model.setOnDialogClickListener(this);
        dialog_model.setDialogOutsideIsDismiss(true);
        dialog_model.show();
    }

    private void showDeletePersonalMsgDialog() {
        // Type 1022 selects the personal-message delete in onDialogClickLeftButton.
        dialog_model = new Dialog_model(this, 1022);
        dialog_model.setOnDialogClickListener(this);
        dialog_model.setDialogOutsideIsDismiss(true);
        dialog_model.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Subtracting one turns the list-view position into an adapter index, for example position
        // 1 becomes index 0, because the list has one row ahead of its data rows.
        position = arg2 - 1;
        if (intentNews) {
            showDeleteMsgDialog();
        } else {
            showDeletePersonalMsgDialog();
        }
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onDialogClickLeftButton(View v) {
        // The tag is read as the dialog type given when the dialog was built. Without network
        // nothing is removed.
        int type = (Integer) v.getTag();
        if (!isNetWork()) {
            showTips(getString(R.string.all_error));
            return;
        }
        switch (type) {
            case 1013:
                // The row is removed and the list redrawn before the delete request is sent, so
                // the row disappears at once whatever the server answers.
                MessageInfo info = latestNewsAdapter.getNewsList().get(position);
                latestNewsAdapter.getNewsList().remove(info);
                latestNewsAdapter.notifyDataSetChanged();
                deleteMessage(info);
                break;
            case 1022:
                SendPersonalMsgInfo sendPersonalMsgInfo = sendPersonalMsgAdapter.getPersonalMsgList().get(position);
                sendPersonalMsgAdapter.getPersonalMsgList().remove(sendPersonalMsgInfo);
                sendPersonalMsgAdapter.notifyDataSetChanged();
                deletePersonalMsg(sendPersonalMsgInfo);
                break;
        }
    }

    @Override
    public void onDialogClickRightButton(View v) {
    }

    /**
     * 删除私信
     *
     * @param sendPersonalMsgInfo
     */
    private void deletePersonalMsg(SendPersonalMsgInfo sendPersonalMsgInfo) {
        if (isNetWork()) {
            // Request code 73 routes the result to case 73 of getMessage; only the message's send
            // id is sent.
            GetDateThread thread = new GetDateThread(handler, 73, sendPersonalMsgInfo.getSend_message_id());
            thread.start();
        }
    }


    /**
     * 删除系统消息
     *
     * @param info
     */
    private void deleteMessage(MessageInfo info) {
        if (isNetWork()) {
            // Request code 61 routes the result to case 61 of getMessage; getSN() is sent with the
            // message id.
            GetDateThread thread = new GetDateThread(handler, 61, info.getMessage_id(), getSN());
            thread.start();
        }
    }

    public void onEventMainThread(EventInfo eventInfo) {
        // Event 103 (logged as EVENT_TYPE_EXIT_LOGIN_STATUS) empties both adapters and turns off
        // load-more; event 121 reloads the first page of both tabs with loading overlays.
        switch (eventInfo.mEvt) {
            case 103:
                LogUtil.e(TAG, "EVENT_TYPE_EXIT_LOGIN_STATUS---");
                latestNewsAdapter.removeData();
                latestNewsAdapter.notifyDataSetChanged();
                sendPersonalMsgAdapter.removeData();
                sendPersonalMsgAdapter.notifyDataSetChanged();
                xListView.setPullLoadEnable(false);
                break;
            case 121:
                page = 1;
                getNewsData(0, page, "");
                getPersonalMsgList(0, null);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
