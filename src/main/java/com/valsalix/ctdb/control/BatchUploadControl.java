/*
 * Compresses a list of images on a worker thread, uploads them, and passes the outcome to the
 * caller's handler. The constructor copies the paths and starts the work at once. Each image is
 * rewritten to a numbered file in the upload folder, and request 37 is sent with those paths. The
 * reply arrives on this class's handler. It is forwarded as message 101 carrying the returned id
 * when the status is 10000, and as 1022 carrying the error text otherwise.
 */
package com.valsalix.ctdb.control;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.bean.SendDieBaoInfo;
import com.valsalix.ctdb.config.SysConfig;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.thread.GetDateThread;

import java.util.ArrayList;

import org.zyf.utils.PictureUtils;

/**
 * @Description 上传文件
 */
@SuppressLint("HandlerLeak")
public class BatchUploadControl{
	private static final String TAG = "UploadControl";
	private ArrayList<String> mList = new ArrayList<String>();
	private Handler sendHandler;
	private SendDieBaoInfo info;

	public BatchUploadControl(ArrayList<String> upList, Handler handler) {
		sendHandler = handler;
		uploadFile(upList);
	}

	/** 压缩图片后上传 */
	private void uploadFile(ArrayList<String> upList) {
		// For a null or empty list, mList stays empty on this new instance, so the loop does
		// nothing and startUploadFile sends no request.
		if (upList != null && upList.size() > 0) {
			mList.clear();
			mList.addAll(upList);
		}
		
		MyApplication.post2WorkRunnable(new Runnable() {
			
			@Override
			public void run() {
				for (int i = 0; i < mList.size(); i++) {
					String string = mList.get(i);
					String save = SysConfig.PAHT_UPLOAD_PIC +"000"+i+".jpg";
					// A remote address is replaced by its downloaded copy. For a path ending in
					// /a.jpg, the source becomes the download folder plus /a.jpg.
					if(string.substring(0,4).equals("http")){
						string = SysConfig.PAHT_DOWNLOAD_PIC + string.substring(string.lastIndexOf("/"), string.length());
					}
					PictureUtils.saveReduceQuality2(save, string, 20);
					// Index 2 becomes 0002.jpg in the upload folder. This overwrites the original
					// entry, so request 37 receives the compressed files rather than the sources.
					mList.set(i,SysConfig.PAHT_UPLOAD_PIC +"000"+i+".jpg");
				}
				startUploadFile();
			}
		});
		
	}

	private void startUploadFile() {
		if (mList.size() > 0) { // 有需要上传的图片
			GetDateThread mGetDateThread = new GetDateThread(handler, 37, mList);
			mGetDateThread.start();
		}
	}
	
	/**转发上传结果*/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			HttpResult mHttpResult = (HttpResult) msg.obj;
			if (mHttpResult.getStatus() == 10000) {
				String att_id = (String) mHttpResult.getResultObject();
				Message message = new Message();
				message.what = 101;
				message.obj = att_id;
				sendHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 1022;
				message.obj = mHttpResult.getErrorMsg();
				sendHandler.sendMessage(message);
			}
		}
	};
	

}
