/*
 * Keeps string key/value properties in one SQLite table, either global or scoped by a user id, and
 * layers per-feature last-sync timestamps on top of it. A lazily created singleton takes the
 * shared BaseDatabaseHelper. Public getters open a readable database and delegate to
 * package-private overloads that take the SQLiteDatabase. updateWithCheck opens a writable
 * database, counts the matching rows, and then either inserts or updates. Timestamps are stored as
 * decimal strings and parsed back with 0 as the fallback; caught failures are logged and turned
 * into null, false or -1.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class PropertyDBUtils {
	private static final String LOG_TAG = PropertyDBUtils.class.getSimpleName();

	public static final String TABLE_NAME_PROPERTY = "PROPERTY";
	public static final String COLUMN_ID = "_ID";
	public static final String COLUMN_USER_ID = "USER_ID";
	public static final String COLUMN_PROPERTY_KEY = "KEY";
	public static final String COLUMN_PROPERTY_VALUE = "VALUE";

	/**
	 * _ID is the integer primary key that SQLite assigns, and no constraint makes KEY or KEY plus
	 * USER_ID unique, so one row per key depends on callers going through updateWithCheck.
	 */
	public static final String CREATE_PROPERTY_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME_PROPERTY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY UNIQUE NOT NULL, " + COLUMN_USER_ID + " TEXT, " + COLUMN_PROPERTY_KEY + " TEXT, " + COLUMN_PROPERTY_VALUE + " TEXT);";
	public static final String KEY_HTTP_REQUEST_TOKEN = "COLUMN_HTTP_REQUEST_TOKEN";

	/**
	 * Both count queries return exactly one row, holding 0 when nothing matches; the second also
	 * requires USER_ID to equal the bound user id.
	 */
	public static final String IS_EXISTS = "SELECT COUNT(*) FROM " + TABLE_NAME_PROPERTY + " WHERE " + COLUMN_PROPERTY_KEY + " = ?";
	public static final String IS_EXISTS_WITH_USER_ID = "SELECT COUNT(*) FROM " + TABLE_NAME_PROPERTY + " WHERE " + COLUMN_PROPERTY_KEY + " = ? AND " + COLUMN_USER_ID + "=?";

	public static final String KEY_HAVE_FINISHED_EVALUATE = "KEY_HAVE_FINISHED_EVALUATE";
	public static final String VALUE_HAVE_FINISHED_EVALUATE_YES = "KEY_HAVE_FINISHED_EVALUATE_YES";
	public static final String VALUE_HAVE_FINISHED_EVALUATE_NO = "VALUE_HAVE_FINISHED_EVALUATE_NO";

	private static final String KEY_TEPS_LAST_SYNC_TIME = "KEY_TEPS_LAST_SYNC_TIME";
	private static final String KEY_TRANS_LAST_SYNC_TIME = "KEY_TRANS_LAST_SYNC_TIME";
	public static final String KEY_NEWS_CATEGORY_LAST_SYNC_TIME = "KEY_NEWS_CATEGORY_LAST_SYNC_TIME_";
	/**
	 * Used as a prefix with the category id appended, e.g. category "7" gives
	 * "KEY_NEWS_LIST_OF_CATEGORY_LAST_SYNC_TIME_7". The question list key has no trailing
	 * underscore, so the same id yields "...LAST_SYNC_TIME7".
	 */
	public static final String KEY_NEWS_LIST_OF_CATEGORY_LAST_SYNC_TIME = "KEY_NEWS_LIST_OF_CATEGORY_LAST_SYNC_TIME_";
	public static final String KEY_QUESTION_CATEGORY_LAST_SYNC_TIME = "KEY_QUESTION_CATEGORY_LAST_SYNC_TIME";
	public static final String KEY_QUESTION_LIST_OF_CATEGORY_LAST_SYNC_TIME = "KEY_QUESTION_LIST_OF_CATEGORY_LAST_SYNC_TIME";

	/**
	 * Static and assigned in the constructor, so every call reaches the database through the one
	 * helper instance.
	 */
	private static BaseDatabaseHelper mDatabaseHelper = null;
	private static PropertyDBUtils mInstance = null;

	private PropertyDBUtils() {
		mDatabaseHelper = BaseDatabaseHelper.getInstance();
	}

	/**
	 * synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized PropertyDBUtils getInstance() {
		if (mInstance == null)
			mInstance = new PropertyDBUtils();

		return mInstance;
	}

	/**
	 * The stored string is null when no row exists for this user, and StrUtils.toLong is given 0
	 * as the fallback for it.
	 */
	public long getStepsLastSyncTime(String userId) {
		String value = getValue(KEY_TEPS_LAST_SYNC_TIME, userId);
		return StrUtils.toLong(value, 0);
	}

	/**
	 * The time is stored as text, e.g. 1500 becomes "1500", and goes through the user-scoped
	 * insert-or-update.
	 */
	public boolean updateStepsLastSyncTime(long time, String userId) {
		String value = String.valueOf(time);
		return updateWithCheck(KEY_TEPS_LAST_SYNC_TIME, value, userId);
	}

	/**
	 * Unlike the other sync times, this one uses the key-only lookup, which ignores USER_ID.
	 */
	public long getTransLastSyncTime() {
		String value = getValue(KEY_TRANS_LAST_SYNC_TIME);
		return StrUtils.toLong(value, 0);
	}

	public boolean updateTransLastSyncTime(long time) {
		String value = String.valueOf(time);
		return updateWithCheck(KEY_TRANS_LAST_SYNC_TIME, value);
	}

	public long getNewsCategoryLastSyncTime(String userId) {
		String value = getValue(KEY_NEWS_CATEGORY_LAST_SYNC_TIME, userId);
		return StrUtils.toLong(value, 0);
	}

	public boolean updateNewsCategoryLastSyncTime(long time, String userId) {
		String value = String.valueOf(time);
		return updateWithCheck(KEY_NEWS_CATEGORY_LAST_SYNC_TIME, value, userId);
	}

	/**
	 * The lookup key is the prefix plus categoryId, so each category keeps its own timestamp per
	 * user.
	 */
	public long getNewsListOfCategoryLastSyncTime(String categoryId, String userId) {
		String value = getValue(KEY_NEWS_LIST_OF_CATEGORY_LAST_SYNC_TIME + categoryId, userId);
		return StrUtils.toLong(value, 0);
	}

	public boolean updateNewsListOfCategoryLastSyncTime(String categoryId, long time, String userId) {
		String value = String.valueOf(time);
		return updateWithCheck(KEY_NEWS_LIST_OF_CATEGORY_LAST_SYNC_TIME + categoryId, value, userId);
	}

	public long getQuestionCategoryLastSyncTime(String userId) {
		String value = getValue(KEY_QUESTION_CATEGORY_LAST_SYNC_TIME, userId);
		return StrUtils.toLong(value, 0);
	}

	public boolean updateQuestionCategoryLastSyncTime(long time, String userId) {
		String value = String.valueOf(time);
		return updateWithCheck(KEY_QUESTION_CATEGORY_LAST_SYNC_TIME, value, userId);
	}

	public long getQuestionListOfCategoryLastSyncTime(String categoryId, String userId) {
		String value = getValue(KEY_QUESTION_LIST_OF_CATEGORY_LAST_SYNC_TIME + categoryId, userId);
		return StrUtils.toLong(value, 0);
	}

	public boolean updateQuestionListOfCategoryLastSyncTime(String categoryId, long time, String userId) {
		String value = String.valueOf(time);
		return updateWithCheck(KEY_QUESTION_LIST_OF_CATEGORY_LAST_SYNC_TIME + categoryId, value, userId);
	}

	/**
	 * Matches on KEY alone, so rows with any USER_ID qualify; if several match, the first row the
	 * cursor returns wins.
	 */
	public String getValue(String key) {
		String value = null;

		try {
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			value = getValue(db, key);
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "Get value by key.", ex);
		}

		return value;
	}

	public String getValue(String key, String userId) {
		String value = null;

		try {
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			value = getValue(db, key, userId);
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "Get value by key.", ex);
		}

		return value;
	}

	public boolean isExist(String key) {
		boolean isExist = false;

		try {
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			isExist = isExist(db, key);
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "isExist", ex);
		}

		return isExist;
	}

	/**
	 * Package-private so callers that already hold a database can reuse it. Any exception is
	 * logged and reads as false.
	 */
	boolean isExist(SQLiteDatabase db, String key) {
		boolean isExist = false;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(IS_EXISTS, new String[] { key });
			if (!cursor.moveToFirst())
				return isExist;

			int count = cursor.getInt(0);
			if (count > 0)
				isExist = true;
		} catch (Exception e) {
			MLog.e(LOG_TAG, "isExist", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return isExist;
	}

	boolean isExist(SQLiteDatabase db, String key, String userId) {
		boolean isExist = false;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(IS_EXISTS_WITH_USER_ID, new String[] { key, userId });
			if (!cursor.moveToFirst())
				return isExist;

			int count = cursor.getInt(0);
			if (count > 0)
				isExist = true;
		} catch (Exception e) {
			MLog.e(LOG_TAG, "isExist", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return isExist;
	}

	/**
	 * An empty key returns false without touching the database. Only SQLiteException is caught
	 * here. update returns a row count, so a count of 0 still differs from -1 and reports success.
	 */
	public boolean updateWithCheck(String key, String value) {
		boolean isSuccess = false;
		long id = -1;

		if (StrUtils.isEmpty(key))
			return isSuccess;

		try {
			SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
			// Skipping this check would let insert add a second row for the same key, because the
			// schema does not stop it.
			if (!isExist(db, key)) {
				id = insert(db, key, value);
			} else {
				id = update(db, key, value);
			}
			if (id != -1)
				isSuccess = true;
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "updateWithCheck", e);
		}

		return isSuccess;
	}

	/**
	 * This is the user-scoped counterpart: existence, insert and update all match on both KEY and
	 * USER_ID.
	 */
	public boolean updateWithCheck(String key, String value, String userId) {
		boolean isSuccess = false;
		long id = -1;

		if (StrUtils.isEmpty(key))
			return isSuccess;

		try {
			SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
			if (!isExist(db, key, userId)) {
				id = insert(db, key, value, userId);
			} else {
				id = update(db, key, value, userId);
			}
			if (id != -1)
				isSuccess = true;
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "updateWithCheck", e);
		}

		return isSuccess;
	}

	/**
	 * The query selects all columns with KEY as a bound argument, and only the first row is read.
	 */
	String getValue(SQLiteDatabase db, String key) {
		String value = null;

		if (StrUtils.isEmpty(key))
			return value;

		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME_PROPERTY, null, COLUMN_PROPERTY_KEY + " = ?", new String[] { key }, null, null, null);
			if (!cursor.moveToFirst())
				return null;

			int index = cursor.getColumnIndex(COLUMN_PROPERTY_VALUE);
			// getColumnIndex returns -1 when the column is absent from the result, which leaves
			// value as null.
			if (index == -1)
				return value;

			value = cursor.getString(index);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Get property value from db.", e);
			// This resets the value so that a failure part-way through never returns a partly read
			// result.
			value = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return value;
	}

	String getValue(SQLiteDatabase db, String key, String userId) {
		String value = null;

		if (StrUtils.isEmpty(key))
			return value;

		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME_PROPERTY, null, COLUMN_PROPERTY_KEY + " = ? AND " + COLUMN_USER_ID + "=?", new String[] { key, userId }, null, null, null);
			if (!cursor.moveToFirst())
				return null;

			int index = cursor.getColumnIndex(COLUMN_PROPERTY_VALUE);
			if (index == -1)
				return value;

			value = cursor.getString(index);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Get property value from db.", e);
			value = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return value;
	}

	/**
	 * db.insert returns the new row id, or -1 on failure; _ID is left out of the values, so SQLite
	 * assigns it.
	 */
	long insert(SQLiteDatabase db, String key, String value) {
		long id = -1;

		if (StrUtils.isEmpty(key))
			return id;

		ContentValues values = build(key, value);
		id = db.insert(TABLE_NAME_PROPERTY, null, values);

		return id;
	}

	long insert(SQLiteDatabase db, String key, String value, String userId) {
		long id = -1;

		if (StrUtils.isEmpty(key))
			return id;

		ContentValues values = build(key, value, userId);
		id = db.insert(TABLE_NAME_PROPERTY, null, values);

		return id;
	}

	/**
	 * The result is the number of rows changed, held in a long. Every row with this key gets the
	 * new value, and their USER_ID is left as it was because build omits it.
	 */
	long update(SQLiteDatabase db, String key, String value) {
		long id = -1;

		if (StrUtils.isEmpty(key))
			return id;

		ContentValues values = build(key, value);
		id = db.update(TABLE_NAME_PROPERTY, values, COLUMN_PROPERTY_KEY + " = ?", new String[] { key });

		return id;
	}

	long update(SQLiteDatabase db, String key, String value, String userId) {
		long id = -1;

		if (StrUtils.isEmpty(key))
			return id;

		ContentValues values = build(key, value, userId);
		id = db.update(TABLE_NAME_PROPERTY, values, COLUMN_PROPERTY_KEY + " = ? AND " + COLUMN_USER_ID + "=?", new String[] { key, userId });

		return id;
	}

	/**
	 * USER_ID is not set, so rows inserted through this overload have a null USER_ID.
	 */
	private ContentValues build(String key, String value) {
		ContentValues values = new ContentValues();

		values.put(COLUMN_PROPERTY_KEY, key);
		values.put(COLUMN_PROPERTY_VALUE, value);

		return values;
	}

	/**
	 * USER_ID is included, so an update rewrites it with the same value it was matched on.
	 */
	private ContentValues build(String key, String value, String userId) {
		ContentValues values = new ContentValues();

		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_PROPERTY_KEY, key);
		values.put(COLUMN_PROPERTY_VALUE, value);

		return values;
	}

}
