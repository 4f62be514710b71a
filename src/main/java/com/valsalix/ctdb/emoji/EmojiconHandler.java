/*
 * Maps Unicode code points to drawable resource ids in a static table, and overlays matching code
 * points in a Spannable with EmojiconSpan images. addEmojis first removes every existing
 * EmojiconSpan from the whole text. It then walks the chosen range one code point at a time and
 * looks up each code point above 0xff in the table. A hit gets a span covering exactly that code
 * point's chars. FaceConversionUtil.getEmojiData also reads the same table to build its picker
 * pages.
 */
package com.valsalix.ctdb.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.util.SparseIntArray;

import com.valsalix.ctdb.R;

import org.zyf.utils.LogUtil;

public final class EmojiconHandler {
    /**
     * There are no instances; everything is static.
     */
    private EmojiconHandler() {
    }

    /**
     * Keys are full code points as returned by Character.codePointAt, so supplementary characters
     * are looked up as one key, not as two surrogate chars. SparseIntArray.get returns 0 for a
     * missing key, which callers treat as no emoji. The 80 is only the initial capacity, and the
     * map is public and mutable.
     */
    public static final SparseIntArray sEmojisMap = new SparseIntArray(80);

    static {
        sEmojisMap.put(0x1F603, R.drawable.emoji_1f603);
        sEmojisMap.put(0x1F60D, R.drawable.emoji_1f60d);
        sEmojisMap.put(0x1F612, R.drawable.emoji_1f612);
        sEmojisMap.put(0x1F633, R.drawable.emoji_1f633);
        sEmojisMap.put(0x1F601, R.drawable.emoji_1f601);
        sEmojisMap.put(0x1F618, R.drawable.emoji_1f618);
        sEmojisMap.put(0x1F609, R.drawable.emoji_1f609);
        sEmojisMap.put(0x1F620, R.drawable.emoji_1f620);
        sEmojisMap.put(0x1F61E, R.drawable.emoji_1f61e);
        sEmojisMap.put(0x1F625, R.drawable.emoji_1f625);
        sEmojisMap.put(0x1F62D, R.drawable.emoji_1f62d);
        sEmojisMap.put(0x1F61D, R.drawable.emoji_1f61d);
        sEmojisMap.put(0x1F621, R.drawable.emoji_1f621);
        sEmojisMap.put(0x1F623, R.drawable.emoji_1f623);
        sEmojisMap.put(0x1F614, R.drawable.emoji_1f614);
        sEmojisMap.put(0x1F604, R.drawable.emoji_1f604);
        sEmojisMap.put(0x1F637, R.drawable.emoji_1f637);
        sEmojisMap.put(0x1F61A, R.drawable.emoji_1f61a);
        sEmojisMap.put(0x1F613, R.drawable.emoji_1f613);
        sEmojisMap.put(0x1F602, R.drawable.emoji_1f602);
        sEmojisMap.put(0x1F60A, R.drawable.emoji_1f60a);
        sEmojisMap.put(0x1F622, R.drawable.emoji_1f622);
        sEmojisMap.put(0x1F61C, R.drawable.emoji_1f61c);
        sEmojisMap.put(0x1F628, R.drawable.emoji_1f628);
        sEmojisMap.put(0x1F630, R.drawable.emoji_1f630);
        sEmojisMap.put(0x1F632, R.drawable.emoji_1f632);
        sEmojisMap.put(0x1F60F, R.drawable.emoji_1f60f);
        sEmojisMap.put(0x1F631, R.drawable.emoji_1f631);
        sEmojisMap.put(0x1F62A, R.drawable.emoji_1f62a);
        sEmojisMap.put(0x1F616, R.drawable.emoji_1f616);
        sEmojisMap.put(0x1F60C, R.drawable.emoji_1f60c);
        sEmojisMap.put(0x1F47F, R.drawable.emoji_1f47f);
        sEmojisMap.put(0x1F47B, R.drawable.emoji_1f47b);
        sEmojisMap.put(0x1F385, R.drawable.emoji_1f385);
        sEmojisMap.put(0x1F467, R.drawable.emoji_1f467);
        sEmojisMap.put(0x1F466, R.drawable.emoji_1f466);
        sEmojisMap.put(0x1F469, R.drawable.emoji_1f469);
        sEmojisMap.put(0x1F468, R.drawable.emoji_1f468);
        sEmojisMap.put(0x1F436, R.drawable.emoji_1f436);
        sEmojisMap.put(0x1F431, R.drawable.emoji_1f431);
        sEmojisMap.put(0x1F44D, R.drawable.emoji_1f44d);
        sEmojisMap.put(0x1F44E, R.drawable.emoji_1f44e);
        sEmojisMap.put(0x1F44A, R.drawable.emoji_1f44a);
        sEmojisMap.put(0x270A, R.drawable.emoji_270a);
        sEmojisMap.put(0x270C, R.drawable.emoji_270c);
        sEmojisMap.put(0x1F4AA, R.drawable.emoji_1f4aa);
        sEmojisMap.put(0x1F44F, R.drawable.emoji_1f44f);
        sEmojisMap.put(0x1F448, R.drawable.emoji_1f448);
        sEmojisMap.put(0x1F446, R.drawable.emoji_1f446);
        sEmojisMap.put(0x1F449, R.drawable.emoji_1f449);
        sEmojisMap.put(0x1F447, R.drawable.emoji_1f447);
        sEmojisMap.put(0x1F44C, R.drawable.emoji_1f44c);
        sEmojisMap.put(0x2764, R.drawable.emoji_2764);
        sEmojisMap.put(0x1F494, R.drawable.emoji_1f494);
        sEmojisMap.put(0x1F64F, R.drawable.emoji_1f64f);
        sEmojisMap.put(0x2600, R.drawable.emoji_2600);
        sEmojisMap.put(0x1F319, R.drawable.emoji_1f319);
        sEmojisMap.put(0x1F31F, R.drawable.emoji_1f31f);
        sEmojisMap.put(0x26A1, R.drawable.emoji_26a1);
        sEmojisMap.put(0x2601, R.drawable.emoji_2601);
        sEmojisMap.put(0x2614, R.drawable.emoji_2614);
        sEmojisMap.put(0x1F341, R.drawable.emoji_1f341);
        sEmojisMap.put(0x1F33B, R.drawable.emoji_1f33b);
        sEmojisMap.put(0x1F343, R.drawable.emoji_1f343);
        sEmojisMap.put(0x1F457, R.drawable.emoji_1f457);
        sEmojisMap.put(0x1F380, R.drawable.emoji_1f380);
        sEmojisMap.put(0x1F444, R.drawable.emoji_1f444);
        sEmojisMap.put(0x1F339, R.drawable.emoji_1f339);
        sEmojisMap.put(0x2615, R.drawable.emoji_2615);
        sEmojisMap.put(0x1F382, R.drawable.emoji_1f382);
        sEmojisMap.put(0x1F559, R.drawable.emoji_1f559);
        sEmojisMap.put(0x1F37A, R.drawable.emoji_1f37a);
        sEmojisMap.put(0x1F50D, R.drawable.emoji_1f50d);
        sEmojisMap.put(0x1F4F1, R.drawable.emoji_1f4f1);
        sEmojisMap.put(0x1F3E0, R.drawable.emoji_1f3e0);
        sEmojisMap.put(0x1F697, R.drawable.emoji_1f697);
        sEmojisMap.put(0x1F381, R.drawable.emoji_1f381);
        sEmojisMap.put(0x26BD, R.drawable.emoji_26bd);
        sEmojisMap.put(0x1F4A3, R.drawable.emoji_1f4a3);
        sEmojisMap.put(0x1F48E, R.drawable.emoji_1f48e);
    }

    /**
     * Returns 0 when the code point has no entry; addEmojis relies on 0 to mean that no span
     * should be set.
     */
    private static int getEmojiResource(Context context, int unicode) {
        return sEmojisMap.get(unicode);
    }

    /**
     * 根据文本构造Spannable内容
     *
     * @param context   上下文
     * @param text      需要替换文本
     * @param emojiSize 图片的大小
     * @param textSize  字体大小
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize) {
        // Index 0 with length -1 makes the full overload process the whole text, and false keeps
        // the table images in use.
        addEmojis(context, text, emojiSize, textSize, 0, -1, false);
    }

    /**
     * 根据文本构造Spannable内容
     *
     * @param context          上下文
     * @param text             需要替换文本
     * @param emojiSize        图片的大小
     * @param textSize         字体大小
     * @param index            开始位置
     * @param length           替换的长度
     * @param useSystemDefault 是否使用系统默认的表情符号
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize,
                                 int textSize, int index, int length, boolean useSystemDefault) {

        // Returning here also skips the span removal below, so any EmojiconSpans already on the
        // text stay in place.
        if (useSystemDefault) {
            return;
        }
        LogUtil.e("emoji---", "useSystemDefault" + useSystemDefault);

        int textLength = text.length();
        int textLengthToProcessMax = textLength - index;
        // textLengthToProcess is an end position, not a length. With textLength 10 and index 2,
        // the available length is 8: a length of -1 or of 8 or more gives end 10, and a length of
        // 3 gives end 5. An index at or past textLength makes the loop run zero times, but the
        // spans have still been removed.
        int textLengthToProcess = (length < 0 || length >= textLengthToProcessMax) ? textLength : (length + index);

        // remove spans throughout all text
        EmojiconSpan[] oldSpans = text.getSpans(0, textLength, EmojiconSpan.class);
        // Old spans are removed across the whole text, not just inside [index, end), so a partial
        // update also drops images outside the range.
        for (int i = 0; i < oldSpans.length; i++) {
            text.removeSpan(oldSpans[i]);
        }

        int skip;
        // skip is the char count of the current code point, so the loop steps over a whole
        // surrogate pair. For "a" followed by a two-char code point, i=0 reads 'a' and skip is 1;
        // i=1 reads the pair and skip is 2, so the next step starts at 3.
        for (int i = index; i < textLengthToProcess; i += skip) {
            skip = 0;
            int emoji = 0;
            int unicode = Character.codePointAt(text, i);
            skip = Character.charCount(unicode);

            // Code points at or below 0xff are never looked up, so the table cannot match
            // characters in that range.
            if (unicode > 0xff) {
                emoji = getEmojiResource(context, unicode);
            }

            if (emoji == 0 && i + skip < textLengthToProcess) {
                int followingUnicode = Character.codePointAt(text, i + skip);
                if (followingUnicode != 0x20E3) {
                    LogUtil.e("SDSD --", "00002");
                }
            }
            // 如果有相应的表情就替换
            if (emoji > 0) {
                // The span covers i to i+skip, the chars of one code point. With
                // EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not drawn as part of the
                // image.
                text.setSpan(new EmojiconSpan(context, emoji,
                                emojiSize, textSize), i, i + skip,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
