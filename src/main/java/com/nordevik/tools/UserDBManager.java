/*
 * Singleton store of saved login accounts in a local SQLite database, split across two tables with
 * the same schema. Call init with a Context before any other method, because every other method
 * uses db. Writes go through save, which stamps the current time and replaces any row with the
 * same username. getAllUserInfo reads both tables into HYGameUserInfo objects, whose ordering uses
 * that stamp.
 */
package com.nordevik.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordevik.utils.HYGameUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的帐号，游客帐号与普通帐号各存一张表
 */
public class UserDBManager {
	private static final String TOURIST_TABLE = "tourist_user";
	private static final String NORMAL_TABLE = "normal_user";

	private static UserDBManager instance = null;

	private SQLiteDatabase db;

	public static synchronized UserDBManager getInstance() {
		if (instance == null) {
			instance = new UserDBManager();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context keeps the helper from holding an activity. getWritableDatabase
		// creates the file and runs onCreate the first time.
		db = new SQLiteOpenHelper(context.getApplicationContext(), "nordevik_user.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String table : new String[] { TOURIST_TABLE, NORMAL_TABLE }) {
					// username is the primary key, which lets CONFLICT_REPLACE in save overwrite
					// an existing account instead of adding a duplicate. Flags are stored as text.
					db.execSQL("CREATE TABLE " + table + " (username TEXT PRIMARY KEY, password TEXT, is_tourist TEXT,"
							+ " is_bind TEXT, is_phone TEXT, is_smrz TEXT, save_time INTEGER)");
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public void addTouristUserInfo(String username, String password, String isTourist, String isBind, String isPhone,
			String isSmrz) {
		save(TOURIST_TABLE, username, password, isTourist, isBind, isPhone, isSmrz);
	}

	public void addNormalUserInfo(String username, String password, String isTourist, String isBind, String isPhone,
			String isSmrz) {
		save(NORMAL_TABLE, username, password, isTourist, isBind, isPhone, isSmrz);
	}

	/**
	 * Behaves exactly like addNormalUserInfo, because save already replaces an existing row.
	 */
	public void updateNormalUserInfo(String username, String password, String isTourist, String isBind,
			String isPhone, String isSmrz) {
		save(NORMAL_TABLE, username, password, isTourist, isBind, isPhone, isSmrz);
	}

	public boolean checkTableIsEmpty() {
		// Adds the row counts of both tables; returns true only when both tables are empty.
		return DatabaseUtils.queryNumEntries(db, TOURIST_TABLE) + DatabaseUtils.queryNumEntries(db, NORMAL_TABLE) == 0;
	}

	/**
	 * @return 所有保存的帐号，没有帐号时返回null
	 */
	public List<HYGameUserInfo> getAllUserInfo() {
		List<HYGameUserInfo> list = new ArrayList<HYGameUserInfo>();
		for (String table : new String[] { TOURIST_TABLE, NORMAL_TABLE }) {
			// Cursor indices 0 to 5 follow this column order; is_phone is not read back.
			Cursor c = db.query(table, new String[] { "username", "password", "is_tourist", "is_bind", "is_smrz",
					"save_time" }, null, null, null, null, null);
			while (c.moveToNext()) {
				// A flag is true only for the exact text "1"; "0" or null read as false. Tourist
				// rows come before normal rows and no ORDER BY is used, so callers must sort to
				// get the newest first.
				list.add(new HYGameUserInfo(c.getString(0), c.getString(1), "1".equals(c.getString(2)),
						"1".equals(c.getString(3)), "1".equals(c.getString(4)), c.getLong(5)));
			}
			c.close();
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * 同名帐号再次保存时替换原来的记录
	 */
	private void save(String table, String username, String password, String isTourist, String isBind,
			String isPhone, String isSmrz) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		values.put("is_tourist", isTourist);
		values.put("is_bind", isBind);
		values.put("is_phone", isPhone);
		values.put("is_smrz", isSmrz);
		// The stamp is in milliseconds and is what HYGameUserInfo.compareTo sorts on.
		values.put("save_time", System.currentTimeMillis());
		// Replace deletes the old row and inserts a new one, so saving an account again refreshes
		// its save_time. The same username can still exist in both tables at once.
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
