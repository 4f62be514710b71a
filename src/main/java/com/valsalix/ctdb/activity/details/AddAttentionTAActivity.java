/*
 * Shows a paged list of recommended users, lets the user follow one with a checkbox in each row,
 * and tells other screens about it through EventBus on closing. onCreate loads page 1 with type 0
 * and onLoadMore loads later pages with type 2. getMessage first clears the status overlay for
 * every reply, then handles list replies (60) through setListStatus and setDataStatus, and follow
 * replies (49) by updating the app-wide follow count and uList. setEventBus posts the followed
 * users as event 124 when the isBackTaList extra is true, and otherwise a bare event 125.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.adapter.AddAttentionTaAdapter;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ToastUtil;

/**
 * 推荐TA
 */
public class AddAttentionTAActivity extends BaseActivity implements TitleView.OnTitleClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, BLHInterface.OnRadioButtonChangeListener {

    private XListView xListView;
    private TitleView titleView;
    private AddAttentionTaAdapter adapter;
    private RelativeLayout rlyt_status;
    /**
     * Read from the isBackTaList extra; it decides whether setEventBus posts the followed users
     * (124) or an event 125 with no object.
     */
    private boolean isBackTaList;
    /**
     * User of the follow request sent most recently; the reply to request 49 adds it to uList.
     */
    private UserInfo uInfo;
    /**
     * Page of the last list request; onLoadMore raises it and a failed type 2 reply lowers it
     * again.
     */
    private int page = 1;
    /**
     * Users followed with success during this visit, in the order their replies arrived.
     */
    private ArrayList<UserInfo> uList = new ArrayList<UserInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        isBackTaList = getIntent().getBooleanExtra("isBackTaList", false);
        getHttpHandler();
        initView();
        initData();
        getRecommendData(0, 1);
    }

    public void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        xListView = (XListView) findViewById(R.id.my_fans_list);
        adapter = new AddAttentionTaAdapter(this);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        titleView.setOnTitleClickListener(this);
        adapter.setOnRadioButtonChangeListener(this);
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        rlyt_status.setVisibility(View.GONE);
    }

    public void initData() {
        titleView.setOnClickType(2);
        titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
                getString(R.string.add_attention_title));
        titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white),
                null);
        titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
    }

    /**
     * type 0 is the first load, which shows the loading view; 2 is load more. Offline, nothing is
     * sent and no reply arrives.
     */
    private void getRecommendData(int type, int page) {
        if (isNetWork()) {
            if (type == 0) {
                showLoadingDialog(rlyt_status);
            }
            new GetDateThread(handler,
                    60,
                    getSN(), page, type).start();
        }
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        boolean isLast = false;
        HttpResult t;
        // Every reply, list or follow, first empties and hides the overlay, so the DataLoading
        // view added in onButtonClick is gone before any result is shown.
        rlyt_status.removeAllViews();
        rlyt_status.setVisibility(View.GONE);
        switch (msg.what) {
        case 60:
            t = (HttpResult) msg.obj;
            if (t.getStatus() == 10000) {
                ArrayList<UserInfo> list = (ArrayList<UserInfo>) t.getResultObject();
                if (list != null && list.size() > 0) {
                    adapter.setRecommendTaList(list, msg.arg1 == 2);
                    adapter.notifyDataSetChanged();
                    // Fewer than 20 items, or none, means the last page, so load more is turned
                    // off; 20 items keeps it on.
                    if (list.size() < 20) {
                        isLast = true;
                    }
                } else {
                    isLast = true;
                }
            }
            // Undoes the page++ from onLoadMore so a failed load-more page is requested again on
            // the next pull.
            if (t.getStatus() != 10000 && msg.arg1 == 2) {
                page--;
            }
            setListStatus(msg.arg1, isLast);
            setDataStatus(msg.arg1, t.getStatus());
            break;
        case 49:
            dissLoadingDialog(rlyt_status);
            t = (HttpResult) msg.obj;
            if (t.getStatus() == 10000) {
                // Adds one to the follow count of the user held by MyApplication for each
                // successful follow.
                MyApplication.getInstance().getUserInfo().setIs_attention_num(
                        MyApplication.getInstance().getUserInfo().getIs_attention_num() + 1);
                ToastUtil.showMessage(this, getString(R.string.attention_success));
                uList.add(uInfo);
            } else {
                ToastUtil.showMessage(this, getString(R.string.attention_failure));
            }
            break;
        default:
            break;
        }
    }

    private void setListStatus(int type, boolean isLast) {
        switch (type) {
        case 1:
            xListView.stopRefresh();
            break;
        case 2:
            xListView.stopLoadMore();
            break;
        default:
            break;
        }
        xListView.setPullLoadEnable(!isLast);
    }

    /**
     * Only the first load (type 0) fills the overlay, clearing it first so one DataStatus view
     * shows when the list is empty or the request failed. Later loads only show a tip on failure.
     */
    private void setDataStatus(int type, int status) {
        switch (type) {
        case 0:
            rlyt_status.removeAllViews();
            if (status == 10000) {
                if (adapter.getCount() <= 0) {
                    rlyt_status.addView(new DataStatus(this, 1009));
                    rlyt_status.setVisibility(View.VISIBLE);
                }
            } else {
                rlyt_status.addView(new DataStatus(this, 1009));
                rlyt_status.setVisibility(View.VISIBLE);
            }
            break;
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

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (isNetWork()) {
            // The page advances before the request. A failed reply steps it back.
            page++;
            getRecommendData(2, page);
            return;
        }
        // No request was sent, so the footer spinner is stopped here instead of by a reply.
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        LogUtil.e(TAG, "点击item---" + position);
        // The user comes from the row view's tag under key_tag_info, not from the position.
        UserInfo info = (UserInfo) view.getTag(R.string.key_tag_info);
        Intent intent = new Intent(AddAttentionTAActivity.this, TAHomePageActivity.class);
        intent.putExtra("user_id", info.getUser_id());
        startActivity(intent);
    }

    @Override
    public void onLeftClick() {
        setEventBus();
        this.finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onButtonClick(View view, boolean isChecked) {
        // The checkbox tag holds its row index in the adapter's recommend list.
        int position = (Integer) view.getTag();
        UserInfo userInfo = adapter.getRecommendTaList().get(position);
        if (userInfo != null) {
            switch (view.getId()) {
            case R.id.cb_attention_fans:
                // The loading view is added before any network check; addAttentionTa removes it
                // again when offline.
                if (isChecked) {
                    rlyt_status.setVisibility(View.VISIBLE);
                    rlyt_status.addView(new DataLoading(this, 1009));
                    addAttentionTa(userInfo);
                }
                break;
            default:
                break;
            }
        }
    }

    private void addAttentionTa(UserInfo info) {
        if (info != null) {
            this.uInfo = info;
            // Copies the username into the nickname field of the stored user before the request is
            // sent.
            uInfo.setNickName(info.getUsername());
            if (isNetWork()) {
                showLoadingDialog(rlyt_status);
                new GetDateThread(handler, 49,
                        info.getUser_id(), getSN()).start();
            } else {
                rlyt_status.removeAllViews();
                rlyt_status.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setEventBus();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setEventBus() {
        // With the list wanted, the reversed uList goes out only if a follow succeeded; otherwise
        // an event 125 with no object is posted on every close.
        if (isBackTaList) {
            if (uList.size() > 0) {
                Collections.reverse(uList);
                EventInfo info = new EventInfo();
                info.mEvt = 124;
                info.mObject = uList;
                EventBus.getDefault().post(info);
            }
        } else {
            EventInfo info = new EventInfo();
            info.mEvt = 125;
            EventBus.getDefault().post(info);
        }
    }
}
