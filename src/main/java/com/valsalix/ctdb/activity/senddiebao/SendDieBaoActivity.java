/*
 * Screen for writing a post about an investor, resubmitting a rejected post, commenting on a post
 * or replying to a comment, chosen by the integer "type" extra. onCreate reads the type, binds
 * views, sets the title and then fills ids and header text from the "info" extra. Text and an
 * optional single picture are checked in getSendDieBao or getSendComment. Text-only sends go
 * straight to a GetDateThread; with a picture, BatchUploadControl uploads it first and getMessage
 * receives the URL, attaches it to the held info object and sends it. The emoji panel, the soft
 * keyboard and the picture box share the emojiOpen and heightDifference state to keep the layout
 * in step.
 */
package com.valsalix.ctdb.activity.senddiebao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.bean.SendDieBaoInfo;
import com.valsalix.ctdb.bean.UserInfo;
import com.valsalix.ctdb.bigbitmap.SpaceImageDetailActivity;
import com.valsalix.ctdb.control.BatchUploadControl;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.emoji.ChatEmoji;
import com.valsalix.ctdb.emoji.EmojiMenu;
import com.valsalix.ctdb.emoji.FaceConversionUtil;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.parser.JsonParser;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataLoading;
import com.valsalix.ctdb.view.TitleView;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.ToastUtil;

/**
 * 发贴吧
 */
public class SendDieBaoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        TitleView.OnTitleClickListener, Dialog_model.OnDialogClickListener {

    /**
     * Minimum length of the typed text; any shorter text, including empty, is refused with a toast
     * before anything is sent.
     */
    private static final int charMinNum = 5;
    // 布局
    private TitleView titleView;// 头部
    private Button emojiButton;
    private EditText et_content;// 内容
    private TextView tv_dec;
    private CheckBox cb_anonymous_borke;// 匿名评价
    private RelativeLayout rlyt_view;
    private RelativeLayout rlyt_pic;
    private ImageView img_pic;
    private RelativeLayout rlyt_status;
    private Dialog_model dialog_GiveUp;

    private EmojiMenu emojiView;

    /**
     * Mode from the intent: 1 new post about an investor, 2 resubmitted rejected post, 3 comment
     * on a post, 4 reply to a comment; -1 if absent, which leaves the Send button doing nothing.
     */
    private int type;

    /**
     * Only the ids the current mode needs are filled by getIntentData; the others stay null and
     * are passed to the request as null.
     */
    private String investor_Id, company_Id, post_id;
    private String beLong_Comment_id;

    /**
     * Held while the picture upload runs, so the upload result (message 101) can finish the
     * matching request.
     */
    private SendDieBaoInfo sendDieBaoInfo;
    private CommentInfo commentInfo;

    /** 是否匿名标识，1：实名，2：匿名 */
    private int identity = 1;

    /**
     * Local path or http URL of the chosen picture; null or empty means no picture, which makes a
     * send text-only.
     */
    private String picPath;

    /**
     * True while the emoji panel replaces the keyboard; the layout listener then skips its
     * keyboard-height check.
     */
    private boolean emojiOpen = false;

    /**
     * Last keyboard height seen by the layout listener (0 means hidden); it also picks the delay
     * in addEmojiView.
     */
    private int heightDifference = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_diebao);
        getHttpHandler();
        // Read before initView and initData because the title text depends on it.
        type = getIntent().getExtras().getInt("type", -1);
        initView();
        initData();
        // Runs after initView because it writes into tv_dec and et_content; a missing "info" extra
        // closes the screen.
        getIntentData();
    }

    private void getIntentData() {
        switch (type) {
        case 3:
            // 评论
            break;
        case 4:
            // 回复
            CommentInfo info = (CommentInfo) getIntent().getSerializableExtra("info");
            if (info == null) {
                finish();
                return;
            }
            // Reply mode: the reply belongs to the comment's post and is linked to that comment
            // through beLong_Comment_id.
            tv_dec.setText(getResources().getString(R.string.reply) + "  " + info.getUser_name());
            post_id = info.getPost_id();
            beLong_Comment_id = info.getComment_id();
            tv_dec.setVisibility(View.VISIBLE);
            return;
        case 1:
            // 新建
            InvestorInfo investorInfo = (InvestorInfo) getIntent().getSerializableExtra("info");
            if (investorInfo == null) {
                finish();
                return;
            }
            // New post: the header names the investor and company, and both ids go into the
            // request.
            tv_dec.setText(String.format(getResources().getString(R.string.evaluation_on), investorInfo.getUsername()
                    + "·" + investorInfo.getCompanyName()));
            investor_Id = investorInfo.getUserId();
            company_Id = investorInfo.getCompanyId();
            tv_dec.setVisibility(View.VISIBLE);
            return;
        case 2:
            // 被打回
            DieBaoInfo refuse_info = (DieBaoInfo) getIntent().getSerializableExtra("info");
            if (refuse_info == null) {
                finish();
            } else {
                // post_id is set even when the prefill is skipped, so a resubmission always
                // targets the rejected post.
                setRefuseDiebaoData(refuse_info);
                post_id = refuse_info.getPostId();
            }
            return;
        default:
            return;
        }

        // 只有类型 3 会走到这里
        DieBaoInfo comment_info = (DieBaoInfo) getIntent().getSerializableExtra("info");
        if (comment_info == null) {
            finish();
        } else {
            tv_dec.setText(String.format(getResources().getString(R.string.comment_on), comment_info
                    .getInvestorName() + "·" + comment_info.getCompanyName()));
            post_id = comment_info.getPostId();
            tv_dec.setVisibility(View.GONE);
        }
    }

    // 被打回的点评的再次提交
    private void setRefuseDiebaoData(DieBaoInfo info) {
        // Prefills only when the rejected post belongs to the logged-in user; otherwise the editor
        // stays empty.
        if (info == null || info.getUserId() == null
                || !info.getUserId().equals(MyApplication.getInstance().getUserConfig().getUserInfo().getUser_id())) {
            return;
        }
        et_content.setText(info.getContent());
        tv_dec.setText(String.format(getResources().getString(R.string.evaluation_on), info.getInvestorName() + "·"
                + info.getCompanyName()));
        // A text-only post has no picture to show.
        if (JsonParser.parserBitmapInfo(info.getAttachment()) != null) {
            setImg_pic(JsonParser.parserBitmapInfo(info.getAttachment()).getUrl());
        }
        tv_dec.setVisibility(View.VISIBLE);
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titleView1);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        cb_anonymous_borke = (CheckBox) findViewById(R.id.cb_anonymous_borke);
        rlyt_view = (RelativeLayout) findViewById(R.id.rlyt_view);
        rlyt_pic = (RelativeLayout) findViewById(R.id.rlyt_pic);
        img_pic = (ImageView) findViewById(R.id.img_pic);
        rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
        emojiButton = (Button) findViewById(R.id.btn_emji);

        cb_anonymous_borke.setOnCheckedChangeListener(this);
        // Touching the text field closes the emoji panel; returning false lets the EditText still
        // handle the touch and show the keyboard.
        et_content.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isFlog = false;

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rlyt_view.removeAllViews();
                    emojiOpen = false;
                    moveUtils(0);
                    break;
                }
                return isFlog;
            }
        });
        // 监听软键盘弹出消失
        rlyt_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!emojiOpen) {
                    Rect r = new Rect();

                    rlyt_view.getWindowVisibleDisplayFrame(r);

                    int screenHeight = rlyt_view.getRootView().getHeight();
                    int height = screenHeight - r.bottom;
                    if (heightDifference != height) {
                        heightDifference = height;
                        if (heightDifference == 0) {
                            moveRlytPic(true);
                        } else {
                            moveRlytPic(false);
                        }
                    }
                }
            }
        });

        // The loading view doubles as the sending overlay; while it is visible the back key is
        // ignored in onKeyDown.
        rlyt_status.addView(new DataLoading(this, 1002));
        rlyt_status.setVisibility(View.GONE);
    }

    private void initData() {
        // Types 3 and 4 get the comment title; every other value, including -1, gets the post
        // title.
        titleView.setTitle(R.drawable.btn_title_left_back, null, getString((type != 4 && type != 3) ? R.string.send_diebao_title
                : R.string.send_comment), R.drawable.btn_senddiebao_right, null);
        titleView.setTitelTextColor(getResources().getColorStateList(R.color.white),
                getResources().getColorStateList(R.color.white), getResources().getColorStateList(R.color.white));
        titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(R.dimen.title_conter_text_size), 0);
        titleView.setOnClickType(2);
        titleView.setOnTitleClickListener(this);
    }

    /** 改变不同view切换 */
    private void moveUtils(int height) {
        ViewGroup.LayoutParams params = rlyt_view.getLayoutParams();
        params.height = height;
        rlyt_view.setLayoutParams(params);
        emjBtnChangImage();
    }

    /** 改变pic 位置 */
    private void moveRlytPic(final boolean isFull) {
        // Posted to the UI thread so the box's measured height is read after layout. With the
        // keyboard or panel up the box is pushed down by 3/5 of its height using integer steps:
        // 250 px gives 250/5*3 = 150, and 251 gives the same 150.
        MyApplication.post2UIDelayed(new Runnable() {

            @Override
            public void run() {
                final int height = rlyt_pic.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlyt_pic.getLayoutParams();
                params.bottomMargin = isFull ? 0 : -height / 5 * 3;
                rlyt_pic.setLayoutParams(params);
            }
        }, 0);

    }

    /**
     * button 点击事件
     * 
     * @param v
     */
    public void onBtnClick(View v) {
        switch (v.getId()) {
        case R.id.et_content:// 点击编辑框
            // Closes the emoji panel before forcing the keyboard, so the two are never shown
            // together.
            if (emojiOpen) {
                rlyt_view.removeAllViews();
                emojiOpen = false;
                moveUtils(0);
            }
            isOpenJianPan(true);
            break;
        case R.id.btn_delete:// 点击删除按钮
            rlyt_pic.setVisibility(View.GONE);
            // Clearing the path makes the next send text-only.
            picPath = "";
            break;
        case R.id.btn_camera:// 打开照相机点击按钮
            // 关闭软键盘
            isOpenJianPan(false);
            if (emojiOpen) {
                rlyt_view.removeAllViews();
                emojiOpen = false;
                moveUtils(0);
            }
            // 进入选图页面
            Intent intent = new Intent(this, PhotoAblumActivity.class);
            intent.putExtra("oneSelect", true);
            // 10001 is the request code matched in onActivityResult; the album is opened for a
            // single pick.
            startActivityForResult(intent, 10001);
            break;
        case R.id.btn_emji:
            // 打开表情
            if (!emojiOpen) {
                emojiOpen = true;
                moveRlytPic(false);

                addEmojiView();
                isOpenJianPan(false);
            } else {
                rlyt_view.removeAllViews();
                emojiOpen = false;
                moveUtils(0);
                isOpenJianPan(true);
            }

            break;
        default:
            break;
        }
    }

    // 表情按钮切换
    private void emjBtnChangImage() {
        emojiButton.setBackgroundResource(emojiOpen ? R.drawable.btn_jianpan : R.drawable.btn_emoji);
    }

    private void isOpenJianPan(Boolean isOpen) {
        // Does nothing until the window has a decor view; hiding uses the text field's window
        // token.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!isOpen) {
                inputmanger.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            } else {
                inputmanger.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    private void addEmojiView() {
        MyApplication.post2UIDelayed(new Runnable() {

            @Override
            public void run() {
                // The panel is created once and re-attached on each open. When the keyboard is
                // showing it waits 200 ms, so the panel is added after the keyboard starts to
                // close. The panel height is 4/6 of the screen width, e.g. 1080 px gives 720.
                if (emojiView == null) {
                    emojiView = new EmojiMenu(SendDieBaoActivity.this);
                }
                LogUtil.e(TAG, "emojiView");
                rlyt_view.removeAllViews();
                rlyt_view.addView(emojiView);
                moveUtils(ScreenUtil.getWidth(SendDieBaoActivity.this) / 6 * 4);
            }

        }, heightDifference == 0 ? 0 : 200);

    }

    /** 表情图片点击事件 */
    public void onImgItemClick(View v) {
        ChatEmoji emoji = (ChatEmoji) v.getTag();
        // Delete key: if the character just before the cursor is "]" and the text from the last
        // "[" up to the cursor is a known expression, the whole "[..]" token is removed; otherwise
        // one character is removed, and nothing happens when the cursor is at 0.
        if (emoji.getId() == R.drawable.face_del_icon) {
            LogUtil.e(TAG, "emoji.getId() == R.drawable.face_del_icon");
            int edittextCursor = et_content.getSelectionStart();
            Editable editable = et_content.getText();
            String tempString = et_content.getText().toString().substring(0, edittextCursor);
            int end = tempString.lastIndexOf("]");
            if (end == edittextCursor - 1) {
                int start = tempString.lastIndexOf("[");
                if (start != -1 && getDeleteEditString(tempString.substring(start, edittextCursor))) {
                    editable.delete(start, edittextCursor);
                } else if (edittextCursor != 0) {
                    editable.delete(edittextCursor - 1, edittextCursor);
                }
            } else if (edittextCursor != 0) {
                editable.delete(edittextCursor - 1, edittextCursor);
            }
        } else {
            // Inserts the expression's text as a span sized to the field's font, then places the
            // cursor after the inserted characters.
            String s = emoji.getCharacter();
            Editable et = et_content.getText();
            int start = et_content.getSelectionStart();
            et.insert(start, getEditString(s, (int) et_content.getTextSize()));
            et_content.setSelection(start + s.length());
        }
    }

    // 添加表情
    private SpannableString getEditString(String content, int size) {
        return FaceConversionUtil.getInstace().getExpressionString(this, content, size);
    }

    private boolean getDeleteEditString(String content) {
        return FaceConversionUtil.getInstace().getDeleteExpressionString(this, content);
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean checked) {
        // Checked means anonymous (2), unchecked means real name (1); the value is sent as a
        // string.
        if (checked) {
            identity = 2;
        } else {
            identity = 1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 10001:
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    if (bundle != null) {
                        // Only the first returned path is used, matching the single-selection
                        // album request.
                        ArrayList<String> pathList = bundle.getStringArrayList("pathList");
                        if (pathList != null && pathList.size() > 0) {
                            String picturePath = pathList.get(0);
                            LogUtil.e(TAG, "picturePath  ----" + picturePath);
                            if (!TextUtils.isEmpty(picturePath)) {
                                setImg_pic(picturePath);
                            }
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    private void setImg_pic(String path) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.net_img_loading)
                .showImageForEmptyUri(R.color.net_img_loading).showImageOnFail(R.color.net_img_loading).cacheInMemory(
                        true).cacheOnDisk(true).considerExifParams(true).build();

        ImageLoader.getInstance().displayImage(path.substring(0, 4).equals("http") ? path : "file://" + path, img_pic,
                options, null);
        rlyt_pic.setVisibility(View.VISIBLE);
        picPath = path;
    }

    @Override
    public void onLeftClick() {
        String content = et_content.getText().toString();
        // Leaves at once when nothing was entered; otherwise asks to confirm the discard.
        if (StringUtils.isBlank(content) && StringUtils.isBlank(picPath)) {
            isOpenJianPan(false);
            finish();
        } else {
            showGiveUpDialog();
        }
    }

    @Override
    public void onRightClick() {
        // Without a network or a logged-in user the tap does nothing and shows nothing.
        if (isNetWork()) {
            UserInfo userInfo = MyApplication.getInstance().getUserConfig().getUserInfo();
            if (userInfo != null) {
                switch (type) {
                case 1:
                case 2:
                    getSendDieBao(userInfo);
                    break;
                case 3:
                case 4:
                    getSendComment(userInfo);
                    break;
                default:
                    break;
                }
            }
        }
    }

    private void getSendDieBao(UserInfo userInfo) {
        SendDieBaoInfo info = new SendDieBaoInfo();
        info.setUser_Id(userInfo.getUser_id());
        info.setCompanyId(company_Id);
        info.setInvestorId(investor_Id);
        // Set for a resubmission (type 2): the server then changes that post instead of adding one.
        info.setPost_Id(post_id);

        String content = et_content.getText().toString();

        // Text is checked first, so fewer than five characters stops the send even when a picture
        // is attached.
        if (content != null && content.length() < charMinNum) {
            ToastUtil.showMessage(this, getString(R.string.send_content_minnum));
        } else {
            String ttachmentType = "text";
            ArrayList<String> mList = new ArrayList<String>();

            if (!StringUtils.isEmpty(picPath)) {
                mList.add(picPath);
                info.setSendPath(mList);
                ttachmentType = "picture";
            } else {
                if (StringUtils.isBlank(content)) {
                    ToastUtil.showMessage(this, getResources().getString(R.string.send_no_content));
                    return;
                }
            }
            // Type is "picture" whenever a picture is set, regardless of the text; the text is
            // still sent with it.
            info.setType(ttachmentType);// 图片|文字
            info.setIdentity(identity + "");// 实名：1 匿名：2
            if (StringUtils.isEmpty(content)) {
                content = null;
            }
            info.setContent(content);

            // 无文件上传
            if (ttachmentType == "text") {
                sendDieBao(info);
            } else {
                sendDieBaoInfo = info;
                sendBorkeFiled(info.getSendPath());
            }
            // The overlay is shown for both routes and hidden again by the reply messages 38, 43
            // or 1022.
            showSendDialog();
        }
    }

    /**
     * Same checks and upload flow as getSendDieBao, but it builds a CommentInfo tied to post_id
     * and, for replies, to beLong_Comment_id.
     */
    private void getSendComment(UserInfo userInfo) {
        CommentInfo info = new CommentInfo();
        info.setUser_id(userInfo.getUser_id());
        info.setPost_id(post_id);
        info.setBeLong_Comment_id(beLong_Comment_id);

        String content = et_content.getText().toString();

        if (content != null && content.length() < charMinNum) {
            ToastUtil.showMessage(this, getString(R.string.send_content_minnum));
        } else {
            String ttachmentType = "text";
            ArrayList<String> mList = new ArrayList<String>();

            if (!StringUtils.isEmpty(picPath)) {
                mList.add(picPath);
                info.setSendPath(mList);
                ttachmentType = "picture";
            } else {
                if (StringUtils.isBlank(content)) {
                    ToastUtil.showMessage(this, getResources().getString(R.string.send_no_content));
                    return;
                }
            }
            info.setType(ttachmentType);// 图片|文字
            info.setIdentity(identity + "");// 实名：1 匿名：2
            if (StringUtils.isEmpty(content)) {
                content = null;
            }
            info.setContent(content);

            // 无文件上传
            if (ttachmentType == "text") {
                sendComment(info);
            } else {
                commentInfo = info;
                sendBorkeFiled(info.getSendPath());
            }
            showSendDialog();
        }
    }

    private void sendDieBao(SendDieBaoInfo info) {
        // 38 is both the request kind and the message code the reply arrives under in getMessage.
        new GetDateThread(handler, 38, info).start();
    }

    private void sendComment(CommentInfo info) {
        new GetDateThread(handler, 43, info).start();
    }

    private void sendBorkeFiled(ArrayList<String> list) {
        // The upload starts from the constructor and reports through handler with message 101
        // (URL) or 1022.
        new BatchUploadControl(list, handler);
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
        switch (msg.what) {
        case 38:// 发送点评返回
            dismissSendDialog();
            HttpResult result = (HttpResult) msg.obj;
            int status = result.getStatus();
            // Status 10000 is the only value treated as success; on any other status the overlay
            // closes but the screen stays open so the user can retry.
            if (status == 10000) {
                ToastUtil.showMessage(this, getString(R.string.submit_success));
                sendDieBaoBack();
            } else {
                ToastUtil.showMessage(this, getString(R.string.submit_failure));
            }
            break;
        case 43:// 发送评论返回
            dismissSendDialog();
            HttpResult result1 = (HttpResult) msg.obj;
            if (result1.getStatus() == 10000) {
                ToastUtil.showMessage(SendDieBaoActivity.this, getString(R.string.send_success));
                // The comment the server returns is passed back to the caller through
                // senCommnetBack.
                CommentInfo commentInfo = (CommentInfo) result1.getResultObject();
                senCommnetBack(commentInfo);
            } else {
                ToastUtil.showMessage(SendDieBaoActivity.this, getString(R.string.send_failure));
            }
            break;
        case 101:// 图片批量上传返回
            String url = (String) msg.obj;
            // The upload result goes to the post or the comment held earlier, chosen by type;
            // types 3 and 4 use commentInfo.
            if (type == 1 || type == 2) {
                sendDieBaoInfo.setAttachment(url);
                sendDieBao(sendDieBaoInfo);
            } else {
                commentInfo.setAttachment(url);
                sendComment(commentInfo);
            }
            break;
        case 1022:// 图片批量上传返回
            // Hides the overlay and logs the message text; no toast is shown and nothing is sent.
            dismissSendDialog();
            LogUtil.e(TAG, (String) msg.obj);
            break;
        default:
            break;
        }
    }

    private void showSendDialog() {
        rlyt_status.setVisibility(View.VISIBLE);
        isOpenJianPan(false);
    }

    private void dismissSendDialog() {
        rlyt_status.setVisibility(View.GONE);
    }

    private void showGiveUpDialog() {
        isOpenJianPan(false);
        // 1006 selects the discard-confirmation variant of the dialog.
        dialog_GiveUp = new Dialog_model(this, 1006);
        dialog_GiveUp.setOnDialogClickListener(this);
        dialog_GiveUp.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rlyt_status.getVisibility() != View.VISIBLE) {
                String content = et_content.getText().toString();
                if (StringUtils.isBlank(content) && StringUtils.isBlank(picPath)) {
                    finish();
                } else {
                    showGiveUpDialog();
                }
            }
        }
        // Only back is consumed; other keys get the default handling. Back does nothing while the
        // send overlay is visible, so a send in progress cannot be left.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDialogClickLeftButton(View v) {

    }

    @Override
    public void onDialogClickRightButton(View v) {
        finish();
    }

    private void senCommnetBack(CommentInfo info) {
        // Hands the new comment back under "info" with RESULT_OK so the caller can show it without
        // reloading.
        Intent intent = new Intent();
        intent.putExtra("info", info);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void sendDieBaoBack() {
        // Posts return no result data, unlike comments.
        finish();
    }

    @Override
    public void onPause() {
        // Closes the emoji panel when leaving so the screen comes back with the panel height at 0.
        if (emojiOpen) {
            rlyt_view.removeAllViews();
            emojiOpen = false;
            moveUtils(0);
        }
        super.onPause();
    }

    public void onClickImg(View v) {
        if (!StringUtils.isEmpty(picPath)) {
            Intent intent = new Intent(this, SpaceImageDetailActivity.class);
            // Sends the image plus the thumbnail's on-screen position and size, and turns off the
            // transition animation.
            intent.putExtra("images", picPath.startsWith("http") ? picPath : "file://" + picPath);

            // 图片位置
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            intent.putExtra("locationY", location[1]);

            intent.putExtra("width", v.getWidth());
            intent.putExtra("height", v.getHeight());

            this.startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }
}
