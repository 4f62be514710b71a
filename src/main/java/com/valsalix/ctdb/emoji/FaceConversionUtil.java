/*
 * Holds several emoji packs, chosen by the type codes 1 to 4, in one lazily created shared
 * instance, and turns bracketed tokens in text into image spans. getFileData parses lines from
 * FileUtils.getEmojiFile into a per-type key-to-drawable-name map, which is also merged into the
 * combined emojiMap. It then stores a flat ChatEmoji list and its pages. getEmojiData builds the
 * list and pages from EmojiconHandler.sEmojisMap instead. The private get/set helpers choose their
 * collection from the mutable type field, which both loaders assign first. Text lookups use only
 * the combined map and resolve drawables by name at run time.
 */
package com.valsalix.ctdb.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseIntArray;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.view.VerticalImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zyf.utils.FileUtils;
import org.zyf.utils.LogUtil;

/**
 * 表情util
 */
public class FaceConversionUtil {
    /**
     * 默认的表情文件
     */
    public static final int TYPE_EMOJI_DEFAULT = 1;

    /**
     * 表情2
     */
    public static final int TYPE_EMOJI_DEFAULT2 = 2;

    /**
     * 表情3
     */
    public static final int TYPE_EMOJI_DEFAULT3 = 3;

    /**
     * 豹子表情
     */
    public static final int TYPE_EMOJI_LEOPARD = 4;

    /**
     * 当前类型
     */
    private int type = TYPE_EMOJI_DEFAULT;
    /**
     * 单页显示多少
     */
    private int pageSize = 9;
    /**
     * 保存于内存中的表情HashMap
     */
    private HashMap<String, String> emojiMap = new HashMap<String, String>();

    /*************** 默认表情包 ***************/
    private HashMap<String, String> emojiMapDefault = new HashMap<String, String>();
    /**
     * 保存于内存中的表情列表
     */
    private List<ChatEmoji> emojisDefault = new ArrayList<ChatEmoji>();

    /**
     * 分组表情集合
     */
    public List<List<ChatEmoji>> emojiListsDefault = new ArrayList<List<ChatEmoji>>();

    /*************** 表情包2 ***************/
    private HashMap<String, String> emojiMap2 = new HashMap<String, String>();
    /**
     * 保存于内存中的表情列表
     */
    private List<ChatEmoji> emojis2 = new ArrayList<ChatEmoji>();

    /**
     * 分组表情集合
     */
    public List<List<ChatEmoji>> emojiLists2 = new ArrayList<List<ChatEmoji>>();

    /*************** 表情包3 ***************/
    private HashMap<String, String> emojiMap3 = new HashMap<String, String>();
    /**
     * 保存于内存中的表情列表
     */
    private List<ChatEmoji> emojis3 = new ArrayList<ChatEmoji>();

    /**
     * 分组表情集合
     */
    public List<List<ChatEmoji>> emojiLists3 = new ArrayList<List<ChatEmoji>>();

    /*************** 豹子表情包 ***************/
    private HashMap<String, String> emojiMapLeopard = new HashMap<String, String>();
    /**
     * 保存于内存中的表情列表
     */
    private List<ChatEmoji> emojisLeopard = new ArrayList<ChatEmoji>();

    /**
     * 分组表情集合
     */
    public List<List<ChatEmoji>> emojiListsLeopard = new ArrayList<List<ChatEmoji>>();

    /**
     * Private, so getInstace is the only way to obtain an instance.
     */
    private FaceConversionUtil() {

    }

    private static FaceConversionUtil mFaceConversionUtil;

    /**
     * The first call creates the instance and later calls return that same object, so type,
     * pageSize and every loaded pack are shared by all callers.
     */
    public static FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * @param context  上下文
     * @param str      需要格式化的字符串
     * @param textSize 表情图片的大小
     * @return SpannableString
     * @Description: 格式化字符串中的表情
     */
    public SpannableString getExpressionString(Context context, String str, int textSize) {
        SpannableString spannableString = new SpannableString(str);
        // Matches '[' then one or more characters other than ']' then ']', so "hi[a]" yields
        // "[a]". A stray '[' joins the token: "[[a]" matches as a whole. The case flag changes
        // nothing for bracket characters, and the map lookup that follows is case-sensitive.
        String zhengze = "\\[[^\\]]+\\]";
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        try {
            // Exceptions are only logged, so the caller still gets the string with whatever spans
            // were set before the failure.
            dealExpression(context, spannableString, sinaPatten, 0, textSize);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * 删除处理
     */
    public boolean getDeleteExpressionString(Context context, String str) {
        // Returns true only when the bracketed token that ends the string is a known emoji with a
        // drawable. "x[a]" and "[b][a]" give true; "[a]x" gives false.
        SpannableString spannableString = new SpannableString(str);
        String zhengze = "\\[[^\\]]+\\]";
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        try {
            Matcher matcher = sinaPatten.matcher(spannableString);
            while (matcher.find()) {
                String key = matcher.group();
                if (matcher.end() < spannableString.length()) {
                    continue;
                }
                // Lookups use the combined emojiMap, so a token from any loaded pack counts, not
                // only from the current type.
                String imgUrl = emojiMap.get(key);
                if (TextUtils.isEmpty(imgUrl)) {
                    return false;
                }
                // getIdentifier returns 0 when no drawable has that name, so a key whose file line
                // named a missing resource gives false.
                int resId = context.getResources().getIdentifier(imgUrl, "drawable", context.getPackageName());
                if (resId == 0) {
                    return false;
                }

                int end = matcher.start() + key.length();
                return end >= spannableString.length();
            }
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return false;
    }

    /**
     * 向输入框里添加表情
     *
     * @param context
     * @param imgId
     * @param spannableString
     * @return
     */
    public SpannableString addFace(Context context, int imgId, String spannableString) {
        // Null or empty input returns null, not an empty SpannableString.
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                imgId);
        // The image is scaled to a fixed 35 by 35 pixels whatever the text size. The single
        // ImageSpan covers the whole given string, so the string shows as one image.
        bitmap = Bitmap.createScaledBitmap(bitmap, 35, 35, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spannable = new SpannableString(spannableString);
        spannable.setSpan(imageSpan, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * @param context         上下文
     * @param spannableString
     * @param patten          正则表达式
     * @param start           开始查找的位置
     * @Description: 对spanableString进行正则判断，如果符合要求，则以表情图片代替
     */
    private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start, int size) throws Exception {
        // Spans the first usable token at or after start, then recurses from that token's end, so
        // each recognised token gets one span and unrecognised ones stay as text. For "[a]hi[b]"
        // with both keys known, the first call spans 0..3 and recurses with start 3. That call
        // skips [a] at 0 and spans 5..8, and because 8 equals the length it stops. Each level
        // makes a new Matcher over the whole string, which is why earlier matches are skipped by
        // start. Depth grows by one per recognised token.
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            // Tokens missing from emojiMap, or naming no drawable, are skipped and the scan moves
            // to the next match.
            String imgUrl = emojiMap.get(key);
            if (TextUtils.isEmpty(imgUrl)) {
                continue;
            }
            int resId = context.getResources().getIdentifier(imgUrl, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // Scaling to size by size makes every image square, whatever the source bitmap's
            // aspect ratio.
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);// 可以控制表情的大小
            VerticalImageSpan imageSpan = new VerticalImageSpan(context, bitmap);

            // end equals matcher.end(). The span is exclusive at both edges, so text typed right
            // before or after the token is not drawn as part of the image.
            int end = matcher.start() + key.length();
            spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (end < spannableString.length()) {
                // 如果整个字符串还未验证完，则继续。。
                dealExpression(context, spannableString, patten, end, size);
            }

            // The recursive call has already handled everything after end, so this level stops
            // after its one replacement instead of revisiting those matches.
            break;
        }
    }

    /**
     * 解析表情文件
     *
     * @param context
     * @param size
     */
    public void getFileData(Context context, int type, int size) {
        // type and pageSize are set before parsing because setEmojiMap, setemojis, getData and
        // setEmojiList read them to choose the collection and the page size.
        this.type = type;
        pageSize = size;
        List<String> fileEmojis = FileUtils.getEmojiFile(context, type); // 获取表情数据
        ParseData(fileEmojis, context);
    }

    /**
     * 显示转换后的表情
     *
     * @param data
     */
    private void ParseData(List<String> data, Context context) {
        // A null list leaves every collection unchanged.
        if (data == null) {
            return;
        }
        LogUtil.e("FaceConversionUtil", "表情数data===" + data.size());
        String[] faceStrings;
        ChatEmoji emojEentry;
        try {
            /***********************************   表情  start ***********************************/
            HashMap<String, String> emojiMap = new HashMap<>();
            List<ChatEmoji> emojis = new ArrayList<>();
            List<List<ChatEmoji>> emojiLists = new ArrayList<>();

            for (String str : data) {
                faceStrings = str.split(",");
                String facename = faceStrings[0].substring(0, faceStrings[0].lastIndexOf("."));
                emojiMap.put(faceStrings[1], facename);
                setEmojiMap(emojiMap);
                // Only names that resolve to a drawable become ChatEmoji items, so the pages hold
                // no entries for missing resources.
                int resID = context.getResources().getIdentifier(facename, "drawable", context.getPackageName());
                if (resID != 0) {
                    emojEentry = new ChatEmoji();
                    emojEentry.setId(resID);
                    emojEentry.setCharacter(faceStrings[1]);
                    emojEentry.setFaceName(facename);
                    emojis.add(emojEentry);
                }
            }
            // The list is stored before paging because getData reads it back through getEmojis.
            setemojis(emojis);
            // Integer division plus 0.1 for a remainder, then ceil, rounds the page count up. With
            // pageSize 20, 81 items give 4 + 0.1, which ceils to 5, and 80 items give exactly 4. A
            // pageSize of 0 throws ArithmeticException here; the catch swallows it after the list
            // has been stored but before any pages are.
            int pageCount = (int) Math.ceil(emojis.size() / pageSize + (emojis.size() % pageSize == 0 ? 0.0 : 0.1));
            LogUtil.e("FaceConversionUtil", "pageCount===" + pageCount);
            for (int i = 0; i < pageCount; i++) {
                List<ChatEmoji> list = getData(i);
                emojiLists.add(list);
            }
            setEmojiList(emojiLists);
            /*************************************  表情  end **********************************/
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only switches which per-type collections the helpers use; nothing is loaded or cleared.
     */
    public void setEmojiType(int type) {
        this.type = type;
    }

    /**
     * Builds the current pack from EmojiconHandler's code-point table instead of a file. It leaves
     * emojiMap and the per-type maps untouched.
     */
    public void getEmojiData(Context context, int type, int size) {
        this.type = type;
        pageSize = size;
        SparseIntArray emojiDefaultMap = EmojiconHandler.sEmojisMap;
        LogUtil.e("FaceConversionUtil", "表情数data===" + emojiDefaultMap.size());
        ChatEmoji emojEentry;
        try {
            /***********************************   表情  start ***********************************/
            List<ChatEmoji> emojis = new ArrayList<>();
            List<List<ChatEmoji>> emojiLists = new ArrayList<>();

            // SparseIntArray keeps its keys sorted, so items come out in ascending code-point
            // order, not in the order of the put calls.
            for (int i = 0; i < emojiDefaultMap.size(); i++) {
                int codePoint = emojiDefaultMap.keyAt(i);
                int drawable = emojiDefaultMap.get(codePoint);
                if (drawable != 0) {
                    emojEentry = new ChatEmoji();
                    emojEentry.setId(drawable);
                    String character = "";
                    // Code points up to 0xFFFF fit in one char, while larger ones such as 0x1F603
                    // need the surrogate pair from toChars. The resulting text serves as both
                    // character and face name.
                    if (Character.charCount(codePoint) == 1) {
                        character = String.valueOf((char) codePoint);
                    } else {
                        character = new String(Character.toChars(codePoint));
                    }
                    emojEentry.setCharacter(character);
                    emojEentry.setFaceName(character);
                    emojis.add(emojEentry);
                }
            }
            // As in ParseData, the list is stored before getData pages it through getEmojis.
            setemojis(emojis);
            int pageCount = (int) Math.ceil(emojis.size() / pageSize + (emojis.size() % pageSize == 0 ? 0.0 : 0.1));
            LogUtil.e("FaceConversionUtil", "pageCount===" + pageCount);
            for (int i = 0; i < pageCount; i++) {
                List<ChatEmoji> list = getData(i);
                emojiLists.add(list);
            }
            setEmojiList(emojiLists);
            /*************************************  表情  end **********************************/
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某一页的表情，末尾补齐并放置删除按钮
     *
     * @param pager
     * @return
     */
    private List<ChatEmoji> getData(int pager) {
        // Every page returned has pageSize + 1 entries: up to pageSize emojis, blank ChatEmoji
        // fillers, and the delete icon in the last slot. With pageSize 20 and 81 stored emojis,
        // page 4 holds item 80, nineteen blanks and the delete entry. A full page gets only the
        // delete entry appended.
        int start = pager * pageSize;
        int end = start + pageSize;
        List<ChatEmoji> emojis = getEmojis();
        // Only end is clamped for the last page; start is not, so pager must be below the page
        // count of the stored list or subList throws.
        if (end > emojis.size()) {
            end = emojis.size();
        }
        List<ChatEmoji> list = new ArrayList<>();
        list.addAll(emojis.subList(start, end));
        if (list.size() < pageSize + 1) {
            int temp = list.size();
            for (int i = temp; i < pageSize + 1; i++) { // 补齐个数
                ChatEmoji object = new ChatEmoji();
                if (i == pageSize) {
                    object.setId(R.drawable.face_del_icon);
                }
                list.add(object);
            }
            return list;
        }
        return list;
    }

    /**
     * 获取当前类型的表情map
     *
     * @return
     */
    private HashMap<String, String> getEmojiMap() {
        HashMap<String, String> emojis = new HashMap<String, String>();
            LogUtil.e("face", "type ---" + type);
        // Returns the stored map itself for the current type, and falls back to the default pack
        // for any unrecognised code.
        switch (type) {
            case TYPE_EMOJI_DEFAULT:
                emojis = emojiMapDefault;
                break;
            case TYPE_EMOJI_DEFAULT2:
                emojis = emojiMap2;
                break;
            case TYPE_EMOJI_DEFAULT3:
                emojis = emojiMap3;
                break;
            case TYPE_EMOJI_LEOPARD:
                emojis = emojiMapLeopard;
                break;
            default:
                emojis = emojiMapDefault;
                break;
        }
        return emojis;
    }

    /**
     * Replaces the per-type map, then merges it into the combined emojiMap. A key already present
     * from another pack takes this pack's name, and keys are never removed from the combined map.
     */
    private void setEmojiMap(HashMap<String, String> hashMap) {
        switch (type) {
            case TYPE_EMOJI_DEFAULT:
                emojiMapDefault = hashMap;
                break;
            case TYPE_EMOJI_DEFAULT2:
                emojiMap2 = hashMap;
                break;
            case TYPE_EMOJI_DEFAULT3:
                emojiMap3 = hashMap;
                break;
            case TYPE_EMOJI_LEOPARD:
                emojiMapLeopard = hashMap;
                break;
            default:
                emojiMapDefault = hashMap;
                break;
        }
        this.emojiMap.putAll(hashMap);
    }

    /**
     * 获取表情list
     *
     * @return
     */
    private List<ChatEmoji> getEmojis() {
        // Returns a new list holding the current pack's items, so callers can change the list
        // without affecting storage; the ChatEmoji objects themselves are shared.
        List<ChatEmoji> emojis = new ArrayList<>();
        switch (type) {
            case TYPE_EMOJI_DEFAULT:
                emojis.addAll(emojisDefault);
                break;
            case TYPE_EMOJI_DEFAULT2:
                emojis.addAll(emojis2);
                break;
            case TYPE_EMOJI_DEFAULT3:
                emojis.addAll(emojis3);
                break;
            case TYPE_EMOJI_LEOPARD:
                emojis.addAll(emojisLeopard);
                break;
            default:
                emojis.addAll(emojisDefault);
                break;
        }
        return emojis;
    }

    /**
     * Appends rather than replaces, so each call adds to what the pack already holds. Null is
     * ignored, and unknown type codes go to the default pack.
     */
    private void setemojis(List<ChatEmoji> emojis) {
        if (emojis != null) {
            switch (type) {
                case TYPE_EMOJI_DEFAULT:
                    emojisDefault.addAll(emojis);
                    break;
                case TYPE_EMOJI_DEFAULT2:
                    emojis2.addAll(emojis);
                    break;
                case TYPE_EMOJI_DEFAULT3:
                    emojis3.addAll(emojis);
                    break;
                case TYPE_EMOJI_LEOPARD:
                    emojisLeopard.addAll(emojis);
                    break;
                default:
                    emojisDefault.addAll(emojis);
                    break;
            }
        }
    }


    /**
     * 获取类别的表情 分组listEmojiLists
     *
     * @return
     */
    private List<List<ChatEmoji>> getEmojiLists() {
        // Like getEmojis, this builds a fresh outer list for the current type from the stored
        // pages.
        List<List<ChatEmoji>> emojis = new ArrayList<>();
        switch (type) {
            case TYPE_EMOJI_DEFAULT:
                emojis.addAll(emojiListsDefault);
                break;
            case TYPE_EMOJI_DEFAULT2:
                emojis.addAll(emojiLists2);
                break;
            case TYPE_EMOJI_DEFAULT3:
                emojis.addAll(emojiLists3);
                break;
            case TYPE_EMOJI_LEOPARD:
                emojis.addAll(emojiListsLeopard);
                break;
            default:
                emojis.addAll(emojiListsDefault);
                break;
        }
        return emojis;
    }

    /**
     * Appends pages to the current type's page list; null is ignored and unknown codes go to the
     * default pack.
     */
    private void setEmojiList(List<List<ChatEmoji>> emojis) {
        if (emojis != null) {
            switch (type) {
                case TYPE_EMOJI_DEFAULT:
                    emojiListsDefault.addAll(emojis);
                    break;
                case TYPE_EMOJI_DEFAULT2:
                    emojiLists2.addAll(emojis);
                    break;
                case TYPE_EMOJI_DEFAULT3:
                    emojiLists3.addAll(emojis);
                    break;
                case TYPE_EMOJI_LEOPARD:
                    emojiListsLeopard.addAll(emojis);
                    break;
                default:
                    emojiListsDefault.addAll(emojis);
                    break;
            }
        }
    }

    /**
     * 获取类别的表情 分组listEmojiLists
     *
     * @return
     */
    public List<List<ChatEmoji>> getEmojiLists(int type) {
        // Unlike the private overload, this chooses by its argument rather than by the type field
        // and returns the stored list itself, so changes made by callers alter the shared state.
        // Unknown codes give the default pack.
        return ((type == TYPE_EMOJI_DEFAULT) ? emojiListsDefault :
                (type == TYPE_EMOJI_DEFAULT2) ? emojiLists2 :
                        (type == TYPE_EMOJI_DEFAULT3) ? emojiLists3 :
                                (type == TYPE_EMOJI_LEOPARD) ? emojiListsLeopard :
                                        emojiListsDefault
        );
    }
}
