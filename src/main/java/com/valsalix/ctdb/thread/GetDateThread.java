/*
 * Runs one numbered server request off the calling thread and reports its result back through an
 * Android Handler. The caller builds the task with a Handler, one of the CMD_ codes and positional
 * arguments, then calls start, which hands the task to ThreadPoolManager. run then switches on the
 * code, casts the arguments by position and calls the matching HttpManager method, storing the
 * returned HttpResult in a Message. Every path that enters the try block ends in the finally
 * block, which stamps the message with the code as msg.what, posts it if a Handler is still
 * attached and tells ThreadPoolManager the task is complete. cancel clears the Handler, arguments
 * and context, so a task cancelled before its finally block reads the Handler posts nothing.
 */
package com.valsalix.ctdb.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.bean.AttcClaimInfo;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.SendDieBaoInfo;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.http.HttpResult;

import java.util.ArrayList;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ToastUtil;

/**
 * Each instance carries a single request; run resets none of the fields set by the constructor, so
 * running the same instance again would repeat the same request with the same arguments.
 */
public class GetDateThread extends SimpleTask{

	/**
	 * Taken from MyApplication's application context in the constructor, so callers never supply
	 * one; cancel sets it to null, after which any HttpManager call made by run receives null.
	 */
	private Context context;
	/**
	 * Receives the result message; cancel sets it to null, and that null is what stops run's
	 * finally block from posting.
	 */
	private Handler handler;
	/**
	 * Selects the switch branch in run and is copied into msg.what, so the receiving Handler tells
	 * replies apart by it; a value with no matching case still produces a message, with obj left
	 * null.
	 */
	private int controlId;
	/**
	 * Read only at the top of run, once before the try and once just inside it; setting it after
	 * the HTTP call has started does not stop that call, only the cleared handler stops the post.
	 */
	boolean isCancel = false;
	/**
	 * Positional arguments whose count and types depend on controlId: each case casts objects[i]
	 * to what its HttpManager method takes. A missing index, a wrong type or a null array after
	 * cancel throws inside the try and turns into the 100001 result.
	 */
	private Object[] objects;
	
	
	/**
	 * Request codes: each value selects one case in run and comes back to the caller as msg.what,
	 * so values have to stay unique; there is no constant for 52 or 56.
	 */
	public static final int CMD_LOGIN = 1; 					   //登录
	public static final int CMD_GET_YAN_ZHENG_MA = 2; 		   //获取验证码	
	public static final int CMD_REGISTER = 3;  				   //注册
	public static final int CMD_FIND_PASSWORD_VERRIFICATION_CODE = 4;      //找回密码发送验证码
	public static final int CMD_FIND_PASSWORD = 5;     		   //找回密码
	public static final int CMD_FIND_PASSWORD_VERRIFICATION_VERRIFICATION_CODE = 6; //找回密码验证码验证
	public static final int CMD_OAUTH_USER_QQ_LOGIN = 7;       // qq首次登陆验证
	public static final int CMD_CREAT_QQ_USER = 8;             //创建QQ用户
	public static final int CMD_OAUTH_USER_WEIBO_LOGIN = 9; 	//微博首次登陆验证
	public static final int CMD_CREAT_WEIBO_USER = 10;           //创建微博用户
	public static final int CMD_OAUTH_USER_WEIXIN_LOGIN = 11;   //微信首次登陆验证
	public static final int CMD_CREAT_WEIXIN_USER = 12;           //创建微信用户
	public static final int CMD_USER_INFO = 13;                       //用户资料
	public static final int CMD_USER_AGREE = 14;           //用户加分享刷推荐
	public static final int CMD_PERFECT_DATA = 15;        //完善资料
	public static final int CMD_UPLOAD_IMAGE = 16;   //上传图片
	public static final int CMD_CHANGE_NICKNAME = 17;  //修改昵称
	public static final int CMD_FEEDBACK = 18;       //意见反馈
	public static final int CMD_VERSION_UPDATE = 19;    //版本更新
	public static final int CMD_NUMBER_VERIFICATIONN = 20;    //手机解除绑定验证手机
	public static final int CMD_NOT_BIND_STATUS = 21;		//解除绑定
	public static final int CMD_GET_THIRD_NUM = 22;			//获取新浪分享次数
	public static final int CMD_UPDATE_PASSWORD = 23;	//修改密码
	public static final int CMD_CONTENT_LISTS = 24;  //打开app首页人气榜和热点分享 推荐新闻列表
	public static final int CMD_LATEST_NEWS = 25;  //打开app首页人气榜和热点分享 推荐动态列表

	public static final int CMD_MY_SEND_BROKE = 26; //我发布的爆料
	public static final int CMD_MY_ATTENTION_BROKE = 27;    //我关注的爆料
	public static final int CMD_INVESTMENT_COMPANY_HOME = 28;   //投资公司主页数据
	public static final int CMD_INVESTMENT_PEOPLE_All_EVALUATION = 29;  //投资人的所有评论列表
	public static final int CMD_CHANGE_COMPANY_POSITION = 30;  //更改公司所在地
	public static final int CMD_DELETE_DIE_BAO_STATUS = 31;    //删除待发状态的爆料
	public static final int CMD_COMPANY_CACHE = 32;    //公司搜索框返回缓存数据
	public static final int CMD_COMPANY_SEARCH_ALL = 33;    //公司搜索框返回全部数据
	public static final int CMD_COMPANY_SEARCH = 34;    //公司搜索
	public static final int CMD_CONTENT_GET = 35;				//爆料详情
	public static final int CMD_COMMENT_LISTS = 36;				//评论列表
	public static final int CMD_UPLOAD_FILE_MULTI = 37;  //分享爆料上传图片
	public static final int CMD_CONTENT_CREATE = 38;  //分享爆料发表
	public static final int CMD_INVESTMENT_PEOPLE_INFO = 39;	//投资人点击查看详情
	public static final int CMD_ADD_COLLECT_BROKE = 40;			//添加收藏爆料
	public static final int CMD_USER_SCORE_GRADE = 41;			//评分
	public static final int CMD_STAND = 42;			//站队
	public static final int CMD_COMMENT_CREATE = 43;			//发表评论
	public static final int CMD_COMMENT_SUPPORT = 44;			//评论ding
	public static final int CMD_COMMENT_DELETE = 45;			//删除评论
	public static final int CMD_ATTENTION_INVESTOR = 46;     //关注投资人
	public static final int CMD_CANCEL_ATTENTION_INVESTOR = 47;     //取消关注投资人
	public static final int CMD_ATTENTION_INVESTOR_LIST = 48;			//关注投资人列表
	public static final int CMD_ATTENTION_USER = 49;	//关注用户
	public static final int CMD_CANCEL_ATTENTION_USER = 50;	//取消关注用户
	public static final int CMD_ATTENTION_USER_LIST = 51;	//关注用户列表
	public static final int CMD_SET_BG_IMG = 53;	    //设置投资人主页背景图片
	public static final int CMD_SEARCH_RECOMMEND = 54;	    //搜索推荐数据
	public static final int CMD_CHANGE_USER_INFO = 55;	    //修改用户信息
	public static final int CMD_TA_INFO = 57;	    //别人信息
	public static final int CMD_TA_HOME_LIST = 58;	    //别人主页列表
	public static final int CMD_RECOMMEND_INVESTOR = 59;			    //推荐投资人
	public static final int CMD_GET_RECOMMEND_USER = 60;			    //获取被推荐的用户列表
	public static final int CMD_DELETE_MESSAGE = 61;			    //消息管理 删除消息
	public static final int CMD_EDIT_COMPANY_INTRO = 62;			    //修改公司信息
	public static final int CMD_CORRECT_COMPANY_INFO = 63;			    //公司信息纠错
	public static final int CMD_EDIT_PERSONAL_INTRO = 64;			    //编辑个人简介
	public static final int CMD_RECENT_VISIT_ME = 65;			    //最近访问我的
	public static final int CMD_GET_RECOMMEND_INVESTOR = 66;			    //获取投资人推荐数据
	public static final int CMD_SEND_PERSONAL_MSG = 67;			   //发私信
	public static final int CMD_PERSONAL_MSG_LIST = 68;			   //私信列表
	public static final int CMD_ATTC_CLAIM = 69;			   //说明关注资人
	public static final int CMD_ATTC_CLAIM_INFO = 70;			   //说明关注详情
	public static final int CMD_MSG_LIST = 71;			   //消息列表（所有新闻）
	public static final int CMD_MY_FANS_LIST = 72;			   //我的粉丝列表
	public static final int CMD_DELETE_PERSONAL_MSG = 73;			   //消息管理，删除私信
	public static final int CMD_UPLOAD_CONTACT_LIST = 74;			   //上传朋友联系列表
	
	/**
	 * Varargs let each caller pass exactly the arguments its code needs; int values are autoboxed
	 * to Integer, which the (Integer) casts in run expect, while passing a long or a String there
	 * compiles but fails with ClassCastException when run executes. No network work happens here.
	 */
	public GetDateThread(Handler handler, int controlId, Object... objects) {
		super();
		this.handler = handler;
		this.controlId = controlId;
		this.objects = objects;
		context = MyApplication.getInstance().getApplicationContext();
	}

	@Override
	public void run() {
		// This return sits before the try, so it skips the finally block: no message is sent and
		// ThreadPoolManager.complete is not called for this task.
		if (isCancel) {
			return;
		}
		// Created before the try so the catch and finally blocks can fill in and send this same
		// message whatever the switch does.
		Message msg = new Message();

		try {
			// Unlike the check above, this return is inside the try, so the finally block still
			// runs: complete is called, and a message with a null obj goes out only if the handler
			// has not yet been cleared.
			if (isCancel) {
				return;
			}
			// Each case waits for its HttpManager call to return and stores the HttpResult in
			// msg.obj. Cases that read one more trailing Integer copy it into msg.arg1 untouched:
			// it is never passed to HttpManager, only echoed back with the reply.
			switch (controlId) {
			case CMD_LOGIN: {  //登陆
				HttpResult httpResult = HttpManager.getInstance().getLogin(context, (String) objects[0], (String) objects[1]);
				msg.obj = httpResult;
				break;
			}
			case CMD_GET_YAN_ZHENG_MA: {   //获取验证码
				HttpResult httpResult = HttpManager.getInstance().getYanZhengMa(context, (String) objects[0], (String) objects[1]);
				LogUtil.d("trtee","zrrrroubudong呵呵");
				msg.obj = httpResult;
				break;
			}
			case CMD_REGISTER: {   //注册
				HttpResult httpResult = HttpManager.getInstance().getRegister(context, (String) objects[0], (String) objects[1]);
				msg.obj = httpResult;
				// Example: objects = {a, b, 3} sends a and b to getRegister and sets msg.arg1 to
				// 3. Without a third argument this line throws ArrayIndexOutOfBoundsException
				// after the request has already returned, and the catch replaces the real result
				// with status 100001.
				msg.arg1 = (Integer) objects[2];
				break;
			}
			case CMD_FIND_PASSWORD_VERRIFICATION_CODE: {   //找回密码发送验证码
				HttpResult httpResult = HttpManager.getInstance().getFindPwdVerificationCode(context,(String)objects[0]);
				msg.obj = httpResult;
				break;
			}
			case CMD_FIND_PASSWORD: {   //找回密码
				// Four Strings, passed to getFindPwd in index order 0 to 3.
				HttpResult httpResult = HttpManager.getInstance().getFindPwd(context,(String)objects[0],(String)objects[1],(String)objects[2],(String)objects[3]);
				msg.obj = httpResult;
				break;
			}
			case CMD_FIND_PASSWORD_VERRIFICATION_VERRIFICATION_CODE: {   //找回密码验证码验证vcode
				HttpResult httpResult = HttpManager.getInstance().getFindPwdVerificationCodeVerification(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_OAUTH_USER_QQ_LOGIN: {   //QQ首次登陆验证
				HttpResult httpResult = HttpManager.getInstance().getQQLogin(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CREAT_QQ_USER: {   //创建QQ用户
				// Needs all eight String arguments; an array shorter than eight throws while
				// building the call, before any request is made.
				HttpResult httpResult = HttpManager.getInstance().getCreateUser(context,(String)objects[0],(String)objects[1],(String)objects[2],(String)objects[3],(String)objects[4],(String)objects[5],(String)objects[6],(String)objects[7]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_OAUTH_USER_WEIBO_LOGIN: {   //Weibo首次登陆验证
				// Uses the same getQQLogin call and two-String shape as the QQ case; only
				// msg.what, 9 instead of 7, tells the receiver which login started the request.
				HttpResult httpResult = HttpManager.getInstance().getQQLogin(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CREAT_WEIBO_USER: {   //创建Weibo用户
				// Same getCreateUser call and eight-String shape as the QQ case; the reply differs
				// only in msg.what.
				HttpResult httpResult = HttpManager.getInstance().getCreateUser(context,(String)objects[0],(String)objects[1],(String)objects[2],(String)objects[3],(String)objects[4],(String)objects[5],(String)objects[6],(String)objects[7]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_OAUTH_USER_WEIXIN_LOGIN: {   //Weixin首次登陆验证
				// Same getQQLogin call again; msg.what is 11 here.
				HttpResult httpResult = HttpManager.getInstance().getQQLogin(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CREAT_WEIXIN_USER: {   //创建Weixin用户
				// Same getCreateUser call as the QQ and Weibo cases, told apart only by msg.what,
				// 12.
				HttpResult httpResult = HttpManager.getInstance().getCreateUser(context,(String)objects[0],(String)objects[1],(String)objects[2],(String)objects[3],(String)objects[4],(String)objects[5],(String)objects[6],(String)objects[7]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_USER_INFO: {   //用户资料
				// objects[2] must be an Integer; an int literal autoboxes to one, a Long does not.
				HttpResult httpResult = HttpManager.getInstance().getUserInfo(context,(String)objects[0],(String)objects[1],(Integer)objects[2]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_USER_AGREE: {   //用户加分享刷推荐
				HttpResult httpResult = HttpManager.getInstance().userAgree(context,(String)objects[0],(String)objects[1],(Integer)objects[2]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_PERFECT_DATA: {   //完善资料
				HttpResult httpResult = HttpManager.getInstance().getPerfectData(context,(String)objects[0],(String)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_UPLOAD_IMAGE: {   //上传图片
				HttpResult httpResult = HttpManager.getInstance().uploadUserImage(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CHANGE_NICKNAME: {   //改变昵称
				HttpResult httpResult = HttpManager.getInstance().getChangeNickname(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_FEEDBACK: {   //意见反馈
				HttpResult httpResult = HttpManager.getInstance().feedback(context,(String)objects[0],(String)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_VERSION_UPDATE: {   //版本更新
				// Takes no arguments, so the task can be built from the handler and code alone;
				// objects is then an empty array and is never read.
				HttpResult httpResult = HttpManager.getInstance().updateVersion(context);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_NUMBER_VERIFICATIONN: {   //手机解除绑定验证手机
				HttpResult httpResult = HttpManager.getInstance().getNumberVerification(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_NOT_BIND_STATUS: {			//手机解除绑定
				HttpResult httpResult = HttpManager.getInstance().notBindStatus(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				// As in CMD_REGISTER, the third argument only travels back in msg.arg1.
				msg.arg1 = (Integer) objects[2];
				break;
		    	}
			case CMD_GET_THIRD_NUM: {			//获取新浪分享次数
				HttpResult httpResult = HttpManager.getInstance().getThirdNum(context,(String)objects[0]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_UPDATE_PASSWORD: {			//修改密码
				HttpResult httpResult = HttpManager.getInstance().getUpdatePwd(context,(String)objects[0],(String)objects[1],(String)objects[2],(String)objects[3]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CONTENT_LISTS: {			//打开app首页推荐新闻列表
				// Example: objects = {"x", 2, "y", 7} calls getContentLists(context, "x", 2, "y")
				// and sets msg.arg1 = 7; the 7 never reaches HttpManager.
				HttpResult httpResult = HttpManager.getInstance().getContentLists(context,(String)objects[0],(Integer)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[3];
				break;
		    	}
			case CMD_LATEST_NEWS: {			//打开app首页推荐动态列表
				// Same four-argument shape as CMD_CONTENT_LISTS, with the fourth again echoed in
				// msg.arg1.
				HttpResult httpResult = HttpManager.getInstance().getLatestNews(context,(String)objects[0],(Integer)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[3];
				break;
		    	}
			case CMD_MY_SEND_BROKE: {			//我发布的爆料
				// Five arguments: four for the request, then objects[4] echoed in msg.arg1.
				HttpResult httpResult = HttpManager.getInstance().getMySendBrokeData(context,(String)objects[0],(String)objects[1],(Integer)objects[2],(String)objects[3]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[4];
				break;
		    	}
			case CMD_MY_ATTENTION_BROKE: {			//我关注的爆料
				HttpResult httpResult = HttpManager.getInstance().getMyAttentionBrokeData(context,(String)objects[0],(Integer)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[3];
				break;
		    	}
			case CMD_INVESTMENT_COMPANY_HOME: {			//投资公司主页数据
				HttpResult httpResult = HttpManager.getInstance().getInvestmentCompanyInfo(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_INVESTMENT_PEOPLE_All_EVALUATION: {			//投资人的所有评论列表
				HttpResult httpResult = HttpManager.getInstance().getInvestmentPeopleAllScore(context,(String)objects[0],(String)objects[1],(Integer)objects[2],(String)objects[3]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[4];
				break;
		    	}
			case CMD_CHANGE_COMPANY_POSITION: {			//更改公司所在地
				// Makes the same getPerfectData call with the same three Strings as
				// CMD_PERFECT_DATA; what differs is the fourth argument echoed in msg.arg1 and
				// msg.what = 30, which lets the receiver handle this reply apart from a plain
				// profile update.
				HttpResult httpResult = HttpManager.getInstance().getPerfectData(context,(String)objects[0],(String)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[3];
				break;
		    	}
			case CMD_DELETE_DIE_BAO_STATUS: {			//删除待发状态的爆料
				HttpResult httpResult = HttpManager.getInstance().deleteMySendStatus(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_COMPANY_CACHE: {			//公司搜索框返回缓存数据
				HttpResult httpResult = HttpManager.getInstance().getCompanyCache(context,(String)objects[0]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_COMPANY_SEARCH_ALL: {			//公司搜索框返回全部数据
				HttpResult httpResult = HttpManager.getInstance().getCompanySearchAll(context,(String)objects[0]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_COMPANY_SEARCH: {			//公司搜索
				HttpResult httpResult = HttpManager.getInstance().getCompanySearch(context,(String)objects[0]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CONTENT_GET: {			//爆料详情
				HttpResult httpResult = HttpManager.getInstance().getContentGet(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_COMMENT_LISTS: {			//评论列表
				// objects[2] is an Integer and objects[4] is echoed in msg.arg1, the same layout
				// as CMD_MY_SEND_BROKE.
				HttpResult httpResult = HttpManager.getInstance().getCommentLists(context,(String)objects[0],(String)objects[1],(Integer)objects[2],(String)objects[3]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[4];
				break;
		    	}
			case CMD_UPLOAD_FILE_MULTI: {			//分享爆料上传图片
				// The cast to ArrayList<String> is unchecked: generics are erased, so only "is an
				// ArrayList" is checked here, and a list holding non-String elements fails later,
				// where its elements are read as String.
				HttpResult httpResult = HttpManager.getInstance().upLoadFileMulti(context,(ArrayList<String>)objects[0]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CONTENT_CREATE: {			//分享爆料发表
				// Needs a SendDieBaoInfo built by the caller at objects[0]; any other type throws
				// ClassCastException, reported as status 100001.
				HttpResult httpResult = HttpManager.getInstance().sendContentCreate(context,(SendDieBaoInfo)objects[0]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_INVESTMENT_PEOPLE_INFO: {			//投资人点击查看详情
				HttpResult httpResult = HttpManager.getInstance().getInvestmentPeopleData(context,(String)objects[0],(String)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_ADD_COLLECT_BROKE: {			//添加收藏爆料
				HttpResult httpResult = HttpManager.getInstance().getAddCollectBroke(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_USER_SCORE_GRADE: {			//评分
				HttpResult httpResult = HttpManager.getInstance().getUserScoreGrade(context,(String)objects[0],(String)objects[1],(Integer)objects[2]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_STAND: {			//站队
				HttpResult httpResult = HttpManager.getInstance().getStand(context,(String)objects[0],(String)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_COMMENT_CREATE: {			//发表评论
				// Takes a single CommentInfo bean instead of separate fields; a different type
				// fails the same way as the SendDieBaoInfo case.
				HttpResult httpResult = HttpManager.getInstance().getCommentCreate(context,(CommentInfo)objects[0]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_COMMENT_SUPPORT: {			//评论ding
				HttpResult httpResult = HttpManager.getInstance().getCommentSupport(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_COMMENT_DELETE: {			//删除评论
				HttpResult httpResult = HttpManager.getInstance().getCommentDelete(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_ATTENTION_INVESTOR: {            //关注投资人
				HttpResult httpResult = HttpManager.getInstance().attentionInvestor(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CANCEL_ATTENTION_INVESTOR: {            //取消关注投资人
				HttpResult httpResult = HttpManager.getInstance().cancelAttentionInvestor(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_ATTENTION_INVESTOR_LIST: {            //关注投资人列表
				// Two Strings for the request, then an Integer at objects[2] that only goes to
				// msg.arg1.
				HttpResult httpResult = HttpManager.getInstance().getMyAttentionInvestorList(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[2];
				break;
		    	}
			case CMD_ATTENTION_USER: {                //关注用户
				HttpResult httpResult = HttpManager.getInstance().attentionUser(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CANCEL_ATTENTION_USER: {        //取消关注用户
				HttpResult httpResult = HttpManager.getInstance().cancelAttentionUser(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_ATTENTION_USER_LIST: {                //关注用户列表
				HttpResult httpResult = HttpManager.getInstance().getMyAttentionUserList(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[2];
				break;
		    	}
			case CMD_SET_BG_IMG: {                //设置投资人主页背景图片
				HttpResult httpResult = HttpManager.getInstance().setBgImg(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_SEARCH_RECOMMEND: {                //搜索推荐数据
				// Takes no arguments, like CMD_VERSION_UPDATE.
				HttpResult httpResult = HttpManager.getInstance().getSearchRecommendData(context);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CHANGE_USER_INFO: {                //修改用户信息
				// Eight Strings, passed to changeUserInfoData in index order.
				HttpResult httpResult = HttpManager.getInstance().changeUserInfoData(context,(String)objects[0],(String)objects[1],(String)objects[2],(String)objects[3],(String)objects[4],(String)objects[5],(String)objects[6],(String)objects[7]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_TA_INFO: {                //别人信息
				HttpResult httpResult = HttpManager.getInstance().getTaInfo(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_TA_HOME_LIST: {                //别人主页列表
				HttpResult httpResult = HttpManager.getInstance().getTaHomePageList(context,(String)objects[0],(Integer)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[3];
				break;
		    	}
			case CMD_RECOMMEND_INVESTOR: {                //推荐投资人
				// Five Strings; no arg1 is set, so any extra argument is ignored.
				HttpResult httpResult = HttpManager.getInstance().recommendInvestor(context,(String)objects[0],(String)objects[1],(String)objects[2],(String)objects[3],(String)objects[4]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_GET_RECOMMEND_USER: {                //被推荐用户列表
				HttpResult httpResult = HttpManager.getInstance().getRecommendUserData(context,(String)objects[0],(Integer)objects[1]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[2];
				break;
		    	}
			case CMD_DELETE_MESSAGE: {                //消息管理 删除消息
				HttpResult httpResult = HttpManager.getInstance().deleteMsg(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_EDIT_COMPANY_INTRO: {                // 修改公司信息（公司认证）
				// Six Strings, in index order 0 to 5.
				HttpResult httpResult = HttpManager.getInstance().editCompanyInfo(context,(String)objects[0],(String)objects[1],(String)objects[2],(String)objects[3],(String)objects[4],(String)objects[5]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_CORRECT_COMPANY_INFO: {                 //公司信息纠错
				// The fourth argument is an Integer passed to the request, not echoed in msg.arg1.
				HttpResult httpResult = HttpManager.getInstance().correctCompanyInfo(context,(String)objects[0],(String)objects[1],(String)objects[2],(Integer)objects[3]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_EDIT_PERSONAL_INTRO: {                 //编辑个人简介
				HttpResult httpResult = HttpManager.getInstance().editPersonalInfo(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_RECENT_VISIT_ME: {                 //最近访问我的
				HttpResult httpResult = HttpManager.getInstance().recentVisitMeList(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[2];
				break;
		    	}
			case CMD_GET_RECOMMEND_INVESTOR: {                 //获取投资人推荐数据
				HttpResult httpResult = HttpManager.getInstance().getRecommendInvestorData(context,(String)objects[0],(Integer)objects[1]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[2];
				break;
		    	}
			case CMD_SEND_PERSONAL_MSG: {                 //发私信
				HttpResult httpResult = HttpManager.getInstance().sendPersonalMsg(context,(String)objects[0],(String)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_PERSONAL_MSG_LIST: {                 //私信列表
				HttpResult httpResult = HttpManager.getInstance().personalMsgList(context,(String)objects[0],(String)objects[1],(String)objects[2]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[3];
				break;
		    	}
			case CMD_ATTC_CLAIM: {                 //说明关注
				// Unlike most cases, the Integer comes first and the bean second: objects =
				// {Integer, AttcClaimInfo}.
				HttpResult httpResult = HttpManager.getInstance().cmdUserClaim(context,(Integer)objects[0],(AttcClaimInfo)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_ATTC_CLAIM_INFO: {                 //说明关注详情
				// Integer first, then a String, the same order as CMD_ATTC_CLAIM.
				HttpResult httpResult = HttpManager.getInstance().attcClaimInfo(context,(Integer)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_MSG_LIST: {                 //消息列表（所有新闻）
				HttpResult httpResult = HttpManager.getInstance().newsPersonalMsgList(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[2];
				break;
		    	}
			case CMD_MY_FANS_LIST: {                 //我的粉丝列表
				HttpResult httpResult = HttpManager.getInstance().myFansList(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				msg.arg1 = (Integer) objects[2];
				break;
		    	}
			case CMD_DELETE_PERSONAL_MSG: {                 //消息管理，删除个人私信
				// Only one String is read; anything after objects[0] is ignored.
				HttpResult httpResult = HttpManager.getInstance().deletePersonalMsg(context,(String)objects[0]);
				msg.obj = httpResult;
				break;
		    	}
			case CMD_UPLOAD_CONTACT_LIST: {                 //上传朋友联系列表
				HttpResult httpResult = HttpManager.getInstance().uploadContactList(context,(String)objects[0],(String)objects[1]);
				msg.obj = httpResult;
				break;
		    	}
			// A code with no case, such as 52, leaves msg.obj null; the finally block still sends
			// the message, so a receiver reading msg.obj as an HttpResult gets null.
			default:
				break;
			}
		} catch (Exception e) {
			// Catches HTTP failures and bad arguments alike (a wrong cast, a short array, a null
			// array after cancel); any HttpResult already stored in msg.obj is replaced by this
			// one, so the caller sees status 100001 for both kinds of failure.
			HttpResult httpResult = new HttpResult();
			httpResult.setStatus(100001);
			msg.obj = httpResult;
			LogUtil.e(e);
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; its
			// status of 100006 lets the receiver tell it apart from 100001.
			HttpResult httpResult = new HttpResult();
			httpResult.setStatus(100006);
			msg.obj = httpResult;
			ToastUtil.showMessage(context, "我要累SHI了,休息一下,一会再干吧！");
			// System.gc only asks the VM to collect; the failure result is sent either way.
			System.gc();
			LogUtil.e("GetDateThread", "OutOfMemoryError");
		} finally {
			LogUtil.e("GetDateThread", "*******************************");
			// Set here rather than in each case, so every message, failure results included,
			// carries the request code.
			msg.what = controlId;
			// Read once into a local because cancel can null the field from another thread;
			// checking the field and then calling through it again could throw
			// NullPointerException between the two reads.
			Handler h = handler;
			if (h != null) {
				h.sendMessage(msg);
			}
			// Runs on every path that entered the try, after the message is sent, so
			// ThreadPoolManager hears about each such task exactly once.
			ThreadPoolManager.getInstance().complete(this);
		}
	}

	/**
	 * Sets the flag first, then drops the handler, arguments and context. A cancel before run
	 * starts makes run return at its first check; a cancel during an HTTP call does not interrupt
	 * it, but the cleared handler stops the post and complete is still called.
	 */
	@Override
	public void cancel() {
		super.cancel();
		isCancel = true;
		this.handler = null;
		this.objects = null;
		this.context = null;
	}

	/**
	 * Dispatch goes through ThreadPoolManager.addTask rather than calling run directly;
	 * complete(this) in run's finally block is the matching call back into the same manager.
	 */
	public synchronized void start() {
		ThreadPoolManager.getInstance().addTask(this);
	}
}
