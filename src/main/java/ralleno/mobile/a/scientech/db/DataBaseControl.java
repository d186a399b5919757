/*
 * Wraps one SQLite database for the news app. It reads and writes news items, keyword and author
 * search histories, cached request/response pairs, and both the full and personal channel lists.
 * Callers get the shared object from get_instance and must call open() before anything else,
 * because every data method works through the db field that only open() assigns. Reads copy rows
 * into model objects, either appended to a list the caller passes in or returned in a new list.
 * Most methods print SQL errors and report them through their return value instead of throwing,
 * and copy_db writes the raw database file out to external storage.
 */
package ralleno.mobile.a.scientech.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ralleno.mobile.a.scientech.info.SubjectCategoryModel;
import ralleno.mobile.a.scientech.news.NewsModel;
import ralleno.mobile.a.scientech.search.SearchHistoryModel;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class DataBaseControl {
	/**
	 * Single shared instance, created on the first get_instance call and kept in this static field
	 * from then on.
	 */
	private static DataBaseControl _instance = null;
	/**
	 * Built from the constructor's context; it creates or upgrades the schema when open() first
	 * asks it for the database.
	 */
	private final DataBaseHelper db_helper;
	/**
	 * Null until open() runs; every query and write in this class goes through it.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Lazily creates the instance with the first caller's context; later calls return the same
	 * object and ignore their argument.
	 */
	public static DataBaseControl get_instance(Context pointer_context) {
		if (_instance == null) {
			_instance = new DataBaseControl(pointer_context);
		}
		return _instance;
	}

	/**
	 * Public, so callers can also build separate instances, each with its own helper; constructing
	 * does not open the database.
	 */
	public DataBaseControl(Context point_context) {
		db_helper = new DataBaseHelper(point_context);
		context = point_context;
	}

	// Open database
	public SQLiteDatabase open() throws android.database.SQLException {
		// getWritableDatabase creates the file and runs DataBaseHelper.onCreate or onUpgrade as
		// needed, and throws SQLException if the database cannot be opened.
		db = db_helper.getWritableDatabase();
		return db;
	}

	/**
	 * True once open() has stored a database; nothing in this class sets db back to null, so this
	 * does not reflect a later close.
	 */
	public boolean is_open() {
		if (db != null)
			return true;
		return false;
	}

	// 获取新闻信息
	public boolean get_news_list(Context context,
			ArrayList<NewsModel> news_list, int type) {
		// Appends every matching row to news_list, newest f_time first, and returns true only if
		// at least one row was read; an empty result or a query error returns false.
		boolean result = false;
		Cursor cursor = null;

		try {
			String sql = "select * from tb_news";
			// Type 0 selects only rows with f_type 0; any other value, such as 3, selects every
			// row whose f_type is not 0.
			if (type == 0)
				sql += " where f_type=0";
			else
				sql += " where f_type!=0";
			// Sorting compares f_time as text, which matches time order for the fixed-width
			// "yyyy-MM-dd HH:mm:ss" form that add_news_to_db parses.
			sql += " order by f_time desc";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					NewsModel item = new NewsModel();
					int buf_index;
					{
						// Columns are looked up by name, so the query may return them in any
						// order; the integer id is read back as a string.
						buf_index = cursor.getColumnIndex("id");
						item.setDbId(cursor.getString(buf_index));
						buf_index = cursor.getColumnIndex("f_type");
						item.setNewsType(cursor.getInt(buf_index));
						buf_index = cursor.getColumnIndex("f_title");
						item.setNewsTitle(cursor.getString(buf_index));
						buf_index = cursor.getColumnIndex("f_time");
						item.setNewsDate(cursor.getString(buf_index));
						buf_index = cursor.getColumnIndex("f_connect_id");
						item.setNewsId(cursor.getString(buf_index));
						buf_index = cursor.getColumnIndex("f_content");
						item.setNewsContent(cursor.getString(buf_index));
						news_list.add(item);
					}
				} while (cursor.moveToNext());
				result = true;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	// 将新闻保存在数据库中
	public boolean add_news_to_db(Context mContext,
			ArrayList<NewsModel> news_list) {
		boolean result = false;

		// A null or empty list does nothing and returns false, so no old rows are deleted either.
		if (news_list != null && news_list.size() >= 1) {
			try {
				// The cutoff is derived from the date of the last item in the list, not from the
				// current time.
				NewsModel news_model = news_list.get(news_list.size() - 1);
				Date old_date = KyaUtility.string2date(news_model.getNewsDate(),
						"yyyy-MM-dd HH:mm:ss");
				// Ten days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864,000,000, which fits in
				// an int before widening to long. Example: a last item at 12:00:00 on some day
				// gives a cutoff of 12:00:00 ten days earlier.
				long minus_second = 10 * 24 * 60 * 60 * 1000;
				long old_second = old_date.getTime();
				long news_second = old_second - minus_second;
				Date new_date = new Date(news_second);
				String where_time = KyaUtility.date2string(new_date,
						"yyyy-MM-dd HH:mm:ss");

				// 删除数据库中超过一定期限的数据
				String delete_sql = "delete from tb_news where f_time<'"
						+ where_time + "'";
				// The comparison is textual, which matches time order only because the cutoff uses
				// the same fixed-width pattern as the stored times.
				db.execSQL(delete_sql);

				// Each item becomes a new row with no check for an existing f_connect_id, and
				// there is no transaction, so an error partway keeps the rows already inserted and
				// returns false.
				for (int i = 0; i < news_list.size(); i++) {
					NewsModel data = news_list.get(i);
					String sql_Add = "insert into tb_news(f_type, f_content, f_title, f_time, f_connect_id)"
							+ "Values(?,?,?,?,?)";
					db.execSQL(sql_Add, new Object[] { data.getNewsType(),
							data.getNewsContent(),
							data.getNewsTitle(),
							data.getNewsDate(),
							data.getNewsId() });
				}

				result = true;
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	// 删除数据库中的数据
	public boolean delete_news_from_db(Context mContext, String where) {
		boolean result = false;

		try {
			// The where argument is appended after the table name as given, so it must carry its
			// own keyword, for example "where f_type=0".
			String delete_sql = "delete from tb_news " + where;
			db.execSQL(delete_sql);

			result = true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/*****************************************************************************************************************
	 * 获取搜索历史
	 *****************************************************************************************************************/
	public boolean get_search_history(Context context,
			ArrayList<SearchHistoryModel> history_list) {
		// Trims history older than a week, then appends the rest to history_list newest day first.
		// It returns true only if a row was read, and false on an SQL error.
		boolean result = false;
		Cursor cursor = null;

		try {
			// 首先删除一周以前的数据
			Calendar cal = GregorianCalendar.getInstance();
			// Going back 7 days from today; since timing holds "yyyy-MM-dd" text, an entry stamped
			// exactly seven days ago is kept and anything earlier is deleted.
			cal.add(Calendar.DAY_OF_MONTH, -7);
			String delete_sql = "delete from tb_search_history where timing < '"
					+ KyaUtility.date2string(cal.getTime(), "yyyy-MM-dd") + "'";
			db.execSQL(delete_sql);

			// 获取搜索历史
			String sql = "select * from tb_search_history";
			// Searches on the same day share one timing value, so id desc puts the most recently
			// inserted first.
			sql += " order by timing desc, id desc";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					SearchHistoryModel item = new SearchHistoryModel();
					int buf_index;
					{
						buf_index = cursor.getColumnIndex("id");
						item.setDbId(cursor.getString(buf_index));
						buf_index = cursor.getColumnIndex("keyword");
						item.setKeyword(cursor.getString(buf_index));
						buf_index = cursor.getColumnIndex("timing");
						item.setTiming(cursor.getString(buf_index));
						history_list.add(item);
						result = true;
					}
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// Returning here still runs the finally block, so the cursor is closed on errors too.
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	// 将搜索的历史保存的数据库中
	public boolean add_search_history_to_db(Context mContext, String keyword) {
		// Stamps the keyword with today's date and no time; saving the same keyword again adds
		// another row. A null keyword violates the NOT NULL column, and that SQLException makes
		// the result false.
		boolean result = false;

		try {
			// 获取当前时期
			Calendar cal = GregorianCalendar.getInstance();

			// 插入历史数据
			String add_sql = "insert into tb_search_history(keyword, timing) values(?, ?)";
			db.execSQL(add_sql, new Object[] { keyword,
					KyaUtility.date2string(cal.getTime(), "yyyy-MM-dd") });

			result = true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/*****************************************************************************************************************
	 * 获取请求和返回消息记录
	 *****************************************************************************************************************/
	// 获取service结果
	public String get_response(String request) {
		// Returns the response of the newest row for exactly this request, by create_date, or an
		// empty string when there is none or the query fails; "limit 0, 1" skips none and takes
		// one.
		String response = "";
		Cursor cursor = null;
		try {
			String sql = "select response from tb_request_response_log where request=?"
					+ " order by create_date desc limit 0, 1";
			// String.valueOf turns a null request into the text "null" rather than binding null.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(request) });
			if (cursor.moveToFirst()) {
				response = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return response;
	}

	// 删除请求数据记录
	public void delete_request_response_log(int id) {
		// Removes the row with this primary key; nothing is caught here, so SQL errors reach the
		// caller.
		String where = "id=?";
		String[] whereValue = { String.valueOf(id) };
		db.delete("tb_request_response_log", where, whereValue);
	}

	// 删除请求数据记录
	public void delete_request_response_log(String request) {
		// Matches with LIKE, so % and _ in request act as wildcards and ASCII letters compare
		// case-insensitively, unlike the exact match used by get_response.
		String where = "request like ?";
		String[] valuse = { request };
		db.delete("tb_request_response_log", where, valuse);
	}

	// 增加一条记录
	public long insert_request_response_log(String request, String response) {
		// Returns 0 without writing when request or response is null or empty; otherwise the new
		// row id, or -1 if SQLiteDatabase.insert fails. create_date comes from the column default.
		long insert = 0;
		if (!TextUtils.isEmpty(request) && !TextUtils.isEmpty(response)) {
			ContentValues values = new ContentValues();
			values.put("request", request);
			values.put("response", response);
			insert = db.insert("tb_request_response_log", null, values);
		}
		return insert;
	}

	// 更新一条记录
	public long update_request_response_log(String request, String response) {
		long result = 0;
		if (!TextUtils.isEmpty(request) && !TextUtils.isEmpty(response)) {
			// Updates every row with this exact request; create_date is left as it was, so
			// get_response still orders by the original insert time.
			String sql = "update tb_request_response_log set response=? ";
			sql += "where request=?";
			try {
				db.execSQL(sql, new Object[] { response, request });
				// 1 means the statement ran, even if no row matched; -1 means it threw; 0 means
				// the input was empty.
				result = 1;
			} catch (Exception ex) {
				ex.printStackTrace();
				result = -1;
			}
		}
		return result;
	}

	// 更新或者插入记录数据
	public long insert_or_update_request_response_log(String request,
			String response) {
		// Returns the code of whichever call ran: the update's 1, -1 or 0, or the insert's row id,
		// -1 or 0.
		long ret = 0;
		// The existence check and the update match the request exactly, as get_response reads it.
		boolean exist = is_request_response_log(request);
		if (exist) {
			ret = update_request_response_log(request, response);
		} else {
			ret = insert_request_response_log(request, response);
		}
		return ret;
	}

	// 判断是否存在记录
	public boolean is_request_response_log(String request) {
		boolean is_exist = false;
		Cursor cursor = null;
		try {
			// Only whether some row exists matters; a query error returns false.
			String sql = "select id from tb_request_response_log where request=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(request) });
			if (cursor.moveToFirst()) {
				// moveToFirst already succeeded, so the count is at least 1 here.
				if (cursor.getCount() > 0) {
					is_exist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return is_exist;
	}

	/*****************************************************************************************************************
	 * 获取频道信息
	 *****************************************************************************************************************/

	// 获取频道新闻信息
	public ArrayList<SubjectCategoryModel> get_channel_list() {
		// Returns a new list, empty when the table is empty or the query fails; every item's flag
		// is set to 0 because tb_channel has no f_selected column.
		ArrayList<SubjectCategoryModel> channel_item_list = new ArrayList<>();
		Cursor cursor = null;

		try {
			String sql = "select * from tb_channel";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					SubjectCategoryModel item = new SubjectCategoryModel();
					int index = 0;
					{
						index = cursor.getColumnIndex("f_id");
						item.setColumeId(cursor.getString(index));
						index = cursor.getColumnIndex("f_title");
						item.setColumeText(cursor.getString(index));
						index = cursor.getColumnIndex("f_url");
						item.setColumnUrl(cursor.getString(index));
						item.setSelected(0);
						channel_item_list.add(item);
					}
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return channel_item_list;
	}

	// 将频道新闻保存在数据库中
	public boolean add_channel_to_db(
			ArrayList<SubjectCategoryModel> channel_item_list) {
		boolean result = false;

		if (channel_item_list != null && channel_item_list.size() >= 1) {
			// Old rows are cleared first, and delete_channel_from_db catches its own error, so a
			// failed clear still lets the inserts run. Without a transaction, an insert error
			// leaves a partly filled table and returns false. Null or empty input returns false
			// and leaves the table unchanged.
			try {
				// 首先删除原有内容
				delete_channel_from_db();

				// 添加数据
				for (int i = 0; i < channel_item_list.size(); i++) {
					SubjectCategoryModel item = channel_item_list.get(i);
					String sql = "insert into tb_channel(f_id, f_title, f_url)values(?, ?, ?)";
					db.execSQL(sql, new Object[] { item.getColumeId(),
							item.getColumeText(),
							item.getColumnUrl() });
				}
				result = true;
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	// 删除tb_channel中的数据
	public boolean delete_channel_from_db() {
		boolean result = false;

		try {
			String delete_sql = "delete from tb_channel";
			db.execSQL(delete_sql);
			result = true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	// 判断channel中是否包括id
	public boolean is_in_channel(String id) {
		// True when at least one tb_channel row has this f_id; a query error returns false.
		boolean is_in = false;
		Cursor cursor = null;
		try {
			String sql = "select * from tb_channel where f_id=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			if (cursor.moveToFirst()) {
				is_in = true;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return is_in;
	}

	// My Channel
	// 获取频道新闻信息
	public ArrayList<SubjectCategoryModel> get_my_channel_list() {
		// Same as get_channel_list, but it reads each row's stored f_selected flag from
		// tb_my_channel.
		ArrayList<SubjectCategoryModel> channel_item_list = new ArrayList<>();
		Cursor cursor = null;

		try {
			String sql = "select * from tb_my_channel";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					SubjectCategoryModel item = new SubjectCategoryModel();
					int index = 0;
					{
						index = cursor.getColumnIndex("f_id");
						item.setColumeId(cursor.getString(index));
						index = cursor.getColumnIndex("f_title");
						item.setColumeText(cursor.getString(index));
						index = cursor.getColumnIndex("f_url");
						item.setColumnUrl(cursor.getString(index));
						index = cursor.getColumnIndex("f_selected");
						item.setSelected(cursor.getInt(index));
						channel_item_list.add(item);
					}
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return channel_item_list;
	}

	// 将频道新闻保存在数据库中
	public boolean add_my_channel_to_db(
			ArrayList<SubjectCategoryModel> channel_item_list) {
		boolean result = false;

		// Same replace-all steps as add_channel_to_db, but each item's selected flag is stored
		// too.
		if (channel_item_list != null && channel_item_list.size() >= 1) {
			try {
				// 首先删除原有内容
				delete_my_channel_from_db();

				// 添加数据
				for (int i = 0; i < channel_item_list.size(); i++) {
					SubjectCategoryModel item = channel_item_list.get(i);
					String sql = "insert into tb_my_channel(f_id, f_title, f_selected, f_url)values(?, ?, ?, ?)";
					db.execSQL(sql, new Object[] { item.getColumeId(),
							item.getColumeText(),
							item.getSelected(),
							item.getColumnUrl() });
				}
				result = true;
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	// 删除tb_my_channel中的数据
	public boolean delete_my_channel_from_db() {
		boolean result = false;

		try {
			String delete_sql = "delete from tb_my_channel";
			db.execSQL(delete_sql);
			result = true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	// 更新新闻selected状态
	public boolean update_my_channel_selected(String colume_text) {
		// Marks the channels whose f_title equals colume_text as selected and all others as not,
		// inside one transaction, so both updates commit together or not at all.
		boolean result = false;

		db.beginTransaction();
		try {
			// 将所有的更新
			ContentValues content_values1 = new ContentValues();
			content_values1.put("f_selected", 0);
			// An empty table updates no rows, so the method returns false; the return still passes
			// through finally, which ends the transaction without the success mark, rolling it
			// back.
			if (db.update("tb_my_channel", content_values1, null, null) <= 0) {
				// 事务在finally中结束
				return result;
			}

			// 将当前选择的频道更新
			ContentValues content_values2 = new ContentValues();
			content_values2.put("f_selected", 1);
			// If no title matches, every row stays at 0, yet the method still returns true and
			// commits.
			db.update("tb_my_channel", content_values2, "f_title=?",
					new String[] { colume_text });

			// 设置返回结果
			result = true;

			// 设置成功
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			// Runs on every path, since a transaction begun with beginTransaction stays open on
			// this connection until endTransaction is called.
			db.endTransaction();
		}
		return result;
	}

	/*****************************************************************************************************************
	 * 获取搜索栏目作者历史
	 *****************************************************************************************************************/
	public boolean get_author_search_history(Context context,
			ArrayList<SearchHistoryModel> history_list) {
		// Same week-long trim and ordering as get_search_history, applied to
		// tb_author_search_history.
		boolean result = false;
		Cursor cursor = null;

		try {
			// 首先删除一周以前的数据
			Calendar cal = GregorianCalendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -7);
			String delete_sql = "delete from tb_author_search_history where timing < '"
					+ KyaUtility.date2string(cal.getTime(), "yyyy-MM-dd") + "'";
			db.execSQL(delete_sql);

			// 获取搜索历史
			String sql = "select * from tb_author_search_history";
			sql += " order by timing desc, id desc";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					SearchHistoryModel item = new SearchHistoryModel();
					int buf_index;
					{
						buf_index = cursor.getColumnIndex("id");
						item.setDbId(cursor.getString(buf_index));
						buf_index = cursor.getColumnIndex("keyword");
						item.setKeyword(cursor.getString(buf_index));
						buf_index = cursor.getColumnIndex("timing");
						item.setTiming(cursor.getString(buf_index));
						history_list.add(item);
						result = true;
					}
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	// 将搜索的历史保存的数据库中
	public boolean add_author_search_history_to_db(Context mContext,
			String keyword) {
		// Same as add_search_history_to_db, but it writes to tb_author_search_history.
		boolean result = false;

		try {
			// 获取当前时期
			Calendar cal = GregorianCalendar.getInstance();

			// 插入历史数据
			String add_sql = "insert into tb_author_search_history(keyword, timing) values(?, ?)";
			db.execSQL(add_sql, new Object[] { keyword,
					KyaUtility.date2string(cal.getTime(), "yyyy-MM-dd") });
			result = true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/*****************************************************************************************************************
	 * 拷贝数据库内容到目标地址
	 *****************************************************************************************************************/
	// 拷贝数据库
	public boolean copy_db(Context mContext) {
		File f = mContext.getDatabasePath(DataBaseHelper.name); // /data/data/com.example.project/databases/Test.db
																// 这是android默认数据库地址；
																// /data/data/com.xxx.xxx/databases/Test.db
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(f);
			// Creates the external storage root only if it is missing; the copy goes to that root
			// under the database's own file name, replacing any earlier copy.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/");
			if (!file.exists()) {
				file.mkdir();
			}
			os = new FileOutputStream(
					Environment.getExternalStorageDirectory() + "/" + DataBaseHelper.name);
			// Copies in 1 KB chunks until read reports end of file.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			// The finally block closes both streams again through close_quietly, which is what
			// releases them when an exception skips these lines.
			os.flush();
			os.close();
			is.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close_quietly(is);
			close_quietly(os);
		}
	}

	/**
	 * Closes a non-null stream and prints rather than throws an IOException, so a cleanup error
	 * inside finally cannot replace the method's result.
	 */
	private static void close_quietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
