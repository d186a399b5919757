/*
 * Holds the table definitions for each schema version, one static method per version, which
 * DataBaseHelper calls on creation and upgrade. Every method drops its tables before recreating
 * them, so running a step discards any rows those tables held. Each method prints and swallows its
 * own exceptions, so a failed statement skips only the rest of that method and the caller carries
 * on.
 */
package ralleno.mobile.a.scientech.db;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseVersionManager {
	// 第一版数据库备份：创建了News数据表
	public static void upgrade_version_1(SQLiteDatabase db) {
		try {
			// Dropping first lets the same method serve both a fresh install and a rebuild without
			// a "table exists" error.
			String sql = "DROP TABLE IF EXISTS tb_news;";
			db.execSQL(sql);
			sql = "CREATE TABLE tb_news(id INTEGER PRIMARY KEY AUTOINCREMENT, f_type INTEGER, "
					+ "f_title TEXT NOT NULL, f_time TEXT NOT NULL, f_connect_id INTEGER, f_content TEXT)";
			db.execSQL(sql);

			sql = "DROP TABLE IF EXISTS tb_search_history;";
			db.execSQL(sql);
			sql = "CREATE TABLE tb_search_history(id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL, timing TEXT NOT NULL)";
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 第五版数据库备份：创建了数据询问记录
	public static void upgrade_version_5(SQLiteDatabase db) {
		try {
			String sql = "DROP TABLE IF EXISTS tb_request_response_log;";
			db.execSQL(sql);
			// create_date defaults to the insert time, and get_response orders by it to find the
			// newest response.
			sql = "CREATE TABLE tb_request_response_log(id INTEGER PRIMARY KEY AUTOINCREMENT, request TEXT NOT NULL, response TEXT NOT NULL, create_date DATETIME DEFAULT CURRENT_TIMESTAMP)";
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 第六版数据库备份：创建了我的频道数据表
	public static void upgrade_version_6(SQLiteDatabase db) {
		try {
			String sql = "DROP TABLE IF EXISTS tb_my_channel;";
			db.execSQL(sql);
			// Version 8 drops and recreates this table again with an extra column, so this layout
			// only lasts until that step runs.
			sql = "CREATE TABLE tb_my_channel(id INTEGER PRIMARY KEY AUTOINCREMENT, f_id INTEGER, f_title TEXT NOT NULL, f_selected INTEGER DEFAULT 0, f_create_date DATETIME DEFAULT CURRENT_TIMESTAMP)";
			db.execSQL(sql);

			sql = "DROP TABLE IF EXISTS tb_channel;";
			db.execSQL(sql);
			sql = "CREATE TABLE tb_channel(id INTEGER PRIMARY KEY AUTOINCREMENT, f_id INTEGER, f_title TEXT NOT NULL, f_create_date DATETIME DEFAULT CURRENT_TIMESTAMP)";
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 第七版数据库备份：创建了作者检索记录
	public static void upgrade_version_7(SQLiteDatabase db) {
		try {
			String sql = "DROP TABLE IF EXISTS tb_author_search_history;";
			db.execSQL(sql);
			sql = "CREATE TABLE tb_author_search_history(id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL, timing TEXT NOT NULL)";
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 第八版数据库备份：更新数据表频道新闻表
	public static void upgrade_version_8(SQLiteDatabase db) {
		try {
			String sql = "DROP TABLE IF EXISTS tb_my_channel;";
			db.execSQL(sql);
			// Adds f_url to both channel tables, the column DataBaseControl reads and writes for
			// channel URLs and which the version 6 definitions lack.
			sql = "CREATE TABLE tb_my_channel(id INTEGER PRIMARY KEY AUTOINCREMENT, f_id INTEGER, f_title TEXT NOT NULL, f_selected INTEGER DEFAULT 0, f_create_date DATETIME DEFAULT CURRENT_TIMESTAMP, f_url TEXT)";
			db.execSQL(sql);

			sql = "DROP TABLE IF EXISTS tb_channel;";
			db.execSQL(sql);
			sql = "CREATE TABLE tb_channel(id INTEGER PRIMARY KEY AUTOINCREMENT, f_id INTEGER, f_title TEXT NOT NULL, f_create_date DATETIME DEFAULT CURRENT_TIMESTAMP, f_url TEXT)";
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
