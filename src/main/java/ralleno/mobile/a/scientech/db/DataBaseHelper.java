/*
 * Creates and migrates the st_news.db schema through SQLiteOpenHelper and leaves every table
 * definition to DatabaseVersionManager. onCreate builds the current layout on a fresh install, and
 * onUpgrade walks the steps between the stored and current version numbers.
 */
package ralleno.mobile.a.scientech.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	public static final String name = "st_news.db";
	public static final int version = 8;

	public DataBaseHelper(Context context) {
		super(context, name, null, version);
	}

	/**
	 * A fresh install runs the version 1 tables and then every later step, ending on the version 8
	 * layout, which replaces the channel tables from version 6.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 版本更新
		DatabaseVersionManager.upgrade_version_1(db);
		DatabaseVersionManager.upgrade_version_5(db);
		DatabaseVersionManager.upgrade_version_6(db);
		DatabaseVersionManager.upgrade_version_7(db);
		DatabaseVersionManager.upgrade_version_8(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Case i upgrades from version i to i+1. For example, stored version 5 moving to 8 runs i
		// = 5, 6 and 7, giving the version 6, 7 and 8 steps; versions 1 to 3 need no work. A
		// thrown exception stops the loop, leaving later steps unapplied.
		for (int i = oldVersion; i < newVersion; ++i) {
			try {
				switch (i) {
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					DatabaseVersionManager.upgrade_version_5(db);
					break;
				case 5:
					DatabaseVersionManager.upgrade_version_6(db);
					break;
				case 6:
					DatabaseVersionManager.upgrade_version_7(db);
					break;
				case 7:
					DatabaseVersionManager.upgrade_version_8(db);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
}
