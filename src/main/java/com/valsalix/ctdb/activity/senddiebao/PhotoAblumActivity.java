/*
 * Lists the device's JPEG and PNG images in a grid and returns either one picked path or one
 * freshly taken photo to the caller. getPic queries the MediaStore on a worker thread and fills
 * mGruopMap with one map per image plus a trailing placeholder. It then posts to mHandler, which
 * builds a PicAdapter on the main thread. PicAdapter reads the list back to front, so the
 * placeholder becomes the camera cell at position 0. A tap on an image, or a successful camera
 * capture, puts the path into a "pathList" bundle with RESULT_OK and finishes. finish releases the
 * image loader and nulls the list and handler, which stops any late work from touching them.
 */
package com.valsalix.ctdb.activity.senddiebao;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.photoablum.MyImageView;
import com.photoablum.NativeImageLoader;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zyf.utils.FileUtils;
import org.zyf.utils.LogUtil;
import org.zyf.utils.PictureUtils;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.TimeUtils;
import org.zyf.utils.ToastUtil;

/**
 * 页面：上传图片
 *
 */
public class PhotoAblumActivity extends BaseActivity implements
        TitleView.OnTitleClickListener, AdapterView.OnItemClickListener
{
    private TitleView titleView;// 自定义标题
    private GridView mGridView;// 图片列表展示容器
    private PicAdapter pAdapter;
    private List<Map<String, Object>> mGruopMap = new ArrayList<Map<String, Object>>();
    private ArrayList<String> pathList = new ArrayList<String>();// 拍照上传列表
    private int num;// 图片个数
    private static final int PIC_MAXNUM = 9;// 可以上传的最大图片个数
    private boolean isOnlyOneSelect = false; // 是否单选
    private Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        // Free slots left from the maximum of 9; for example, an extra "num" of 3 gives 6, and a
        // missing extra gives 9.
        num = PIC_MAXNUM - getIntent().getIntExtra("num", 0);
        isOnlyOneSelect = getIntent().getBooleanExtra("oneSelect", false);
        initView();
        initData();
    }

    private void initView()
    {
        titleView = (TitleView) findViewById(R.id.titleView1);
        mGridView = (GridView) findViewById(R.id.gridView1);
        mGridView.setOnItemClickListener(this);
    }

    private void initData()
    {
        titleView.setOnClickType(2);
        titleView.setTitle(R.drawable.btn_title_left_back, null,
                getString(R.string.album), -1, null);

        titleView.setTitelTextColor(null, getResources().getColorStateList(
                R.color.white), getResources().getColorStateList(R.color.white));
        titleView.setTitelTextSize(0, getResources().getDimensionPixelOffset(
                R.dimen.title_conter_text_size), getResources()
                .getDimensionPixelSize(R.dimen.title_right_text_size));
        titleView.setOnTitleClickListener(this);
        // The content query runs off the main thread, and its result reaches the UI only through
        // mHandler.
        MyApplication.post2WorkRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtil.d(TAG, "图片");
                getPic();
            }
        });

    }

    /**
     * Created while the activity is constructed, so messages are handled on that thread's looper.
     * Every message builds a fresh adapter from whatever mGruopMap holds at that moment.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The adapter copies the entries into its own list, so later edits to mGruopMap only
            // show up after another message builds a new adapter.
            pAdapter = new PicAdapter(PhotoAblumActivity.this, mGruopMap, mGridView);
            mGridView.setAdapter(pAdapter);
            super.handleMessage(msg);
        }
    };

    /**
     * 获取图片
     */
    private void getPic()
    {
        // Each map in mGruopMap holds "Path" (String) and "Selected" (Boolean). Add them in this
        // order: the query rows, then a placeholder entry, which the reversed grid shows first as
        // the camera cell.
        List<Map<String, Object>> group = mGruopMap;
        // finish sets mGruopMap to null, so a worker that starts after the activity has closed
        // returns here without querying.
        if (group == null)
        {
            return;
        }
        // Sorting by DATE_MODIFIED ascending puts the oldest image first in the list; the reversed
        // grid then shows the newest image right after the camera cell.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = PhotoAblumActivity.this.getContentResolver();
        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpeg", "image/png" },
                MediaStore.Images.Media.DATE_MODIFIED);

        while (mCursor.moveToNext())
        {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Path", path);
            map.put("Selected", false);
            group.add(map);
        }
        mCursor.close();
        // The placeholder's path is never loaded, because getView draws the camera icon for
        // position 0 instead.
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("Path", "frist");
        map1.put("Selected", false);
        group.add(map1);
        // Copied to a local first because finish may null the field meanwhile; in that case no
        // message is sent and no adapter is built.
        Handler handler = mHandler;
        if (handler != null)
        {
            handler.sendMessage(new Message());
        }
    }

    /**
     * Shows its list in reverse order: grid position p reads element size-1-p, and onItemClick
     * uses the same mapping.
     */
    public class PicAdapter extends BaseAdapter
    {
        private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();// 展示的图片路径的集合
        protected LayoutInflater mInflater;
        /**
         * Each cell is a square a quarter of the screen wide; a 1080 px screen gives 270 px.
         */
        int width = 0;
        /**
         * Target size passed to the image loader; it starts as the cell size and is overwritten by
         * each measured image view.
         */
        private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象
        private GridView mGridView;

        public PicAdapter(Context context, List<Map<String, Object>> list,
                          GridView mGridView)
        {
            setList(list);
            this.mGridView = mGridView;
            mInflater = LayoutInflater.from(context);
            width = ScreenUtil.getWidth(context) / 4;
            mPoint.set(width, width);
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Null or empty input keeps the current contents; otherwise the list is replaced with a
         * copy of the entries.
         */
        public void setList(List<Map<String, Object>> _list)
        {
            if (_list == null || _list.size() <= 0)
            {
                return;
            }
            list.clear();
            list.addAll(_list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reverse index: with 5 entries, position 0 reads element 4 (the placeholder) and
            // position 4 reads element 0.
            final String path = (String) list.get(list.size() - 1 - position).get("Path");
            ViewHolder viewHolder = null;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.item_album_grid_pic,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.mImageView = (MyImageView) convertView
                        .findViewById(R.id.child_image);
                // Forces the inflated view to the square cell size before the first layout pass.
                ViewGroup.LayoutParams params = viewHolder.mImageView.getLayoutParams();
                params.width = width;
                params.height = width;
                viewHolder.mImageView.setLayoutParams(params);
                viewHolder.mImageView
                        .setOnMeasureListener(new MyImageView.OnMeasureListener()
                        {
                            @Override
                            public void onMeasureSize(int width, int height)
                            {
                                // Shared by all cells, so the most recent measurement sets the
                                // decode size for every later load.
                                mPoint.set(width, height);
                            }
                        });
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
                // A recycled cell still holds its previous bitmap, so it is reset to the default
                // picture until the new one arrives.
                viewHolder.mImageView.setImageResource(R.drawable.sends_default_pic);
            }

            // 利用NativeImageLoader类加载本地图片
            viewHolder.mImageView.setTag(path);
            // The tag set just above lets the loader callback find this view. A recycled view gets
            // a new tag, so a late result for the old path finds nothing to update.
            if (position == 0)
            {
                viewHolder.mImageView.setImageResource(R.drawable.photo_album_camera);
            } else
            {
                // A non-null return is shown at once. Otherwise the default picture stays until
                // the callback delivers a bitmap for this path.
                Bitmap bitmap = NativeImageLoader.getInstance()
                        .loadNativeImage(path, mPoint,
                                new NativeImageLoader.NativeImageCallBack()// 利用回调接口，避免图片的错位
                                {
                                    @Override
                                    public void onImageLoader(Bitmap bitmap,
                                                              String path)
                                    {
                                        // Looks up the view that still carries this path as its
                                        // tag; if the cell was reused for another path, the lookup
                                        // fails and the bitmap is dropped.
                                        ImageView mImageView = (ImageView) mGridView
                                                .findViewWithTag(path);
                                        if (bitmap != null && mImageView != null)
                                        {
                                            mImageView.setImageBitmap(bitmap);
                                        }
                                    }
                                });

                if (bitmap != null)
                {
                    viewHolder.mImageView.setImageBitmap(bitmap);
                } else
                {
                    viewHolder.mImageView
                            .setImageResource(R.drawable.sends_default_pic);
                }
            }

            return convertView;
        }
    }

    public class ViewHolder
    {
        public MyImageView mImageView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        // Position 0 is the camera cell because the placeholder is the last element and the grid
        // is reversed.
        if (position == 0)
        {
            takeCamera();
        } else
        {
            Map<String, Object> item;
            // pAdapter.getCount equals the size of mGruopMap, since the adapter was built from it.
            // This mirrors the reverse index used in getView.
            item = mGruopMap.get(pAdapter.getCount()
                    - 1 - position);

            String path = (String) item.get("Path");
            // After this add the list has at least one path, so the first tap on an image returns
            // the result and ends the activity.
            pathList.add(path);
            LogUtil.e(TAG, pathList.size() + "   pathList.size()");
            if (pathList != null && pathList.size() > 0)
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pathList", pathList);
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else
            {
                ToastUtil.showMessage(PhotoAblumActivity.this,
                        getString(R.string.choice_photo));
            }
        }
    }

    private void takeCamera()
    {
        // The directory must exist before the camera app writes the output file into it.
        FileUtils.creatDirs(SysConfig.PAHT_UPLOAD_PIC);
        String imagefilepath = "file://" + SysConfig.PAHT_UPLOAD_PIC + TimeUtils.getCurrentTimeInLong() + ".jpg";
        // Kept in a field because onActivityResult needs the same file location; the camera result
        // intent is not read for it.
        imageUri = Uri.parse(imagefilepath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try
        {
            // 10002 matches the case in onActivityResult. If no camera app is found, the exception
            // is only logged and the grid stays open.
            startActivityForResult(intent, 10002);
        } catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void finish()
    {
        // Runs on every close path, including a second call from onDestroy. Nulling the list and
        // the handler keeps a pending getPic from building an adapter.
        NativeImageLoader.getInstance().closeNativeImageLoader();
        mGruopMap = null;
        if (mHandler != null)
        {
            mHandler = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Calls finish after super.onDestroy, so the loader cleanup also runs when the system
        // destroys the activity without finish.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // finish runs here, and super.onKeyDown then gets the key event as well.
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick()
    {
        LogUtil.d(TAG, "onLeftClick");
        finish();
    }

    @Override
    public void onRightClick()
    {
        LogUtil.e(TAG, "onRightClick");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the grid open, and the empty file location is not returned.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 10002:// 拍照
                    if (imageUri != null)
                    {
                        String path = imageUri.getPath();
                        // A nonzero EXIF rotation is applied to the pixels and written back to the
                        // same path, so the caller receives an upright image.
                        int degree = readPictureDegree(imageUri.getPath());
                        if (degree != 0)
                        {
                            // 旋转图片
                            Bitmap bitmap = PictureUtils.toRotate(path, degree);
                            // 保存图片
                            PictureUtils.savePictrueToSDCard(path, bitmap);
                        }
                        // Cleared so that only the captured photo is returned, with no earlier
                        // picks.
                        pathList.clear();
                        pathList.add(path);
                        LogUtil.e(TAG, "path=" + imageUri.getPath());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("pathList", pathList);
                        intent.putExtra("bundle", bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path)
    {
        // Orientation values other than the three rotations, including flips and a missing tag,
        // give 0. A file that cannot be read also gives 0, because the IOException is caught.
        int degree = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return degree;
    }
}
