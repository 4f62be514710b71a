/*
 * Builds an emoji picker container that inflates R.layout.view_emoij, adds it as its only direct
 * child, and shows one emoji panel at a time inside that layout's rlyt_contains area. Each
 * add*View method clears the container, creates its panel on first use and caches it in a field,
 * then re-attaches it. Three of these methods also set the type on the shared FaceConversionUtil
 * instance, so later FaceConversionUtil calls that read its type work on that panel's pack. On
 * construction the default panel is shown.
 */
package com.valsalix.ctdb.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valsalix.ctdb.R;

public class EmojiMenu extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {
    private RelativeLayout rlyt_contains;
    private EmojiDefaultView emojiDefaultView;
    private EmojiDefault2View emojiDefault2View;
    private EmojiDefault3View emojiDefault3View;
    private EmojiLeopardView emojiLeopardView;
    private int emj_h = 120;
    private Context context;

    /**
     * Each constructor stores the context before calling init(), because init() inflates the
     * layout and builds the panel from this field and would receive null otherwise.
     */
    public EmojiMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public EmojiMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EmojiMenu(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with a null root means the layout_* attributes of the XML root are not
        // applied; addView below gives the view this RelativeLayout's default layout params
        // instead.
        View mView = LayoutInflater.from(context).inflate(R.layout.view_emoij, null);
        rlyt_contains = (RelativeLayout) mView.findViewById(R.id.rlyt_contains);
        addView(mView);
        // The default panel is created here directly, so the null check in addEmojiDefaultView
        // only matters if this field is cleared later.
        emojiDefaultView = new EmojiDefaultView(context);
        addEmojiDefaultView();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    private void addEmojiDefaultView() {
        // Removing all children first keeps exactly one panel in rlyt_contains; a cached panel is
        // re-added as the same object, so its state is kept across switches.
        rlyt_contains.removeAllViews();
        if (emojiDefaultView == null)
            emojiDefaultView = new EmojiDefaultView(context);
        rlyt_contains.addView(emojiDefaultView);
        // Because FaceConversionUtil is a single shared instance, this switches the type for every
        // later caller, not only for this menu.
        FaceConversionUtil.getInstace().setEmojiType(FaceConversionUtil.TYPE_EMOJI_DEFAULT);
    }

    private void addEmojiDefault2View() {
        rlyt_contains.removeAllViews();
        if (emojiDefault2View == null)
            emojiDefault2View = new EmojiDefault2View(context);
        rlyt_contains.addView(emojiDefault2View);
        FaceConversionUtil.getInstace().setEmojiType(FaceConversionUtil.TYPE_EMOJI_DEFAULT2);
    }

    private void addEmojiDefault3View() {
        rlyt_contains.removeAllViews();
        if (emojiDefault3View == null)
            emojiDefault3View = new EmojiDefault3View(context);
        rlyt_contains.addView(emojiDefault3View);
        FaceConversionUtil.getInstace().setEmojiType(FaceConversionUtil.TYPE_EMOJI_DEFAULT3);
    }

    private void addEmojiLeopardView() {
        rlyt_contains.removeAllViews();
        if (emojiLeopardView == null)
            emojiLeopardView = new EmojiLeopardView(context);
        rlyt_contains.addView(emojiLeopardView);
    }
}
