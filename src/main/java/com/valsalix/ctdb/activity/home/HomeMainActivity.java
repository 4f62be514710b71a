/*
 * Hosts four tab screens as embedded activities inside one FrameLayout, switched by a bottom menu.
 * Tapping the investor or news tab while logged out opens LoginActivity, records the wanted tab in
 * index, and checks the previous tab again. Login success event 121 then opens the recorded tab,
 * and event 129 clears it. The message hint icon follows the user's notice value at startup and on
 * EventBus events.
 */
package com.valsalix.ctdb.activity.home;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.view.BottomMenu;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ToastUtil;

/**
 * 主界面
 */
public class HomeMainActivity extends BaseActivity implements BottomMenu.OnMenuBottomClickListener {
    /**
     * Runs the tab activities in this window; each one is started under a fixed string id.
     */
    private LocalActivityManager manager = null;
    private FrameLayout flyt_view;
    /**
     * Holds MENU_DEFAULT or one of the two NOT_LOGIN constants below.
     */
    private int index = 0;// 记录未登录时点击的菜单，登录成功后自动跳转
    private BottomMenu mMenu;
    private static final int MENU_DEFAULT = 0;
    private static final int MENU_INVESTOR_NOT_LOGIN = 2;
    private static final int MENU_NEWS_NOT_LOGIN = 3;
    private long firstClick; // 第一次点击的时间
    /**
     * Notice value that means there are no unread messages.
     */
    private static final String NOT_NEW_MSG = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager runs in single mode and must receive dispatchCreate before initData, because
        // showView starts activities through it.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        flyt_view = (FrameLayout) findViewById(R.id.flyt_view);
        mMenu = (BottomMenu) findViewById(R.id.bottomMenu1);
        mMenu.setOnMenuBottomClickListener(this);
    }

    private void initData() {
        // The find tab is always the first tab shown.
        showView(R.id.rb_find);
        if(MyApplication.getInstance().getUserConfig().isLogin()){
            String notice = MyApplication.getInstance().getUserInfo().getNotice();
            // The hint is shown only when the notice is set, not empty, and not "0".
            if(notice!=null&&!notice.equals("")&&!notice.equals(NOT_NEW_MSG)){
                mMenu.isShowMsgHintIcon(true);
            }
        }
    }

    @Override
    public void OnMenuBottomClick(int rid, int old_rid) {
        // Investor and news need a login; when logged out, the tap is only recorded and no tab
        // switch happens.
        if (rid == R.id.rb_investor && !MyApplication.getInstance().isLogin()) {
            Intent it = new Intent(HomeMainActivity.this, LoginActivity.class);
            startActivity(it);
            index = MENU_INVESTOR_NOT_LOGIN;
            // Checks the previous tab again so the menu does not highlight the blocked tab; only
            // the find and me tabs are restored.
            switch (old_rid) {
                case R.id.rb_find:
                    mMenu.rb_find.setChecked(true);
                    break;
                case R.id.rb_me:
                    mMenu.rb_me.setChecked(true);
                    break;
                default:
                    break;
            }
        } else if (rid == R.id.rb_news && !MyApplication.getInstance().isLogin()) {
            Intent it = new Intent(HomeMainActivity.this, LoginActivity.class);
            startActivity(it);
            index = MENU_NEWS_NOT_LOGIN;
            switch (old_rid) {
                case R.id.rb_find:
                    mMenu.rb_find.setChecked(true);
                    break;
                case R.id.rb_me:
                    mMenu.rb_me.setChecked(true);
                    break;
                default:
                    break;
            }
        } else {
            showView(rid);
        }
    }

    /**
     * Starts or brings back the tab activity for the menu id and puts its decor view into
     * flyt_view as the only child. The investor and news tabs also clear the message hint.
     */
    private void showView(int activityId) {
        View view = null;
        flyt_view.removeAllViews();
        String id;
        switch (activityId) {
            case R.id.rb_find:
                MobclickAgent.onEvent(this, "A1");
                id = "rb_find";
                Intent intent = new Intent(HomeMainActivity.this, FindActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The fixed id "rb_find" plus REORDER_TO_FRONT let the manager return the existing
                // activity instead of creating a second one.
                view = manager.startActivity(id, intent).getDecorView();
                LogUtil.e(TAG, "rb_find");
                break;
            case R.id.rb_investor:
                MobclickAgent.onEvent(this, "A2");
                id = "rb_investor";
                Intent intent1 = new Intent(HomeMainActivity.this, InvestorActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                view = manager.startActivity(id, intent1).getDecorView();
                LogUtil.e(TAG, "rb_investor");
                mMenu.isShowMsgHintIcon(false);
                break;
            case R.id.rb_news:
                id = "rb_news";
                mMenu.isShowMsgHintIcon(false);
                Intent intent2 = new Intent(HomeMainActivity.this, MessageActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                view = manager.startActivity(id, intent2).getDecorView();
                LogUtil.e(TAG, "rb_news");
                break;
            case R.id.rb_me:
                MobclickAgent.onEvent(this, "A5");
                id = "rb_me";
                Intent intent3 = new Intent(HomeMainActivity.this, PersonalCenterActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                view = manager.startActivity(id, intent3).getDecorView();
                LogUtil.e(TAG, "rb_me");
                break;
        }
        // Makes the embedded screen fill the container.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        flyt_view.addView(view);
        view.bringToFront();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 连击两次退出
            long secondClick = System.currentTimeMillis();
            // Two back presses within 2000 ms exit; the first press, or one after a longer gap,
            // only shows the tip.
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
    
    public void onEventMainThread(EventInfo eventInfo) {
        String notice = null;
        switch (eventInfo.mEvt) {
        	// Notice update: the hint is shown under the same rule as initData, and is never
        	// hidden here.
        	case 108:
        	    notice = MyApplication.getInstance().getUserInfo().getNotice();
                if(notice!=null&&!notice.equals("")&&!notice.equals(NOT_NEW_MSG)){
                    mMenu.isShowMsgHintIcon(true);
                }
        	    break;
            case 109:
				mMenu.isShowMsgHintIcon(false);
				break;
        	// Login success opens the tab recorded while logged out; index is left unchanged, and
        	// only event 129 resets it.
        	case 121:
                if (index == MENU_INVESTOR_NOT_LOGIN) {
                    showView(R.id.rb_investor);
                    mMenu.rb_investor.setChecked(true);
                } else if (index == MENU_NEWS_NOT_LOGIN) {
                    showView(R.id.rb_news);
                    mMenu.rb_news.setChecked(true);
                }
                break;
        	case 129:
        	    index = MENU_DEFAULT;
        	    break;
        	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the embedded tab activities along with this one.
        manager.dispatchDestroy(isFinishing());
        EventBus.getDefault().unregister(this);
    }
}
