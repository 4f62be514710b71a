/*
 * Shows a paged list of recommended investors, lets the user follow one with a checkbox in each
 * row, and can report the followed investors back when the screen closes. onCreate asks for the
 * first page with type 0 and onLoadMore asks for later pages with type 2. getMessage passes each
 * list reply to setListStatus and setDataStatus, which branch on that same 0/1/2 type. A checked
 * row stores its investor in uInfo and sends request 46, and a success reply appends uInfo to
 * uList. On the back key or the title's left button, setEventBus posts uList, reversed, as event
 * 123, but only when the isBackInvestorList extra was true.
 */
package com.valsalix.ctdb.activity.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.adapter.AddAttentionInvestorAdapter;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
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
 * 推荐投资人界面
 */
public class AddAttentionInvestorActivity extends BaseActivity implements
        TitleView.OnTitleClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
        BLHInterface.OnRadioButtonChangeListener {
    private XListView xListView;
    private TitleView titleView;
    private AddAttentionInvestorAdapter adapter;
    private RelativeLayout rlyt_status;
    /**
     * Read from the isBackInvestorList intent extra; when false, setEventBus posts nothing.
     */
    private boolean isBackInvestorList;
    /**
     * Investor of the follow request sent most recently; getMessage reads it when the reply to
     * request 46 arrives.
     */
    private InvestorInfo uInfo;
    /**
     * Page of the last list request; starts at 1, onLoadMore raises it and a failed type 2 reply
     * lowers it again.
     */
    private int page = 1;
    /**
     * Investors followed with success during this visit, in the order their replies arrived.
     */
    private ArrayList<InvestorInfo> uList = new ArrayList<InvestorInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        isBackInvestorList = getIntent().getBooleanExtra("isBackInvestorList",
                false);
        getHttpHandler();
        initView();
        initData();
        // Type 0 marks the first load: it shows the loading view, and its reply may show the empty
        // or error overlay instead of a tip.
        getRecommendData(0, page);
    }

    public void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        xListView = (XListView) findViewById(R.id.my_fans_list);
        adapter = new AddAttentionInvestorAdapter(this);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        // Load more stays off until a reply holds a full page, when setListStatus turns it on.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        titleView.setOnTitleClickListener(this);
        adapter.setOnRadioButtonChangeListener(this);
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        // The overlay stays hidden until a load, an empty result or an error puts a view in it.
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
     * This class sends type 0 for the first load and 2 for load more; type 1 is handled in the
     * reply code but never sent from here. With no network nothing is sent, so no reply arrives.
     */
    private void getRecommendData(int type, int page) {
        if (isNetWork()) {
            if (type == 0) {
                showLoadingDialog(rlyt_status);
            }
            new GetDateThread(handler, 66,
                    getSN(), page, type).start();
        }
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        // isLast stays false only when a success reply holds 20 or more items: 20 items keeps load
        // more on, while 7 items or an empty list turns it off. A failed reply leaves it false.
        boolean isLast = false;
        HttpResult t;
        switch (msg.what) {
            case 66:
                t = (HttpResult) msg.obj;
                if (t.getStatus() == 10000) {
                    ArrayList<InvestorInfo> list = (ArrayList<InvestorInfo>) t
                            .getResultObject();
                    if (list != null && list.size() > 0) {
                        // The flag is true only for load-more replies.
                        adapter.setRecommendInvestorList(list,
                                msg.arg1 == 2);
                        adapter.notifyDataSetChanged();
                        if (list.size() < 20) {
                            isLast = true;
                        }
                    } else {
                        isLast = true;
                    }
                }
                // Undoes the page++ from onLoadMore so the next pull asks for the same page again:
                // if page 3 fails, page goes back to 2 and the next pull requests 3 again.
                if (t.getStatus() != 10000 && msg.arg1 == 2) {
                    page--;
                }
                setListStatus(msg.arg1, isLast);
                setDataStatus(msg.arg1, t.getStatus());
                break;
            // Reply to the follow request from addAttentionInvestor; only a success adds the
            // stored uInfo to uList.
            case 46:
                dissLoadingDialog(rlyt_status);
                t = (HttpResult) msg.obj;
                if (t.getStatus() == 10000) {
                    ToastUtil.showMessage(this,
                            getString(R.string.attention_success));
                    uList.add(uInfo);
                } else {
                    ToastUtil.showMessage(this,
                            getString(R.string.attention_failure));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the spinner of whichever gesture started the load, then turns load more on or off from
     * isLast.
     */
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
     * Only the first load (type 0) uses the overlay, showing a DataStatus view when the list comes
     * back empty or the request fails. Later loads only show a tip on failure and leave the rows
     * already shown in place.
     */
    private void setDataStatus(int type, int status) {
        switch (type) {
            case 0:
                dissLoadingDialog(rlyt_status);
                if (status == 10000) {
                    if (adapter.getCount() <= 0) {
                        rlyt_status.addView(new DataStatus(this,
                                1009));
                        rlyt_status.setVisibility(View.VISIBLE);
                    }
                } else {
                    rlyt_status.addView(new DataStatus(this,
                            1009));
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
            // The page advances before the request is sent. getMessage steps it back if the load fails.
            page++;
            getRecommendData(2, page);
            return;
        }
        // No request was sent, so the footer spinner must be stopped here; setListStatus will not
        // run.
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
            long arg3) {
        LogUtil.e(TAG, "点击item---" + position);
        // The investor is read from the row view's tag under key_tag_info, not looked up by
        // position.
        InvestorInfo info = (InvestorInfo) view.getTag(R.string.key_tag_info);
        Intent intent = new Intent(AddAttentionInvestorActivity.this,
                InvestmentPeopleHomeActivity.class);
        intent.putExtra("investor_id", info.getUserId());
        intent.putExtra("investor_name", info.getUsername());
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
        InvestorInfo userInfo = adapter
                .getRecommendInvestorList().get(position);
        if (userInfo != null) {
            switch (view.getId()) {
                case R.id.cb_attention_fans:
                    // Unchecking sends nothing, and neither does checking while offline.
                    if (isChecked && isNetWork()) {
                        rlyt_status.setVisibility(View.VISIBLE);
                        rlyt_status.addView(new DataLoading(this,
                                1009));
                        addAttentionInvestor(userInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void addAttentionInvestor(InvestorInfo info) {
        if (info != null) {
            this.uInfo = info;
            uInfo.setRelated(info.getPosition());
            if (isNetWork()) {
                showLoadingDialog(rlyt_status);
                new GetDateThread(handler, 46,
                        getSN(), info.getUserId()).start();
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
        // uList is reversed in place so the most recent follow comes first. Nothing is posted when
        // the caller did not ask for the list or when no follow succeeded.
        if (isBackInvestorList && uList.size() > 0) {
            Collections.reverse(uList);
            EventInfo info = new EventInfo();
            info.mEvt = 123;
            info.mObject = uList;
            EventBus.getDefault().post(info);
        }
    }
}
