/*
 * Shows a pull-to-refresh list of posts with a visitors header, first filled from the SQLite cache
 * and then from the network. getData starts a GetDateThread whose reply reaches getMessage under
 * what 24, where msg.arg1 is read as the request kind (0 first load, 1 refresh, 2 load more). Row
 * buttons reach onButtonClick through the adapter, and like or dislike requests come back under
 * what 42 with their outcome only logged. EventBus login and logout events trigger a new first
 * load, so registering in onCreate is paired with unregistering in onDestroy.
 */
package com.valsalix.ctdb.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.DieBaoDetailsActivity;
import com.valsalix.ctdb.activity.senddiebao.SearchActivity;
import com.valsalix.ctdb.adapter.FindListAdapter;
import com.valsalix.ctdb.bean.BitmapInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.blhinterface.BLHInterface;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.db.SQLiteManager;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.AddVisitMeView;
import com.valsalix.ctdb.view.DataStatus;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 发现.
 */
public class FindActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
        BLHInterface.OnRadioButtonChangeListener {
    private XListView mListView;
    /**
     * Hosts both the loading animation and the no-data view, and stays hidden until one of them is
     * needed.
     */
    private RelativeLayout rlyt_status;
    private FindListAdapter adapter;
    /**
     * List header listing visitors; getMessage shows it only for a logged-in user with at least
     * one visitor.
     */
    private AddVisitMeView addVisitMeView;
    
    /**
     * Millisecond time of the last back press that showed the quit tip; it starts at 0, so the
     * first press can never exit.
     */
    private long firstClick; // 第一次点击的时间
    /**
     * Image URL picked in showShare, kept in a field so the Weibo callback, which runs later, can
     * reuse it.
     */
    String imgUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        getHttpHandler();
        initView();
        initData();
        // Cached rows from initData stay visible while this first load (type 0, page 1, no cursor)
        // runs.
        getData(0, 1, null);
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.xListView1);
        adapter = new FindListAdapter(FindActivity.this);
        mListView.setAdapter(adapter);
        addVisitMeView = new AddVisitMeView(FindActivity.this);
        // Because this header sits above the rows, onItemClick passes on the clicked position
        // minus one.
        mListView.addHeaderView(addVisitMeView);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(true);
        // Image loading pauses during scroll or fling according to the pauseOnScroll and
        // pauseOnFling flags.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll,
                pauseOnFling));
        
        // Row button taps from the adapter arrive in onButtonClick.
        adapter.setOnRadioButtonChangeListener(this);
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        rlyt_status.setVisibility(View.GONE);
    }

    private void initData() {
        // An empty cache leaves the adapter untouched, and the network load then fills it.
        ArrayList<DieBaoInfo> dataList = SQLiteManager.getInstance().getHomeList();
        LogUtil.e(TAG, "dataList.size() ---" + dataList.size());
        if (dataList != null && dataList.size() > 0) {
            adapter.setList(dataList, false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * type chooses the flow: 0 first load with the loading animation, 1 pull-to-refresh, 2 load
     * more with time as the cursor. Without network the error path always uses setDataStatus type
     * 0, which hides the animation and shows the generic error tip.
     */
    private void getData(int type, int page, String time) {
        if (!isNetWork()) {
            setDataStatus(0, 100003);
        } else {
            // 请求数据
            if (type == 0) {// 首次加载时显示加载动画
                showLoadingDialog(rlyt_status);
            }
            // getMessage reads msg.arg1 of the what 24 reply as this type.
            new GetDateThread(handler, 24, getSN(),page, time, type).start();
        }
    }

    /**
     * Sends one like or dislike action, or its cancel, for a post; getMessage compares the reply's
     * result object with these same action paths.
     */
    private void stand(String url, String post_id) {
        new GetDateThread(handler, 42, url, post_id, getSN()).start();
    }

    private void setVisitMeData(ArrayList<UserInfo> userList) {
        // Clearing before initData makes each reload start from an emptied header.
        addVisitMeView.removeLinearLayoutView();
        addVisitMeView.initData(userList);
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        switch (msg.what) {
            case 24:
                // Stays false when the request fails, so only a successful but empty page turns
                // off pull-up loading.
                boolean isLast = false;
                HttpResult httpResult = (HttpResult) msg.obj;
                // 10000 is the success status tested throughout this class.
                if (httpResult.getStatus() == 10000) {
                    ArrayList<DieBaoInfo> dataList = (ArrayList<DieBaoInfo>) httpResult.getResultObject();
                    ArrayList<UserInfo> userList = (ArrayList<UserInfo>) httpResult.getResultObject2();
                    if (MyApplication.getInstance().isLogin()) {// 有登录.
                        if (userList != null && userList.size() > 0) {
                            addVisitMeView.setRlytVisitity(true);
                            setVisitMeData(userList);
                        } else {
                            addVisitMeView.setRlytVisitity(false);
                        }
                    } else {
                        addVisitMeView.setRlytVisitity(false);
                    }
                    
                    if (dataList != null && dataList.size() > 0) {
                        // The second argument is true only for load more (arg1 2); first load and
                        // refresh pass false.
                        adapter.setList(dataList, msg.arg1 == 2 ? true : false);
                        adapter.notifyDataSetChanged();
                        // The animation is hidden here only when rows arrived; setDataStatus type
                        // 0 hides it in the other cases.
                        dissLoadingDialog(rlyt_status);
                    } else {
                        isLast = true;
                    }
                }
                // Stopping the header or footer runs whatever the status, so a failed reply never
                // leaves them spinning.
                setListStatus(msg.arg1, isLast);
                setDataStatus(msg.arg1, httpResult.getStatus());
                break;
            case 42:
                HttpResult result = (HttpResult) msg.obj;
                // The action path that stand sent, used to choose the log text.
                String url = (String) result.getResultObject();
                if (!StringUtils.isEmpty(url)) {
                    boolean isSuccess = false;
                    String tips = null;
                    if (result.getStatus() == 10000) {
                        isSuccess = true;
                    }
                    if (url.equals("post/stand/support")) {
                        if (isSuccess) {
                            tips = "点赞成功";
                        } else {
                            tips = "点赞失败";
                        }
                    } else if (url.equals("post/stand/support_cancel")) {
                        if (isSuccess) {
                            tips = "取消点赞成功";
                        } else {
                            tips = "取消点赞失败";
                        }
                    } else if (url.equals("post/stand/against")) {
                        if (isSuccess) {
                            tips = "踩成功";
                        } else {
                            tips = "踩失败";
                        }
                    } else if (url.equals("post/stand/against_cancel")) {
                        if (isSuccess) {
                            tips = "取消踩成功";
                        } else {
                            tips = "取消踩失败";
                        }
                    }
                    // The tip text goes only to the log and is never shown to the user.
                    LogUtil.d(TAG, tips);
                }
                break;
        }
    }

    /**
     * Ends the refresh or load-more animation for type 1 or 2, then turns pull-up loading on or
     * off depending on whether the page was empty.
     */
    private void setListStatus(int type, boolean isLast) {
        switch (type) {
            case 0:
                break;
            case 1:
                mListView.stopRefresh();
                break;
            case 2:
                mListView.stopLoadMore();
                break;
        }
        // A later non-empty reply passes isLast false and turns pull-up loading back on.
        mListView.setPullLoadEnable(isLast ? false : true);
    }

    /**
     * Reports the reply to the user: type 0 hides the loading animation and may show the no-data
     * view, while types 1 and 2 only show the error tip on failure.
     */
    private void setDataStatus(int type, int status) {
        switch (type) {
            case 0:
                dissLoadingDialog(rlyt_status);
                if (status == 10000) {
                    // Example: an empty cache plus a successful reply with no rows leaves the
                    // count at 0, so the header is hidden and the no-data view is shown.
                    if (adapter.getCount() <= 0) {
                        addVisitMeView.setRlytVisitity(false);
                        showNoData();
                    }
                } else {
                    showTips(getString(R.string.all_error));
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
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.e(TAG, "onRefresh----");
        // Without network no reply will come, so the header is stopped here directly.
        if (isNetWork()) {
            getData(1, 1, null);
        } else {
            mListView.stopRefresh();
            setDataStatus(1, 100003);
        }
    }

    @Override
    public void onLoadMore() {
        LogUtil.e(TAG, "onLoadMore----");
        if (isNetWork()) {
            // The datetime of the last loaded item is the cursor for the next page. An empty
            // datetime means no request is made, and the footer is stopped.
            if (adapter.getList().size() <= 0) {
                mListView.stopLoadMore();
                return;
            }
            // The oldest shown row's datetime is the cursor: if the last row has datetime T, the
            // next request asks for posts after T.
            String time = adapter.getList().get(adapter.getList().size() - 1).getDatetime();
            if (!StringUtils.isEmpty(time)) {
                // The page stays 1; only the time cursor moves the next request forward.
                getData(2, 1, time);
                return;
            }
        }
        mListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e(TAG, "点击item---" + position);
        // info comes from the row view's tag, and a view without it opens nothing.
        DieBaoInfo info = (DieBaoInfo) view.getTag(R.string.key_tag_info);
        if (info != null && info.getPostId() != null) {
            Intent intent = new Intent(FindActivity.this, DieBaoDetailsActivity.class);
            // The clicked position minus one and type 1 are sent only from this path.
            intent.putExtra("position", position-1);
            intent.putExtra("post_id", info.getPostId());
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    /**
     * Both buttons open SearchActivity, with isSend choosing send mode over plain search; each tap
     * is also counted as an analytics event.
     */
    public void onBtnClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_send_diebao:
                MobclickAgent.onEvent(this, "B2");
                Intent i = new Intent(FindActivity.this, SearchActivity.class);
                i.putExtra("isSend", true);
                startActivity(i);
                break;
            case R.id.rlyt_search:// 搜索
                MobclickAgent.onEvent(this, "B1");
                Intent i1 = new Intent(FindActivity.this, SearchActivity.class);
                i1.putExtra("isSend", false);
                startActivity(i1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(View view, boolean isChecked) {
        // The tag holds the adapter index directly, so unlike onItemClick no offset is applied.
        int position = (Integer) view.getTag();
        DieBaoInfo info = adapter.getList().get(position);
        if (info != null) {
            LogUtil.d(TAG, "点击事件");
            switch (view.getId()) {
                case R.id.img_share:// 分享
                    showShare(info);
                    break;
                case R.id.rb_praise:// 顶
                    // isChecked is the new button state: checking sends support, unchecking sends
                    // support_cancel.
                    stand(isChecked ? "post/stand/support" : "post/stand/support_cancel", info
                            .getPostId());
                    break;
                case R.id.rb_step:// 踩
                    stand(isChecked ? "post/stand/against" : "post/stand/against_cancel", info
                            .getPostId());
                    break;
                case R.id.img_comment:// 评论
                    Intent intent = new Intent(FindActivity.this, DieBaoDetailsActivity.class);
                    // No type extra is sent, unlike the item-click path.
                    intent.putExtra("position", position);
                    intent.putExtra("post_id", info.getPostId());
                    startActivity(intent);
                    break;
            }
        }
    }

    private void showShare(final DieBaoInfo info) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(getString(R.string.app_name));
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://share.example/mobile/post/detail/" + info.getPostId());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(info.getContent());
        String attachment = info.getAttachment();
        // Reset so an image from a previously shared post is never reused for this one.
        imgUrl = "";
        if (!StringUtils.isEmpty(attachment)) {
            try {
                JSONArray jsonArray = new JSONArray(attachment);
                // An empty attachment array falls back to the bundled share icon. Text that is not
                // valid JSON is caught, and the post is shared without an image.
                if (jsonArray.length() == 0) {
                    oks.setImagePath(SysConfig.PAHT_SHARE_ICON + "/share_icon.jpg");
                } else {
                    BitmapInfo bitmapInfo = JsonParser.parserBitmapInfo(attachment);
                    if (bitmapInfo != null) {
                        imgUrl = bitmapInfo.getUrl();
                        if (!StringUtils.isEmpty(imgUrl)) {
                            oks.setImageUrl(imgUrl);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 新浪微博单独定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only Weibo gets custom text; the other platforms use the values set on oks.
                if ("SinaWeibo".equals(platform.getName())) {
                    String content = info.getContent();
                    // 截断正文，为链接留出字数
                    String link = "...http://share.example/mobile/post/detail/"+info.getPostId();
                    int linkC = StringUtils.getCharacterNum(link);
                    // Example: if the link counts as 80 by getCharacterNum, numW is (280-80)/2 =
                    // 100, so at most 100 content characters come before the link.
                    int numW = (280-linkC)/2;
                    String subString = content.substring(0, Math.min(numW, content.length()));
                    paramsToShare.setText(subString+link);

                    if (!StringUtils.isEmpty(imgUrl)) {
                        paramsToShare.setImageUrl(imgUrl);
                     }else{
                         paramsToShare.setImagePath(null);
                     }
                    // This callback starts the Weibo share itself.
                    platform.share(paramsToShare);
                }
            }
        });
        oks.setUrl("http://share.example/mobile/post/detail/" + info.getPostId());
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://share.example/mobile/post/detail/" + info.getPostId());
        // 启动分享GUI
        oks.show(this);
    }

    private void showNoData() {
        rlyt_status.setVisibility(View.VISIBLE);
        // Any loading view in rlyt_status is replaced by the DataStatus view with code 1009.
        rlyt_status.removeAllViews();
        rlyt_status.addView(new DataStatus(FindActivity.this, 1009));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 连击两次退出
            long secondClick = System.currentTimeMillis();
            // Example: a press at 10000 ms stores firstClick; a second press at 11500 ms is 1500
            // apart, which is not over 2000, so the app exits.
            if (secondClick - firstClick > 2000) {
                ToastUtil.showMessage(this, this.getResources().getString(R.string.quit_tips));
                firstClick = secondClick;
            } else {
                MyApplication.getInstance().exit();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * EventBus delivers these events on the main thread. Event 103 (logout) hides the visitors
     * header before reloading, and event 120 (login success) reloads so the header matches the new
     * login state.
     */
    public void onEventMainThread(EventInfo eventInfo) {
        switch (eventInfo.mEvt) {
            case 103:
                LogUtil.e(TAG, "EVENT_TYPE_EXIT_LOGIN_STATUS---");
                addVisitMeView.setRlytVisitity(false);
                getData(0, 1, null);
                break;
            case 120:
                LogUtil.e(TAG, "EVENT_LOGIN_SUCCESS---");
                getData(0, 1, null);
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
