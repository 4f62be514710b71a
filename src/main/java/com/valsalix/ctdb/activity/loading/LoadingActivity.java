/*
 * Shows the boot layout, then after a 500 ms delay opens SplashScreen when the system config
 * reports a first run and HomeMainActivity otherwise, and finishes itself so it does not stay on
 * the back stack.
 */
package com.valsalix.ctdb.activity.loading;

import android.content.Intent;
import android.os.Bundle;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.home.HomeMainActivity;

/**
 * 欢迎页
 */
public class LoadingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_page);

        // Read once here, before the delay, so the posted runnable uses the value as it stood when
        // the page was created.
        final boolean isFirst = MyApplication.getInstance().getSysConfig().isFirst();
        MyApplication.post2UIDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    startActivity(new Intent(LoadingActivity.this, SplashScreen.class));
                } else {
                    startActivity(new Intent(LoadingActivity.this, HomeMainActivity.class));
                }
                // Passing 0 for both animations turns off the transition into the next page.
                LoadingActivity.this.overridePendingTransition(0, 0);
                finish();
            }
        }, 500);
    }
}
