package com.valsalix.ctdb.http;

/**
 * 
 * 定制错误码
 */
public class HttpError {

	/** 当前接口请求成功 */
	public static final int HTTP_SUCCESS = 10000;
	/** 当前接口请求失败(未知错误) */
	public static final int HTTP_ERROR = 100001;
	/** 当前接口请求失败(Post方式请求错误) */
	public static final int HTTP_POST_ERROR = 100002;
	/** 当前接口请求失败(网络未连接错误) */
	public static final int HTTP_NET_ERROR = 100003;
	/** 当前接口请求失败(Json解析错误) */
	public static final int HTTP_JSON_ERROR = 100004;
	/** 当前接口请求消息发送失败错误 */
	public static final int HTTP_SEND_ERROR = 100005;
	/** 当前接口请求失败(OUT OF MEMORY错误) */
	public static final int HTTP_OUTOFMEMORY_ERROR = 100006;
	/** 当前接口请求失败(服务器响应的数据错误) */
	public static final int HTTP_DATA_FAIL_ERROR = 100007;
	/** 接口返回成功状态 */
	public static final String HTTP_STATUS_SUCCESS = "success";
}
