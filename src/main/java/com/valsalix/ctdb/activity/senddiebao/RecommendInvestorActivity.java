/*
 * Form for recommending an investor; it sends the entries to the server and reports success or
 * failure. Name, institution and position are required: a text watcher on each enables the submit
 * button only while all three are non-empty, and the intro is optional. Submit hides the keyboard,
 * checks the trimmed values again and, when the network is available, shows a loading view and
 * starts GetDateThread with request code 59. The result comes back through getMessage: status
 * 10000 shows a success toast and closes the form; any other status shows a failure toast and
 * leaves the entries in place.
 */
package com.valsalix.ctdb.activity.senddiebao;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.TitleView;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class RecommendInvestorActivity extends BaseActivity implements TitleView.OnTitleClickListener {
    private RelativeLayout rlyt_status;
    //自定义标题
    private TitleView titleView;

    private EditText et_investor_name;
    private EditText et_investment_institution;
    private EditText et_investor_position;
    private EditText et_simple_intro;
    private Button submitButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_investor);
        // Called before the views are built and before any submit can start a request.
        getHttpHandler();
        initView();
        initData();
    }

    private void initView() {
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        titleView = (TitleView) findViewById(R.id.titleView1);
        et_investor_name = (EditText) findViewById(R.id.et_investor_name);
        et_investment_institution = (EditText) findViewById(R.id.et_investment_institution);
        et_investor_position = (EditText) findViewById(R.id.et_investor_position);
        et_simple_intro = (EditText) findViewById(R.id.et_simple_intro);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(onClickListener);
        titleView.setOnTitleClickListener(this);
    }
    public void initData() {
        titleView.setOnClickType(2);
        titleView.setTitleLeft(R.drawable.btn_title_left_back, null, getString(R.string.recommend_investor));
        titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white), null);
        titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
        // Starts disabled because all required fields are empty; only the watchers below turn it
        // on.
        submitButton.setEnabled(false);
        setEdTextListener();
    }
    /**
     * Each watcher tests its own field's text untrimmed and the other two required fields trimmed;
     * the intro field is not watched.
     */
    private void setEdTextListener() {
        et_investor_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String online_name = s.toString();
                if (!StringUtils.isEmpty(online_name)) {
                    String malebox = et_investment_institution .getText().toString().trim();
                    String password = et_investor_position.getText().toString().trim();
                    // For example, name "A", institution "B" and an empty position leave the
                    // button disabled.
                    submitButton.setEnabled(!StringUtils.isEmpty(malebox) && !StringUtils.isEmpty(password) ? true : false);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        et_investment_institution.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = s.toString();
                // An empty institution disables submit no matter what the other fields hold.
                if (!StringUtils.isEmpty(mobile)) {
                    String invicode = et_investor_name.getText().toString().trim();
                    String password = et_investor_position.getText().toString().trim();
                    submitButton.setEnabled(!StringUtils.isEmpty(invicode) && !StringUtils.isEmpty(password) ? true : false);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        et_investor_position.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                // Clearing the position field disables submit at once.
                if (!StringUtils.isEmpty(password)) {
                    String invicode = et_investor_name.getText().toString().trim();
                    String mobile = et_investment_institution .getText().toString().trim();
                    submitButton.setEnabled(!StringUtils.isEmpty(invicode) && !StringUtils.isEmpty(mobile) ? true : false);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Hides the keyboard before validation, so it closes even when nothing is sent.
            isOpenJianPan(false);
            String investor_name = et_investor_name.getText().toString().trim();
            String investment_institution = et_investment_institution.getText().toString().trim();
            String investor_position = et_investor_position.getText().toString().trim();
            String simple_intro = et_simple_intro.getText().toString().trim();
            LogUtil.e(TAG,"simple_intro--- "+ simple_intro);
            // Re-checks the trimmed values, so fields holding only spaces send no request even if
            // the button is enabled.
            if (!StringUtils.isEmpty(investor_name)
                    && !StringUtils.isEmpty(investment_institution)) {
                if (!StringUtils.isEmpty(investor_position)) {
                    recommendInvestor(investor_name, investment_institution , investor_position,simple_intro);
                }
            }
        }
    };

    /**
     *   推荐投资人接口
     *
     * @param investor_name 投资人姓名
     * @param investment_institution  投资机构
     * @param investor_position 投资人职务
     * @param simple_intro 投资人简介
     */
    private void recommendInvestor(String investor_name,String investment_institution,String investor_position,String simple_intro) {
        // Without a network nothing is sent and no loading view appears, so getMessage is never
        // reached.
        if (isNetWork()) {
            rlyt_status.setVisibility(View.VISIBLE);
            // Added here and removed in getMessage when the result for code 59 arrives.
            rlyt_status.addView(new DataLoading(this, 1002));
            // Request code 59 must match the case in getMessage; the intro is passed even when it
            // is empty.
            GetDateThread feedbackThread =new GetDateThread(handler, 59,getSN(),investor_name,investment_institution,investor_position,simple_intro);
            feedbackThread.start();
        }
    }
    @Override
    public void onLeftClick() {
        isOpenJianPan(false);
        finish();
    }
    @Override
    public void onRightClick() {
    }

    @Override
    public void getMessage(Message msg) {
        // The base class handles the message first; only code 59 is handled here, and other codes
        // are ignored.
        super.getMessage(msg);
        switch (msg.what) {
            case 59:
                // The loading view is removed before the status is checked, so it goes away on
                // both success and failure.
                rlyt_status.setVisibility(View.GONE);
                rlyt_status.removeAllViews();
                HttpResult httpResult = (HttpResult) msg.obj;
                // Only status 10000 counts as success; on failure the form stays open with the
                // entries intact.
                if (httpResult.getStatus() == 10000) {
                   ToastUtil.showMessage(RecommendInvestorActivity.this,getString(R.string.submit_success));
                  finish();
                } else {
                    ToastUtil.showMessage(RecommendInvestorActivity.this,getString(R.string.submit_failure));

                }
                break;
        }
    }
    private void isOpenJianPan(Boolean isOpen) {
        // Before the window content exists this returns null, and the call is skipped.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The flag is 1 (hide only if shown implicitly) when isOpen is true and 0 otherwise;
            // every caller here passes false. The name field's token stands for the whole window.
            inputmanger.hideSoftInputFromWindow(et_investor_name.getWindowToken(), isOpen ? 1 : 0);
        }
    }
}
