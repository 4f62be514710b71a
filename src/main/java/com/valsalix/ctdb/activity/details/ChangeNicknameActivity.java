/*
 * Edits one text field of the signed-in user: the nickname, company or position, chosen by the
 * updateType extra (0, 1 or 2). initData sets the title, hint and a length cap for each type (6,
 * 14 or 8 characters), and a TextWatcher enables the confirm button only while the field has text.
 * The confirm click sends request 17 for a nickname, or request 30 with the other text field empty
 * for company or position. getMessage updates the user held by MyApplication, posts event 104, 106
 * or 107 with the new text and closes the screen.
 */
package com.valsalix.ctdb.activity.details;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.bean.EventInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.TitleView;
import com.ypy.eventbus.EventBus;

import org.zyf.utils.LogUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

public class ChangeNicknameActivity extends BaseActivity implements TitleView.OnTitleClickListener {
    private TitleView titleView;
    /**
     * Text shown at start, from the nickname extra, whichever field is being edited.
     */
    private String nickname;
    private EditText nicknameEditText;
    private Button btn_Ok;
    /**
     * 0 nickname, 1 company, 2 position; any other value leaves the title and hint unset, and the
     * confirm click then sends nothing.
     */
    private int updateType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        // getExtras() must not be null and the nickname extra must be set, since initView calls
        // length() on it.
        nickname = getIntent().getExtras().getString("nickname");
        updateType = getIntent().getExtras().getInt("updateType");
        getHttpHandler();
        initView();
        initData();
    }

    public void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        titleView.setOnTitleClickListener(this);
        nicknameEditText = (EditText) findViewById(R.id.change_nickname_textview);
        nicknameEditText.setText(nickname);
        // Puts the cursor after the prefilled text.
        nicknameEditText.setSelection(nickname.length());
        btn_Ok = (Button) findViewById(R.id.change_nickname_confirm_btn);
        setEdTextListener();
    }

    private void setEdTextListener() {
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strName = s.toString();
                // The confirm button is enabled only while the field is not empty.
                btn_Ok.setEnabled(!StringUtils.isEmpty(strName));
            }
        });
    }

    public void initData() {
        titleView.setOnClickType(2);
        switch (updateType) {
        case 0:
            titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
                    getString(R.string.modify_nickname));
            nicknameEditText.setHint(getString(R.string.nickname));
            // The filter caps later typing or pasting at 6 characters; it does not cut text that
            // is already in the field.
            nicknameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            break;
        case 1:
            titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
                    getString(R.string.modify_company));
            nicknameEditText.setHint(getString(R.string.company));
            nicknameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            break;
        case 2:
            titleView.setTitleLeft(R.drawable.btn_title_left_back, null,
                    getString(R.string.modify_position));
            nicknameEditText.setHint(getString(R.string.position));
            nicknameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            break;
        default:
            break;
        }

        titleView.setTitelTextColor(null, getResources().getColorStateList(R.color.white)
                , null);
        titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
    }

    public void onChangeNicknameClick(View view) {
        switch (view.getId()) {
        case R.id.change_nickname_confirm_btn:
            // Passing false hides the keyboard with flags 0.
            isOpenJianPan(false);
            String name = nicknameEditText.getText().toString().trim();
            // After trim(), an entry of only spaces counts as empty and nothing is sent.
            if (name == null || name.equals(""))
                return;
            if (isNetWork()) {
                switch (updateType) {
                case 0:
                    GetDateThread nicknameThread = new GetDateThread(handler,
                            17, MyApplication.getInstance().getUserInfo().getUser_id(), name);
                    nicknameThread.start();
                    break;
                case 1:
                    LogUtil.e(TAG, "TYPE_UPDATE_COMPANY");
                    // Company goes in the first text slot and position is empty; case 2 swaps
                    // them. getMessage reads the type back from msg.arg1.
                    GetDateThread companyThread = new GetDateThread(handler,
                            30, MyApplication.getInstance().getUserInfo().getUser_id(),
                            name, "", updateType);
                    companyThread.start();
                    break;
                case 2:
                    LogUtil.e(TAG, "TYPE_UPDATE_POSITION");
                    GetDateThread positionThread = new GetDateThread(handler,
                            30, MyApplication.getInstance().getUserInfo().getUser_id(),
                            "", name, updateType);
                    positionThread.start();
                    break;
                default:
                    break;
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        HttpResult t;
        switch (msg.what) {
        case 17:
            t = (HttpResult) msg.obj;
            if (t.getStatus() == 10000) {
                // The string returned in the reply, not the typed text, becomes the new nickname.
                MyApplication.getInstance().getUserInfo().setNickName((String) t.getResultObject());
                EventInfo info = new EventInfo();
                info.mEvt = 104;
                info.mObject = (String) t.getResultObject();
                EventBus.getDefault().post(info);
                this.finish();
            } else {
                // On failure the screen stays open so the user can enter another name.
                ToastUtil.showMessage(this, getString(R.string.again_input_nickname));
            }
            break;
        case 30:
            t = (HttpResult) msg.obj;
            // 1 for company, 2 for position.
            int type = msg.arg1;
            LogUtil.e(TAG, "type=" + type);
            if (t.getStatus() == 10000) {
                isOpenJianPan(false);
                UserInfo info = (UserInfo) t.getResultObject();
                // A success with no UserInfo leaves the screen open. Otherwise the stored value is
                // read again from the field, not from the reply.
                if (info != null) {
                    if (type == 1) {
                        MyApplication.getInstance().getUserInfo().setCompany(nicknameEditText.getText().toString());
                        EventInfo companyInfo = new EventInfo();
                        companyInfo.mEvt = 106;
                        companyInfo.mObject = nicknameEditText.getText().toString();
                        EventBus.getDefault().post(companyInfo);
                        this.finish();
                    }
                    if (type == 2) {
                        MyApplication.getInstance().getUserInfo().setPosition(nicknameEditText.getText().toString());
                        EventInfo positionInfo = new EventInfo();
                        positionInfo.mEvt = 107;
                        positionInfo.mObject = nicknameEditText.getText().toString();
                        EventBus.getDefault().post(positionInfo);
                        this.finish();
                    }
                }
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onLeftClick() {
        isOpenJianPan(false);
        this.finish();
    }

    @Override
    public void onRightClick() {

    }

    /**
     * Hides the soft keyboard using the edit field's window token: false gives flags 0 and true
     * gives HIDE_IMPLICIT_ONLY. Nothing happens while the window has no decor view.
     */
    private void isOpenJianPan(Boolean isOpen) {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(nicknameEditText.getWindowToken(),
                    isOpen ? InputMethodManager.HIDE_IMPLICIT_ONLY : 0);
        }
    }
}
