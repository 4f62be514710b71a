/*
 * Caches app data in local SQLite tables and reads it back: home feed posts, the company list, the
 * signed-in user and search history. Each save method except the search-history one first clears
 * its table, then writes every item with replaceOrThrow inside one transaction. Each get method
 * runs a plain select and copies each row's columns, looked up by name, into a new bean. A shared
 * manager is built lazily by getInstance from the application object, and clearInstance closes the
 * database handle and drops that reference so the next getInstance builds a fresh one.
 */
package com.valsalix.ctdb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.bean.CompanyInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.SearchRecordInfo;
import com.valsalix.ctdb.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.LogUtil;

public class SQLiteManager extends AbstractSQLManager {

	/** 日志标签 */
	private static final String LOGTAG = "SQLiteManager";

	/**
	 * 当前的数据库操作器
	 */
	private static SQLiteManager instance;
	private String TAG = "SQLiteManager";

	/**
	 * 数据库操作
	 */
	public SQLiteManager(Context context) {
		super(context);
	}

	/**
	 * Acts only while a shared manager exists. It closes the sqliteDB of the object it is called
	 * on, which is the shared one when reached through getInstance(), and then clears the static
	 * reference.
	 */
	public void clearInstance() {
		if (instance != null) {
			if (sqliteDB != null) {
				sqliteDB.close();
			}
			instance = null;
		}
	}

	/**
	 * Lazily creates the shared manager with the application object as its context. The
	 * constructor is public as well, so objects made with new are separate from this one.
	 */
	public static SQLiteManager getInstance() {
		if (instance == null) {
			instance = new SQLiteManager(MyApplication.getInstance());
		}
		return instance;
	}

	/**
	 * 创建数据表
	 */
	public void createTables() {
		// Does nothing when the handle is null; otherwise passes the handle to the createTables
		// overload that takes it.
		if (sqliteDB != null) {
			createTables(sqliteDB);
		}
	}

	/**
	 * 保存首页列表内容
	 * 
	 * @param list
	 */
	public void saveHomeList(List<DieBaoInfo> list) {
		// The old rows are deleted before the transaction opens, so the delete commits by itself.
		// Afterwards the table holds only the rows of this list.
		clearHomeLists();
		sqliteDB().beginTransaction();
		for (DieBaoInfo info : list) {
			ContentValues values = new ContentValues();
			values.put("post_id", info.getPostId());
			values.put("company_id", info.getCompanyId());
			values.put("company_name", info.getCompanyName());
			values.put("user_id", info.getUserId());
			values.put("user_name", info.getUserName());
			values.put("avatar", info.getAvatar());
			values.put("investor_id", info.getInvestorId());
			values.put("investor_name", info.getInvestorName());

			values.put("attachment", info.getAttachment());
			values.put("type", info.getType());
			values.put("identity", info.getIdentity());
			values.put("content", info.getContent());
			values.put("datetime", info.getDatetime());

			values.put("up_datetime", info.getUpDatetime());
			values.put("lastreply", info.getLastreply());
			values.put("listorder", info.getListorder());
			values.put("status", info.getStatus());
			values.put("comment", info.getComment());
			values.put("share", info.getShare());
			values.put("support", info.getSupport());
			values.put("support_id", info.getSupportID());
			values.put("against", info.getAgainst());
			values.put("against_id", info.getAgainstID());
			values.put("favorites", info.getFavorites());
			values.put("favorites_id", info.getFavoritesID());

			// replaceOrThrow replaces any row that clashes on a unique key of the table. It throws
			// an SQLException on failure instead of returning -1.
			sqliteDB().replaceOrThrow(TB_HOME_LISTS, null, values);
		}
		// Marking the transaction successful before endTransaction is what commits the writes;
		// endTransaction on its own would roll them back.
		sqliteDB().setTransactionSuccessful();
		sqliteDB().endTransaction();
		LogUtil.print(5, TAG, "SaveContentList:" + list.size());
	}

	/**
	 * 保存公司列表
	 * 
	 * @param list
	 */
	public void saveCompanyLists(ArrayList<CompanyInfo> list) {
		// 先清空
		clearCompanyLists();

		// 缓存起来以备本地读取
		sqliteDB().beginTransaction();
		// An empty list still clears the table, so the stored company list ends up empty.
		for (CompanyInfo info : list) {
			ContentValues values = new ContentValues();
			values.put("company_id", info.getCompanyId());
			values.put("company_name", info.getCompanyName());
			values.put("company_full_name", info.getCompanyFullName());
			values.put("member", info.getMember());
			sqliteDB().replaceOrThrow(TB_COMPANT_LISTS, null, values);
		}
		sqliteDB().setTransactionSuccessful();
		sqliteDB().endTransaction();
		LogUtil.print(5, TAG, "saveCompanyLists:" + list.size());
	}

	/**
	 * 保存已登录用户信息
	 * 
	 * @param info
	 */
	public void saveUserInfo(UserInfo info) {
		// 先清空
		clearDraftUserInfo();

		// 缓存起来以备本地读取
		sqliteDB().beginTransaction();

		// A null info still runs the clear and an empty transaction, so passing null simply wipes
		// the stored user.
		if (info != null) {
			ContentValues values = new ContentValues();

			values.put("avatar", info.getAvatar());
			values.put("user_id", info.getUser_id());
			values.put("username", info.getUsername());
			values.put("number", info.getNumber());
			values.put("nickname", info.getNickName());

			values.put("email", info.getEmail());
			values.put("expired_time", info.getExpired_time());
			values.put("token", info.getToken());
			values.put("mobile", info.getMobile());
			values.put("company", info.getCompany());

			values.put("position", info.getPosition());
			values.put("login_type", info.getLoginType());

			sqliteDB().replaceOrThrow(TB_USER_INFO, null, values);
		}

		sqliteDB().setTransactionSuccessful();
		sqliteDB().endTransaction();
	}

	/**
	 * 保存搜索历史
	 * 
	 * @param list
	 */
	public void saveSearchRecord(List<SearchRecordInfo> list) {
		// 缓存起来以备本地读取
		sqliteDB().beginTransaction();
		// Nothing is cleared first, so these rows are added to the existing history;
		// clearDraftSearchRecord is the way to empty it.
		for (SearchRecordInfo info : list) {
			ContentValues values = new ContentValues();
			values.put("user_id", info.getUserId());
			values.put("username", info.getUsername());
			values.put("time", info.getTime());
			values.put("type", info.getType());
			sqliteDB().replaceOrThrow(TB_SEARCH_HISTORY_RECORD, null, values);
		}
		sqliteDB().setTransactionSuccessful();
		sqliteDB().endTransaction();
	}

	/**
	 * 获取首页列表
	 * 
	 * @return
	 */
	public ArrayList<DieBaoInfo> getHomeList() {
		String sql = "select * from " + TB_HOME_LISTS;
		LogUtil.print(5, LOGTAG, "getContactInfoByVoipID sql:" + sql);
		Cursor cursor = sqliteDB().rawQuery(sql, null);
		ArrayList<DieBaoInfo> list = new ArrayList<DieBaoInfo>();
		// Each row becomes a new DieBaoInfo, and every column is read as a string by name. An
		// empty table gives an empty list, never null.
		while (cursor.moveToNext()) {
			DieBaoInfo info = new DieBaoInfo();

			info.setAvatar(cursor.getString(cursor
					.getColumnIndex("avatar")));
			info.setAgainst(cursor.getString(cursor
					.getColumnIndex("against")));
			info.setAgainstID(cursor.getString(cursor
					.getColumnIndex("against_id")));
			info.setAttachment(cursor.getString(cursor
					.getColumnIndex("attachment")));
			info.setComment(cursor.getString(cursor
					.getColumnIndex("comment")));

			info.setCompanyId(cursor.getString(cursor
					.getColumnIndex("company_id")));
			info.setCompanyName(cursor.getString(cursor
					.getColumnIndex("company_name")));
			info.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			info.setDatetime(cursor.getString(cursor
					.getColumnIndex("datetime")));
			info.setFavorites(cursor.getString(cursor
					.getColumnIndex("favorites")));

			info.setFavoritesID(cursor.getString(cursor
					.getColumnIndex("favorites_id")));
			info.setIdentity(cursor.getString(cursor
					.getColumnIndex("identity")));
			info.setInvestorId(cursor.getString(cursor
					.getColumnIndex("investor_id")));
			info.setInvestorName(cursor.getString(cursor
					.getColumnIndex("investor_name")));
			info.setLastreply(cursor.getString(cursor
					.getColumnIndex("lastreply")));

			info.setListorder(cursor.getString(cursor
					.getColumnIndex("listorder")));
			info.setPostId(cursor.getString(cursor
					.getColumnIndex("post_id")));
			info.setShare(cursor.getString(cursor
					.getColumnIndex("share")));
			info.setStatus(cursor.getString(cursor
					.getColumnIndex("status")));
			info.setSupport(cursor.getString(cursor
					.getColumnIndex("support")));

			info.setSupportID(cursor.getString(cursor
					.getColumnIndex("support_id")));
			info.setType(cursor.getString(cursor
					.getColumnIndex("type")));
			info.setUpDatetime(cursor.getString(cursor
					.getColumnIndex("up_datetime")));
			info.setUserId(cursor.getString(cursor
					.getColumnIndex("user_id")));
			info.setUserName(cursor.getString(cursor
					.getColumnIndex("user_name")));

			list.add(info);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取公司列表
	 * 
	 * @return
	 */
	public ArrayList<CompanyInfo> getCompanyLists() {
		String sql = "select * from " + TB_COMPANT_LISTS;
		LogUtil.print(5, LOGTAG, "getContactInfoByVoipID sql:" + sql);
		Cursor cursor = sqliteDB().rawQuery(sql, null);
		ArrayList<CompanyInfo> list = new ArrayList<CompanyInfo>();
		// Each row yields one CompanyInfo with all four columns read as strings.
		while (cursor.moveToNext()) {
			CompanyInfo info = new CompanyInfo();

			info.setCompanyId(cursor.getString(cursor
					.getColumnIndex("company_id")));
			info.setCompanyName(cursor.getString(cursor
					.getColumnIndex("company_name")));
			info.setCompanyFullName(cursor.getString(cursor
					.getColumnIndex("company_full_name")));
			info.setMember(cursor.getString(cursor
					.getColumnIndex("member")));

			list.add(info);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取已登录用户信息
	 * 
	 * @return
	 */
	public UserInfo getUserInfo() {
		String sql = "select * from " + TB_USER_INFO;
		LogUtil.print(5, LOGTAG, "getContactInfoByVoipID sql:" + sql);
		Cursor cursor = sqliteDB().rawQuery(sql, null);
		// A blank UserInfo is returned when the table has no rows. When it has several, this one
		// object is overwritten on each row, so the values of the last row read win.
		UserInfo info = new UserInfo();
		int i = 0;
		while (cursor.moveToNext()) {
			++i;
			// i counts the rows read and is only used for logging.
			LogUtil.e(TAG, "i=" + i);
			info.setAvatar(cursor.getString(cursor
					.getColumnIndex("avatar")));
			info.setUser_id(cursor.getString(cursor
					.getColumnIndex("user_id")));
			info.setUsername(cursor.getString(cursor
					.getColumnIndex("username")));
			info.setNumber(cursor.getString(cursor
					.getColumnIndex("number")));
			info.setNickName(cursor.getString(cursor
					.getColumnIndex("nickname")));

			info.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			info.setExpired_time(cursor.getString(cursor
					.getColumnIndex("expired_time")));
			info.setToken(cursor.getString(cursor
					.getColumnIndex("token")));
			info.setMobile(cursor.getString(cursor
					.getColumnIndex("mobile")));
			info.setCompany(cursor.getString(cursor
					.getColumnIndex("company")));

			info.setPosition(cursor.getString(cursor
					.getColumnIndex("position")));
			// login_type is the only column here read as an int rather than a string.
			info.setLoginType(cursor.getInt(cursor
					.getColumnIndex("login_type")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return info;
	}

	/**
	 * 获取搜索历史
	 */
	public ArrayList<SearchRecordInfo> getSearchRecord() {
		// Rows come back ordered by the time column, descending.
		String sql = "select * from " + TB_SEARCH_HISTORY_RECORD
				+ " order by time desc";
		LogUtil.print(5, LOGTAG, "getContactInfoByVoipID sql:" + sql);
		Cursor cursor = sqliteDB().rawQuery(sql, null);
		int i = 0;
		ArrayList<SearchRecordInfo> list = new ArrayList<SearchRecordInfo>();
		while (cursor.moveToNext()) {
			++i;
			LogUtil.e(TAG, "i=" + i);
			SearchRecordInfo info = new SearchRecordInfo();
			info.setUserId(cursor.getString(cursor
					.getColumnIndex("user_id")));
			info.setUsername(cursor.getString(cursor
					.getColumnIndex("username")));
			info.setTime(cursor.getString(cursor
					.getColumnIndex("time")));
			// type is read as an int, while the other fields are strings.
			info.setType(cursor.getInt(cursor
					.getColumnIndex("type")));

			list.add(info);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 清空搜索历史
	 */
	public void clearDraftSearchRecord() {
		// A null where clause deletes every row of the table.
		sqliteDB().delete(TB_SEARCH_HISTORY_RECORD, null, null);
	}

	/**
	 * 清空已登录用户信息
	 */
	public void clearDraftUserInfo() {
		sqliteDB().delete(TB_USER_INFO, null, null);
	}

	/**
	 * 清空公司列表
	 */
	public void clearCompanyLists() {
		sqliteDB().delete(TB_COMPANT_LISTS, null, null);
	}

	/**
	 * 清空首页列表
	 */
	public void clearHomeLists() {
		sqliteDB().delete(TB_HOME_LISTS, null, null);
	}
}
