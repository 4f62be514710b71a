/*
 * Sends a POST to the API and returns the response body as a string, either as a UTF-8 form (post)
 * or as multipart text fields plus files (postMultipart). Both build an HttpPost and hand it to
 * execute. execute opens a new client, sets connect and read timeouts, requires status 200 and a
 * body that parses as a JSON object, and shuts the client down afterward. Failures surface as
 * SHTException with code E_HTTP or E_JSON.
 */
package com.valsalix.ctdb.http;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.zyf.utils.LogUtil;

/**
 * http访问的通用方法
 */
public class HttpUtils {

	/**
	 * In seconds; execute multiplies by 1000, so the default connect timeout is 30 000 ms.
	 */
	private static final int REQUEST_CONNECTION_TIMEOUT = 30;

	private static String LOGTAG = "HttpUtils";

	private HttpUtils() {

	}
	
	/**
	 * Rethrows a new SHTException with the same message and code, so callers still see E_HTTP or
	 * E_JSON but not the original cause.
	 */
	public static String post(String posturl, ArrayList<NameValuePair> postdata)
	throws SHTException {
		try {
			return post(posturl, postdata, REQUEST_CONNECTION_TIMEOUT);
		} catch (SHTException e) {
			LogUtil.e(e);
			throw new SHTException(e.getMessage(), e.getCode());
		}
	}

	public static String post(String posturl, ArrayList<NameValuePair> postdata,
			int timeout) throws SHTException {

		LogUtil.e(LOGTAG, "[" + posturl + "]接口上行参数");
		for (NameValuePair nameValuePair : postdata) {
			// 只记录参数名，参数值可能含有密码等敏感信息
			LogUtil.e("post", nameValuePair.getName());
		}

		HttpPost httppost = new HttpPost(posturl);

		try {
			httppost.setEntity(new UrlEncodedFormEntity(postdata, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
			throw new SHTException("httppost error", SHTException.E_HTTP);
		}
		return execute(posturl, httppost, timeout);
	}

	/**
	 * multipart/form-data 上传：文本参数加上若干本地文件（均以 fileField 为表单名），
	 * 与 post 走同一段请求与校验代码。
	 */
	public static String postMultipart(String posturl, ArrayList<NameValuePair> postdata,
			String fileField, List<String> files) throws SHTException {
		LogUtil.e(LOGTAG, "[" + posturl + "]接口上行参数");
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (NameValuePair nameValuePair : postdata) {
			LogUtil.e("post", nameValuePair.getName());
			builder.addTextBody(nameValuePair.getName(), nameValuePair.getValue(), text);
		}
		// Every file goes under the same fileField name and is labelled image/jpeg whatever its
		// contents. An empty list yields a text-only body, and both lists must be non-null because
		// they are iterated.
		for (String path : files) {
			File file = new File(path);
			builder.addBinaryBody(fileField, file, ContentType.create("image/jpeg"), file.getName());
		}
		HttpPost httppost = new HttpPost(posturl);
		httppost.setEntity(builder.build());
		return execute(posturl, httppost, REQUEST_CONNECTION_TIMEOUT);
	}

	private static String execute(String posturl, HttpPost httppost, int timeout)
			throws SHTException {
		String sret = null;

		DefaultHttpClient httpclient = new DefaultHttpClient();

		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout * 1000);
		// The read timeout stays 15 s whatever timeout is passed. For example, post(url, data, 10)
		// gives a 10 000 ms connect limit and a 15 000 ms read limit.
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);

		HttpResponse response;
		try {
			response = httpclient.execute(httppost);

			int statuscode_ = response.getStatusLine().getStatusCode();
			LogUtil.e(LOGTAG, posturl + "ResponseCode:" + statuscode_);
			// Only 200 counts as success. Any other status, 201 or 204 included, throws E_HTTP
			// before the body is read.
			if(statuscode_!=HttpStatus.SC_OK){
				throw new SHTException("http error", SHTException.E_HTTP);
			}else{
				sret = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
				// Parsing only checks that the body is a JSON object and supplies the log text. A
				// top-level array or plain text raises JSONException, which becomes E_JSON, and
				// the raw string is what gets returned.
				JSONObject jsonobj = new JSONObject(sret);
				LogUtil.e(LOGTAG, posturl + " 接口返回的数据json:" + jsonobj.toString());
			}

		} catch (ClientProtocolException e) {
			LogUtil.e(e);
			throw new SHTException("protocol error", SHTException.E_HTTP);
		} catch (IOException e) {
			LogUtil.e(e);
			throw new SHTException("io error", SHTException.E_HTTP);		
		} catch (JSONException e) {
			LogUtil.e(e);
			LogUtil.e(LOGTAG, " 接口返回的初始\ufffd? json error:" +sret);
			throw new SHTException("json error", SHTException.E_JSON);
		} finally {
			httppost.abort();
			httpclient.getConnectionManager().shutdown();
		}

		return sret;
	}

}
