/*
 * Shows the signed-in user's followed investors in a pull-to-refresh list and lets the user
 * unfollow one with a long press. Requests run on GetDateThread, which reports back through
 * getMessage: what 48 carries a page of the list and what 47 carries the result of an unfollow.
 * The request type travels as 0 (first load), 1 (refresh) or 2 (load more), and setListStatus and
 * setDataStatus branch on it. EventBus events clear the list, reload it, or put newly followed
 * investors at the top.
 */
package com.valsalix.ctdb.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.AddAttentionInvestorActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.adapter.MyAttentionInvestorAdapter;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;

public class InvestorActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener, AdapterView.OnItemLongClickListener, Dialog_model.OnDialogClickListener,
        TitleView.OnTitleClickListener {
    private TitleView titleView;
    private XListView xListView;
    private MyAttentionInvestorAdapter adapter;
    private RelativeLayout rlyt_status;
    private Dialog_model dialog_model;
    /**
     * Adapter index of the row last long-pressed; the dialog's left button reads it.
     */
    private int selectedPosition;
    private int page = 1;
    /**
     * Item whose unfollow request is in flight, kept until reply 47 arrives so the same object can
     * be removed from the adapter.
     */
    private InvestorInfo cancelInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention_investor);
        // Runs before the first request, because that request's thread reports to handler.
        getHttpHandler();
        initView();
        initData();
        getAttentionInvestorList(0, null);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * type is 0, 1 or 2 as described above, and time is the paging cursor, null except when
     * loading more. Only the first load shows the loading overlay. With no network, status 100003
     * is not 10000, so setDataStatus shows the error view.
     */
    private void getAttentionInvestorList(int type, String time) {
        if (!isNetWork()) {
            setDataStatus(0, 100003);
        } else {
            if (type == 0) {
                showLoadingDialog(rlyt_status);
            }
            new GetDateThread(handler, 48, MyApplication.getInstance().getUserInfo()
                    .getUser_id(), time, type).start();
        }
    }

    public void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        titleView.setOnTitleClickListener(this);
        xListView = (XListView) findViewById(R.id.my_attention_investor_list);
        adapter = new MyAttentionInvestorAdapter(this);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        xListView.setOnItemLongClickListener(this);
        xListView.setPullLoadEnable(false);
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        rlyt_status.setVisibility(View.GONE);
    }

    public void initData() {
        titleView.setOnClickType(2);
        titleView.setTitleRight(getString(R.string.my_attention_investor), R.drawable.btn_right_add_attention, null);
        titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
        titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        switch (msg.what) {
            case 48: // 获取关注投资人列表
                HttpResult httpResult = (HttpResult) msg.obj;
                boolean isLast = false;
                // Status 10000 means success; any other status leaves the list unchanged and only
                // updates the list and status views.
                if (httpResult.getStatus() == 10000) {
                    ArrayList<InvestorInfo> dataList = (ArrayList<InvestorInfo>) httpResult.getResultObject();
                    if (dataList != null && dataList.size() > 0) {
                        // msg.arg1 is read as the request type, so the flag is true only for
                        // load-more replies.
                        adapter.setInvestorList(dataList, (msg.arg1 == 2) ? true : false);
                        adapter.notifyDataSetChanged();
                        // Fewer than 20 rows marks the last page: 20 rows keep load-more on, while
                        // 7 rows turn it off.
                        if (dataList.size() < 20) {
                            isLast = true;
                        }
                    } else {
                        isLast = true;
                    }
                }
                setListStatus(msg.arg1, isLast);
                setDataStatus(msg.arg1, httpResult.getStatus());
                break;
            case 47:
                httpResult = (HttpResult) msg.obj;
                if (httpResult.getStatus() == 10000) {
                    LogUtil.e(TAG, "取消关注投资人成功");
                    // The item is removed from the adapter once the server confirms, so an
                    // empty list here means the no-data view should show.
                    if (cancelInfo != null) {
                        adapter.getInvestorList().remove(cancelInfo);
                        adapter.notifyDataSetChanged();
                        cancelInfo = null;
                    }
                    // Runs even when cancelInfo was null, so a success that leaves the list empty
                    // still shows the no-data view.
                    if (adapter.getInvestorList().size() == 0) {
                        setDataStatus(0, httpResult.getStatus());
                    }
                } else {
                    LogUtil.e(TAG,"取消关注投资人失败");
                    cancelInfo = null;
                }
                break;
        }
    }

    /**
     * Closes the gesture that started the request, then enables load-more only when more pages may
     * exist and the list is not empty.
     */
    private void setListStatus(int type, boolean isLast) {
        switch (type) {
            case 0:
                // Pull-to-refresh after a first load is allowed only when the first load returned
                // rows.
                xListView.setPullRefreshEnable(adapter.getCount() != 0);
                break;
            case 1:
                xListView.stopRefresh();
                break;
            case 2:
                xListView.stopLoadMore();
                break;

            default:
                break;
        }
        xListView.setPullLoadEnable((isLast || adapter.getInvestorList().size() == 0) ? false : true);
    }

    /**
     * Only the first load (type 0) owns the loading overlay and the full-screen status views.
     * Refresh and load-more failures only show a toast.
     */
    private void setDataStatus(int type, int status) {
        switch (type) {
            case 0:
                dissLoadingDialog(rlyt_status);
                if (status == 10000) {
                    // type is already 0 here, so only the empty-adapter check decides whether the
                    // no-data view appears.
                    if (type == 0 && adapter.getCount() == 0) {
                        showNoData();
                    }
                } else {
                    // Adds a view without clearing the old ones; the event handlers clear
                    // rlyt_status with removeAllViews before reloading.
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
        if (isNetWork()) {
            getAttentionInvestorList(1, null);
        } else {
            xListView.stopRefresh();
            // Status 100003 is not 10000, so this shows the error toast.
            setDataStatus(1, 100003);
        }
    }


    @Override
    public void onLoadMore() {
        if (isNetWork()) {
            String time = "";
            // The last row's stop time is the cursor for the next page. This needs a non-empty
            // list, which setListStatus ensures by turning load-more off when the list is empty.
            time = adapter.getInvestorList().get(adapter.getInvestorList().size() - 1).getStoptime();
            // With no cursor there is nothing to page from, so the gesture is closed without a
            // request.
            if (!StringUtils.isEmpty(time)) {
                getAttentionInvestorList(2, time);
                return;
            }
        }
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e(TAG, "点击item---" + position);
        // The investor comes from the row view's tag rather than from position, so any offset in
        // list positions does not matter here.
        InvestorInfo info = (InvestorInfo) view.getTag(R.string.key_tag_info);
        Intent intent = new Intent(this, InvestmentPeopleHomeActivity.class);
        intent.putExtra("investor_id", info.getUserId());
        intent.putExtra("investor_name", info.getUsername());
        startActivity(intent);
    }

    /**
     * 显示取消关注提示对话框
     */
    private void showCancelAttentionDialog() {
        dialog_model = new Dialog_model(this, 1011);
        dialog_model.setOnDialogClickListener(this);
        dialog_model.setDialogOutsideIsDismiss(true);
        dialog_model.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showCancelAttentionDialog();
        // Maps the list position to an adapter index, so list position 1 is adapter item 0. The
        // dialog cannot be answered before this assignment runs.
        selectedPosition = position - 1;
        return true;
    }

    @Override
    public void onDialogClickLeftButton(View view) {
        InvestorInfo info = adapter.getInvestorList().get(selectedPosition);
        // The item leaves the list once the server confirms the unfollow. Without a network
        // connection the request is skipped and the item stays in the list.
        cancelAttentionInvestor(info);
    }

    private void cancelAttentionInvestor(InvestorInfo info) {
        // Offline, cancelInfo is left unchanged and no reply 47 will come.
        if (isNetWork()) {
            cancelInfo = info;
            // Reply 47 comes back to getMessage, which removes cancelInfo from the adapter on
            // success.
            new GetDateThread(handler, 47, info.getUserId(), getSN()).start();
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventInfo eventInfo) {
        // Handles events from other screens on the main thread, since the handlers touch views.
        switch (eventInfo.mEvt) {
            case 103:
                LogUtil.e(TAG, "EVENT_TYPE_EXIT_LOGIN_STATUS---");
                // Event 103 empties the list.
                adapter.removeData();
                adapter.notifyDataSetChanged();
                break;
            case 120:
                // Event 120 clears any status view before a fresh first load, so that load's
                // status views do not stack on old ones.
                rlyt_status.removeAllViews();
                getAttentionInvestorList(0, null);
                break;
            case 123:
                rlyt_status.removeAllViews();
                ArrayList<InvestorInfo> list = (ArrayList<InvestorInfo>) eventInfo.mObject;
                if (list != null && list.size() > 0) {
                    // Event 123 puts the new investors at the top without a server request. It
                    // then enables pull-to-refresh, because the list now has rows.
                    adapter.addTopInvestorList(list);
                    adapter.notifyDataSetChanged();
                    xListView.setPullRefreshEnable(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDialogClickRightButton(View view) {

    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(this, AddAttentionInvestorActivity.class);
        // Tells the add screen that it was opened from this list.
        intent.putExtra("isBackInvestorList", true);
        startActivity(intent);
    }

    private void showNoData() {
        rlyt_status.setVisibility(View.VISIBLE);
        // Clears earlier status views first, so repeated empty results show only one no-data view.
        rlyt_status.removeAllViews();
        rlyt_status.addView(new DataStatus(this, 1011));
    }
}
