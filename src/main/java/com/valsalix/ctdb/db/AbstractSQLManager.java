/*
 * Opens the local database ctdb.db when constructed and holds one shared connection for
 * subclasses. On first open, the nested helper creates the four tables. When the version rises, it
 * drops every table listed in sqlite_master except sqlite_sequence and builds the four again, so
 * stored rows do not survive an upgrade. Subclasses reach the connection through sqliteDB();
 * tabIsExist and alterTable are helpers built on top of it.
 */
package com.valsalix.ctdb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.LogUtil;

/**
 * 本地数据库技术
 */
public abstract class AbstractSQLManager {

	private static final String TAG = "AbstractSQLManager";

	/**
	 * Passed to the helper as the schema version. Raising it makes the next open run onUpgrade,
	 * which rebuilds all tables empty.
	 */
	public static final int VERSION = 1;

	private static final String _ID = "_id";

	public SQLiteDatabase sqliteDB;

	private DatabaseHelper databaseHelper;

	/** 表名：生成数据 */
	public String TB_COMPANT_LISTS = "table_compant_lists";
	/** 表名：生成数据 */
	public String TB_HOME_LISTS = "table_home_lists";
	/** 表名：用户信息 */
	public String TB_USER_INFO = "table_user_info";
	/** 表名：搜索记录 */
	public String TB_SEARCH_HISTORY_RECORD = "table_search_record";

	public AbstractSQLManager(Context context) {
		openEPDatabase(context, VERSION);
	}

	/**
	 * 打开数据库
	 */
	private void openEPDatabase(Context context, int database_version) {
		// Both null checks let this run again without creating a second helper or connection.
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context, database_version);
		}

		if (sqliteDB == null) {
			sqliteDB = databaseHelper.getWritableDatabase();
		}
	}

	public void destroy() {
		try {
			// Any exception from either close is printed and swallowed, so the caller gets no sign
			// that closing failed.
			if (databaseHelper != null) {
				databaseHelper.close();
			}
			if (sqliteDB != null) {
				sqliteDB.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openDB(boolean connetcionShare) {
		if (sqliteDB == null) {
			if (connetcionShare) {
				sqliteDB = databaseHelper.getReadableDatabase();
			} else {
				sqliteDB = databaseHelper.getWritableDatabase();
			}
		}

	}

	/**
	 * Entry point for subclasses. It returns the same shared connection on every call and opens a
	 * writable one only while the field is null.
	 */
	protected final SQLiteDatabase sqliteDB() {
		openDB(false);
		return sqliteDB;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		private final static String DATEBASE_NAME = "ctdb.db";

		public DatabaseHelper(Context context, int database_version) {
			super(context, DATEBASE_NAME, null, database_version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Called when VERSION is higher than the version stored in the file. The old and new
			// numbers are only logged and do not change which steps run.
			LogUtil.print(5, TAG, "onUpgrade oldversion:"
					+ oldVersion + "newVersion:" + newVersion);
			// 升级时删除所有表后重建
			dropTableByTableName(db);
			createTables(db);
		}
	}

	private void updateTables(int oldversion, int newversion, SQLiteDatabase db) {
		switch (oldversion) {
		default:
			return;
		}
	}

	/**
	 * Builds "alter table name add field type" and appends a default clause only when defaultvalue
	 * is non-empty; for example, (t, age, INTEGER, 0) gives "alter table t add age INTEGER default
	 * 0". The values are concatenated as given, so a text default needs its own quotes. Any SQL
	 * error is logged and swallowed.
	 */
	public void alterTable(SQLiteDatabase db, String name, String addfield,
			String type, String defaultvalue) {
		try {
			String alterstr;
			if (defaultvalue == null || defaultvalue.equals("")) {
				alterstr = "alter table " + name + " add " + addfield + " "
						+ type;
			} else {
				alterstr = "alter table " + name + " add " + addfield + " "
						+ type + " default " + defaultvalue;
			}

			Log.v(TAG, "alterTable" + alterstr);
			db.execSQL(alterstr);

		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * 建立本地数据库的表
	 * 
	 * @param db
	 */
	protected void createTables(SQLiteDatabase db) {
		// Called from onCreate and again after the full drop in onUpgrade. Every statement uses IF
		// NOT EXISTS, so running it over existing tables leaves them untouched.
		createTableCompantList(db, TB_COMPANT_LISTS);
		createTableHomeList(db, TB_HOME_LISTS);
		createTableUserInfo(db, TB_USER_INFO);
		createTableSearchRecord(db, TB_SEARCH_HISTORY_RECORD);
	}

	/***
	 * c创建生成数据表 post_id 生成数据ID company_id 公司ID company_name 公司名称 investor_id 投资人ID
	 * investor_name 投资人名字 user_id 用户ID user_name 用户名 avatar 头像 attachment 附件
	 * type 总分表 identity 当前身份 content 帖子内容 datetime 帖子时间 up_datetime 更新帖子时间
	 * lastreply 最后评论 listorder 根据ID排序 status 显示隐藏 comment 评论 share 分享
	 * support 点赞 support_id 是否点赞 against 踩 against_id 是否踩 favorites 收藏
	 * favorites_id 是否收藏
	 * 
	 * @param db
	 * @param tablename
	 */
	private void createTableHomeList(SQLiteDatabase db, String tablename) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(tablename)
				.append(" (");
		// Each table gets an autoincrementing _id key. The other columns are VARCHAR, which SQLite
		// gives text affinity, so counts such as support or comment are stored as text.
		sql.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("post_id").append(" VARCHAR,");
		sql.append("company_id").append(" VARCHAR,");
		sql.append("company_name").append(" VARCHAR,");
		sql.append("investor_id").append(" VARCHAR,");
		sql.append("investor_name").append(" VARCHAR,");
		sql.append("user_id").append(" VARCHAR,");
		sql.append("user_name").append(" VARCHAR,");
		sql.append("avatar").append(" VARCHAR,");
		sql.append("attachment").append(" VARCHAR,");
		sql.append("type").append(" VARCHAR,");
		sql.append("identity").append(" VARCHAR,");
		sql.append("content").append(" VARCHAR,");
		sql.append("datetime").append(" VARCHAR,");
		sql.append("up_datetime").append(" VARCHAR,");
		sql.append("lastreply").append(" VARCHAR,");
		sql.append("listorder").append(" VARCHAR,");
		sql.append("status").append(" VARCHAR,");
		sql.append("comment").append(" VARCHAR,");
		sql.append("share").append(" VARCHAR,");
		sql.append("support").append(" VARCHAR,");
		sql.append("support_id").append(" VARCHAR,");
		sql.append("against").append(" VARCHAR,");
		sql.append("against_id").append(" VARCHAR,");
		sql.append("favorites").append(" VARCHAR,");
		sql.append("favorites_id").append(" VARCHAR");
		sql.append(")");

		db.execSQL(sql.toString());
	}

	/***
	 * company_id 公司ID company_name 公司名称 company_full_name 全称 member 联系人
	 * 
	 * @param db
	 * @param tablename
	 */
	private void createTableCompantList(SQLiteDatabase db, String tablename) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(tablename)
				.append(" (");
		sql.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("company_id").append(" VARCHAR,");
		sql.append("company_name").append(" VARCHAR,");
		sql.append("company_full_name").append(" VARCHAR,");
		sql.append("member").append(" VARCHAR");
		sql.append(")");

		db.execSQL(sql.toString());
	}

	/****
	 * 创建用户信息数据表 user_id 用户ID username 用户名 number 手机号 nickname 昵称 email
	 * 电子邮件 token token expired_time 过期时间 position 身份 company 所属公司 login_type
	 * 登录方式 mobile
	 * 
	 * 
	 * @param db
	 * @param tablename
	 */
	private void createTableUserInfo(SQLiteDatabase db, String tablename) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(tablename)
				.append(" (");
		sql.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("avatar").append(" VARCHAR,");
		sql.append("user_id").append(" VARCHAR,");
		sql.append("username").append(" VARCHAR,");
		sql.append("number").append(" VARCHAR,");
		sql.append("nickname").append(" VARCHAR,");
		sql.append("email").append(" VARCHAR,");
		sql.append("token").append(" VARCHAR,");
		sql.append("expired_time").append(" VARCHAR,");
		sql.append("position").append(" VARCHAR,");
		sql.append("company").append(" VARCHAR,");
		sql.append("login_type").append(" INTEGER,");
		sql.append("mobile").append(" VARCHAR");
		sql.append(")");

		db.execSQL(sql.toString());
	}

	/****
	 * 创建搜一搜数据表 user_id username
	 * 
	 * @param db
	 * @param tablename
	 */
	private void createTableSearchRecord(SQLiteDatabase db, String tablename) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(tablename)
				.append(" (");
		sql.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// UNIQUE on user_id makes a plain insert of a second row with the same user_id fail, which
		// keeps at most one search row per id.
		sql.append("user_id").append(" VARCHAR UNIQUE,");
		sql.append("username").append(" VARCHAR,");
		sql.append("type").append(" INTEGER,");
		sql.append("time").append(" VARCHAR");

		sql.append(")");
		db.execSQL(sql.toString());
	}

	private void dropTableByTableName(SQLiteDatabase db) {
		List<String> list = getAllTables(db);
		if (list != null) {
			StringBuffer sql = new StringBuffer("DROP TABLE IF EXISTS ");
			// len marks the end of the fixed prefix. The finally block trims back to it, so each
			// table name replaces the previous one instead of piling up. After table_user_info,
			// the buffer returns to "DROP TABLE IF EXISTS " before the next name is added. A
			// failing drop is printed, and the loop moves on.
			int len = sql.length();
			for (String tableName : list) {
				try {
					sql.append(tableName);
					db.execSQL(sql.toString());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sql.delete(len, sql.length());
				}
			}
		}
	}

	private List<String> getAllTables(SQLiteDatabase db) {
		List<String> list = new ArrayList<String>();
		String sql = "select name from sqlite_master where type='table' order by name";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// sqlite_sequence is SQLite's own bookkeeping table for AUTOINCREMENT, not one of
				// the app's tables, so it is left out of the drop list.
				if (!name.equals("sqlite_sequence")) {
					list.add(name);
				}
			}
			cursor.close();
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Counts the sqlite_master rows of type table whose name equals the trimmed argument, and
	 * returns true only when that count is above zero. A null name, or any exception from the
	 * query, yields false.
	 */
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			Cursor cursor = sqliteDB().rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e = null;
		}
		return result;
	}
}
