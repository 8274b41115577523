/*
 * Keeps each user's recommended colleges in one SQLite table, where a row is found by user id,
 * college id and recommend type together. The public methods get a readable or writable handle
 * from the shared database helper. Most writes run inside a transaction, and the work is handed to
 * package-private overloads that take a `SQLiteDatabase`, so those overloads can also run inside a
 * caller's own transaction. `build` turns a `College` into column values and `gen` turns a cursor
 * row back into one. Errors are logged and returned as `false`, `null` or an empty list instead of
 * being thrown.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton reached through `getInstance`. Every instance method reads the static database helper
 * that the constructor sets.
 */
public class CollegeRecommendDBUtils {
	/**
	 * Table used by every query, update and delete below, and by the create statement.
	 */
	public static final String TABLE_NAME_SEARCH_COLLEGE = "recommend_college";

	/**
	 * `INTEGER PRIMARY KEY` makes this the SQLite row id. `build` never sets it, so each insert
	 * gets a new value, and `gen` copies it into `setId`.
	 */
	public static final String COLUMN_ID = "_ID";
	// 用户ID
	public static final String COLUMN_USER_ID = "USER_ID";
	// 院校英文名
	public static final String COLUMN_COLLEGE_ENNAME = "COLLEGE_ENNAME";
	// 院校ID
	public static final String COLUMN_COLLEGE_ID = "COLLEGE_ID";
	// 院校中文名
	public static final String COLUMN_COLLEGE_CNNAME = "COLLEGE_CNNAME";
	// 院校排名
	public static final String COLUMN_COLLEGE_RANK = "COLLEGE_RANK";
	// 院校录取率
	public static final String COLUMN_COLLEGE_ENROLL_ACCRATE_START = "COLLEGE_ENROLL_ACCRATE_START";
	/**
	 * Start and end values are a pair of `FLOAT` columns. `gen` reads them back with `getFloat`.
	 */
	public static final String COLUMN_COLLEGE_ENROLL_ACCRATE_END = "COLUMN_COLLEGE_ENROLL_ACCRATE_END";

	// 院校托福成绩
	public static final String COLUMN_COLLEGE_TOEFLSCORE_START = "COLLEGE_TOEFLSCORE_START";
	public static final String COLUMN_COLLEGE_TOEFLSCORE_END = "COLLEGE_TOEFLSCORE_END";

	// 平均SAT成绩
	public static final String COLUMN_COLLEGE_SATSCORE_START = "COLLEGE_SATSCORE_START";
	public static final String COLUMN_COLLEGE_SATSCORE_END = "COLLEGE_SATSCORE_END";
	// SAT数学成绩
	public static final String COLUMN_COLLEGE_SATSCORE_MATH_START = "COLLEGE_SATSCORE_MATH_START";
	public static final String COLUMN_COLLEGE_SATSCORE_MATH_END = "COLLEGE_SATSCORE_MATH_END";
	// SAT阅读成绩
	public static final String COLUMN_COLLEGE_SATSCORE_READING_START = "COLLEGE_SATSCORE_READING_START";
	public static final String COLUMN_COLLEGE_SATSCORE_READING_END = "COLLEGE_SATSCORE_READING_END";
	// SAT写作成绩
	public static final String COLUMN_COLLEGE_SATSCORE_WRITING_START = "COLLEGE_SATSCORE_WRITING_START";
	public static final String COLUMN_COLLEGE_SATSCORE_WRITING_END = "COLLEGE_SATSCOR_WRITINGE_END";

	// 平均奖学金
	public static final String COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP = "COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP";
	// 推荐类型
	public static final String COLUMN_COLLEGE_RECOMMEND_TYPE = "COLLEGE_RECOMMEND_TYPE";
	// 托福考试成绩
	public static final String COLUMN_COLLEGE_EXAM_TOEFLSCORE = "EXAM_TOEFLSCORE";

	// 录取率
	public static final String COLUMN_COLLEGE_ENROLL_ACCRATE = "ENROLL_ACCRATE";
	// 学费
	public static final String COLUMN_COLLEGE_TUITION = "COLLEGE_TUITION";
	// logo
	public static final String COLUMN_COLLEGE_LOGO = "COLLEGE_LOGO";

	/**
	 * Count query whose three placeholders are bound in the order user id, college id, recommend
	 * type. `isExist` reads the single count column.
	 */
	public static final String IS_EXISTS = "SELECT COUNT(*) FROM " + TABLE_NAME_SEARCH_COLLEGE
			+ " WHERE USER_ID = ?" + " AND " + COLUMN_COLLEGE_ID + "=? AND "
			+ COLUMN_COLLEGE_RECOMMEND_TYPE + "=?";

	/**
	 * 创建推荐院校表
	 */
	public static final String CREATE_STUDY_COLLEGE_RECOMMEND_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME_SEARCH_COLLEGE + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY UNIQUE NOT NULL, "
			+ COLUMN_USER_ID + " VARCHAR(50), "
			+ COLUMN_COLLEGE_ENNAME + " TEXT, "
			+ COLUMN_COLLEGE_ID + " TEXT, "
			+ COLUMN_COLLEGE_CNNAME + " TEXT, "
			+ COLUMN_COLLEGE_RANK + " INTEGER, "
			+ COLUMN_COLLEGE_ENROLL_ACCRATE_START + " FLOAT, "
			+ COLUMN_COLLEGE_ENROLL_ACCRATE_END + " FLOAT, "
			+ COLUMN_COLLEGE_TOEFLSCORE_START + " FLOAT, "
			+ COLUMN_COLLEGE_TOEFLSCORE_END + " FLOAT, "
			+ COLUMN_COLLEGE_SATSCORE_START + " FLOAT, "
			+ COLUMN_COLLEGE_SATSCORE_END + " FLOAT, "
			+ COLUMN_COLLEGE_SATSCORE_MATH_START + " FLOAT, "
			+ COLUMN_COLLEGE_SATSCORE_MATH_END + " FLOAT, "
			+ COLUMN_COLLEGE_SATSCORE_READING_START + " FLOAT, "
			+ COLUMN_COLLEGE_SATSCORE_READING_END + " FLOAT, "
			+ COLUMN_COLLEGE_SATSCORE_WRITING_START + " FLOAT, "
			+ COLUMN_COLLEGE_SATSCORE_WRITING_END + " FLOAT, "
			+ COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP + " FLOAT, "
			+ COLUMN_COLLEGE_RECOMMEND_TYPE + " INTEGER, "
			+ COLUMN_COLLEGE_EXAM_TOEFLSCORE + " TEXT, "
			+ COLUMN_COLLEGE_ENROLL_ACCRATE + " INTEGER, "
			+ COLUMN_COLLEGE_TUITION + " FLOAT, "
			+ COLUMN_COLLEGE_LOGO + " TEXT);";

	/**
	 * Tag passed to every `MLog.e` call in this class.
	 */
	private static final String LOG_TAG = CollegeRecommendDBUtils.class.getSimpleName();
	/**
	 * Created lazily inside the synchronized `getInstance`, then reused for the life of the
	 * process.
	 */
	private static CollegeRecommendDBUtils mInstance;
	/**
	 * Static, so it is shared by the single instance and is replaced only when the constructor
	 * runs.
	 */
	private static BaseDatabaseHelper mDatabaseHelper = null;

	private CollegeRecommendDBUtils(Context context) {
		super();

		// The helper is obtained from the context given here, which `getInstance` takes from the
		// application.
		mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
	}

	/**
	 * `synchronized` keeps two threads calling at once from each building an instance and
	 * overwriting the helper reference.
	 */
	public static synchronized CollegeRecommendDBUtils getInstance() {
		if (mInstance == null) {
			mInstance = new CollegeRecommendDBUtils(StudyAbroadApp.getContext());
		}

		return mInstance;
	}

	/**
	 * 根据userid和推荐类型查询院校，按排名升序
	 * 
	 * @param userId
	 *            用户id
	 * @param recommendType
	 *            推荐类型
	 * @return 院校列表
	 */
	public List<College> getColleges(String userId, int recommendType) {
		// Returned as is when nothing matches or the query throws, so callers get an empty list
		// rather than `null`.
		List<College> list = new ArrayList<College>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			// A `null` projection selects every column, which `gen` needs because it looks up each
			// column by name. Rows are sorted by rank, smallest first.
			cursor = db.query(TABLE_NAME_SEARCH_COLLEGE,
					null,
					COLUMN_USER_ID + "=? AND " + COLUMN_COLLEGE_RECOMMEND_TYPE + "=?",
					new String[] { userId, String.valueOf(recommendType) },
					null, null, COLUMN_COLLEGE_RANK + " ASC");
			// A new cursor sits before the first row, so `moveToNext` reads each row exactly once.
			while (cursor.moveToNext()) {
				College college = gen(cursor);

				list.add(college);
			}
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "getSearchColleges", ex);
		} finally {
			// The cursor is closed in `finally` so it is released on both the normal path and the
			// error path.
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 获取特定用户id下的推荐大学
	 * 
	 * @param userId
	 *            用户id
	 * @param collegeId
	 *            学院id
	 * @return 大学
	 */
	public College getCollege(String userId, String collegeId, int recommedType) {
		College college = null;
		try {
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			// Failures from opening the database are caught here. Failures from the query itself
			// are already caught inside the overload.
			college = getCollege(db, userId, collegeId, recommedType);
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "Get college by college id.", ex);
		}

		return college;
	}

	/**
	 * 根据院校id获取院校
	 * 
	 * @param db
	 * @param collegeId
	 * @return 院校，用户id为空或未找到时为null
	 */
	College getCollege(SQLiteDatabase db, String userId, String collegeId, int recommedType) {
		College college = null;
		// An empty user id returns `null` before any query runs.
		if (StrUtils.isEmpty(userId))
			return college;
		Cursor cursor = null;
		try {
			// `String.valueOf` on a `null` college id produces the text "null", so that text is
			// what gets compared.
			cursor = db.query(TABLE_NAME_SEARCH_COLLEGE,
					null,
					COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=? AND "
							+ COLUMN_COLLEGE_RECOMMEND_TYPE + "=?",
					new String[] { userId, String.valueOf(collegeId), String.valueOf(recommedType) },
					null,
					null, null);
			// When several rows share the same key, only the first one the cursor returns is used.
			if (cursor.moveToFirst()) {
				college = gen(cursor);
			}
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "Get college with db", ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return college;
	}

	/**
	 * A `null` college is rejected before the database is opened.
	 */
	public boolean insert(String userId, College college, int recommendType) {
		if (college == null) {
			return false;
		}
		try {
			SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
			long newId = insert(db, userId, college, recommendType);
			// `SQLiteDatabase.insert` returns -1 on failure and the new row id otherwise.
			return newId != -1;
		} catch (SQLiteException e) {
			e.printStackTrace();
			MLog.e(LOG_TAG, "insert", e);
			return false;
		}
	}

	/**
	 * Inserts with no existence check and no transaction. Only `_ID` is unique, so calling this
	 * twice for the same user, college and type stores two rows. `updateWithCheck` is the path
	 * that avoids that.
	 */
	long insert(SQLiteDatabase db, String userId, College college, int recommend) {
		ContentValues values = build(userId, college, recommend);
		long newId = db.insert(TABLE_NAME_SEARCH_COLLEGE, null, values);
		return newId;
	}

	/**
	 * 更新大学
	 * 
	 * @param college
	 * @return 是否成功
	 */
	public boolean update(String userId, College college) {
		// This overload takes the recommend type from the college itself, both for the values
		// written and for the row it matches.
		if (college == null) {
			return false;
		}

		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			// The update is committed only if `setTransactionSuccessful` runs. If an exception
			// skips it, `endTransaction` in `finally` rolls the change back.
			db.beginTransaction();
			ContentValues values = build(userId, college);
			long ret = db.update(TABLE_NAME_SEARCH_COLLEGE, values,
					COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=? AND "
							+ COLUMN_COLLEGE_RECOMMEND_TYPE + "=?",
					new String[] { userId, String.valueOf(college.getCollegeId()),
							String.valueOf(college.getRecommendType()) });
			db.setTransactionSuccessful();
			// `update` returns the number of rows changed, so a key with no matching row gives
			// `false`.
			return ret > 0;
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "update", e);
			return false;
		} finally {
			// `db` is still `null` if `getWritableDatabase` threw, and then there is no
			// transaction to end.
			if (db != null)
				db.endTransaction();
		}
	}

	/**
	 * 更新大学
	 * 
	 * @param userId
	 * @param college
	 * @return 是否成功
	 */
	public boolean update(String userId, College college, int recommendType) {
		// Unlike the two-argument version, the explicit `recommendType` is used for both the new
		// values and the match, so the college's own type field is ignored.
		if (college == null)
			return false;

		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			long ret = update(db, userId, college, recommendType);
			db.setTransactionSuccessful();
			return ret > 0;
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "update", e);
			return false;
		} finally {
			if (db != null)
				db.endTransaction();
		}
	}

	/**
	 * Rows are matched on user, college id and recommend type, so the college's rows under its
	 * other recommend types are left as they are.
	 */
	long update(SQLiteDatabase db, String userId, College college, int recommendType) {
		// Passing `recommendType` into `build` keeps the stored type column the same as the type
		// used in the `WHERE` clause.
		ContentValues values = build(userId, college, recommendType);
		return db.update(TABLE_NAME_SEARCH_COLLEGE, values,
				COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=? AND "
						+ COLUMN_COLLEGE_RECOMMEND_TYPE + "=?",
				new String[] { userId, String.valueOf(college.getCollegeId()),
						String.valueOf(recommendType) });
	}

	/**
	 * 验证推荐大学是否存在
	 * 
	 * @param UserId
	 *            用户id
	 * @param collegeId
	 *            所在院校id
	 * @return 是否存在
	 */
	public boolean isExist(String UserId, String collegeId, int recommedType) {
		boolean exist = false;
		try {
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			// Errors from opening the database are caught here and reported as "not found".
			exist = isExist(db, UserId, collegeId, recommedType);
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "isExist", ex);
		}

		return exist;
	}

	/**
	 * Reports `false` both when no row matches and when the query throws, so callers cannot tell
	 * the two apart.
	 */
	boolean isExist(SQLiteDatabase db, String userId, String collegeId, int recommedType) {
		Cursor cursor = null;
		boolean result = false;
		try {
			// `String.valueOf` turns the int type into the text argument that `rawQuery` binds.
			cursor = db.rawQuery(IS_EXISTS,
					new String[] { userId, String.valueOf(collegeId), String.valueOf(recommedType) });
			// A `COUNT(*)` query with no grouping always returns one row. The check only guards
			// the read.
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				result = count > 0;
			}
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "isExist", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 对数据库中的院校进行更新操作，根据是否存在新增或者更新
	 * 
	 * @param userId
	 * @param college
	 * @return 是否成功
	 */
	public boolean updateWithCheck(String userId, College college, int recommendType) {
		// No transaction is opened here, so the existence check and the following write are not
		// grouped into one atomic unit.
		if (college == null)
			return false;
		try {
			SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
			// The check and the write both use the same handle. A missing row is inserted, and an
			// existing one is rewritten through update(db, ...), which matches on user, college id
			// and recommend type.
			boolean isExist = isExist(db, userId, college.getCollegeId(), recommendType);
			// Starts at -1 so that a branch which never assigns `ret` would read as failure.
			long ret = -1;

			if (!isExist) {
				ret = insert(db, userId, college, recommendType);
			} else {
				ret = update(db, userId, college, recommendType);
			}

			// Insert gives -1 or a row id, while update gives a row count. Because of that, an
			// update that matched no row (0) still returns `true` here.
			return ret != -1;
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "updateWithCheck", e);
			return false;
		}
	}

	/**
	 * 删除所有的推荐院校记录
	 * 
	 * @return 是否删除成功
	 */
	public boolean deleteAll() {
		// Removes the rows of every user and every type, because the `null` where clause matches
		// all rows.
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			long ret = -1;
			// The inner catch logs a failed delete and leaves `ret` at -1. The transaction is then
			// marked successful with nothing changed, and the method returns `false`.
			try {
				ret = db.delete(TABLE_NAME_SEARCH_COLLEGE, null, null);
			} catch (Exception ex) {
				MLog.e(LOG_TAG, "deleteAll ", ex);
			}
			db.setTransactionSuccessful();
			return ret != -1;
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "deleteAll ", e);
			return false;
		} finally {
			if (db != null)
				db.endTransaction();
		}
	}

	/**
	 * 删除该推荐列表下的所有大学
	 * 
	 * @param UserId
	 * @param recommendType
	 * @return 是否成功
	 */
	public boolean delete(String UserId, int recommendType) {
		// Deletes every college of one user under one recommend type, inside a transaction.
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			long ret = delete(db, UserId, recommendType);
			db.setTransactionSuccessful();
			// The overload returns -1 only when its delete threw, so removing zero rows still
			// counts as success.
			return ret != -1;
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "delete", e);
			return false;
		} finally {
			if (db != null)
				db.endTransaction();
		}
	}

	/**
	 * Returns the number of rows deleted, or -1 if `delete` threw. The exception is logged and not
	 * passed on.
	 */
	long delete(SQLiteDatabase db, String userId, int recommendType) {
		long row = -1;
		try {
			row = db
					.delete(TABLE_NAME_SEARCH_COLLEGE,
							COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_RECOMMEND_TYPE + " = ?",
							new String[] { userId, String.valueOf(recommendType) });
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "delete", ex);
		}
		return row;
	}

	/**
	 * 删除一条推荐记录
	 * 
	 * @param UserId
	 *            用户id
	 * @param collegeId
	 *            院校id
	 * @return 是否成功
	 */
	public boolean delete(String UserId, String collegeId, int recommendType) {
		// Deletes the single user, college and type row inside a transaction. As with the list
		// delete, matching zero rows still returns `true`.
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			long ret = delete(db, UserId, collegeId, recommendType);
			db.setTransactionSuccessful();

			return ret != -1;
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "delete", e);
			return false;
		} finally {
			if (db != null)
				db.endTransaction();
		}
	}

	/**
	 * Same pattern as the list delete, with the college id added to the match. A `null` id is
	 * bound as the text "null".
	 */
	long delete(SQLiteDatabase db, String userId, String collegId, int recommendType) {
		long row = -1;
		try {
			row = db
					.delete(TABLE_NAME_SEARCH_COLLEGE,
							COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=? AND "
									+ COLUMN_COLLEGE_RECOMMEND_TYPE + " = ?",
							new String[] { userId, String.valueOf(collegId),
									String.valueOf(recommendType) });
		} catch (Exception ex) {
			MLog.e(LOG_TAG, "delete", ex);
		}
		return row;
	}

	/**
	 * Uses the recommend type already stored on the college.
	 */
	private ContentValues build(String userId, College college) {
		return build(userId, college, college.getRecommendType());
	}

	/**
	 * Returns empty values for a `null` college. `_ID` is never put, so inserts let SQLite assign
	 * it and updates leave it unchanged.
	 */
	private ContentValues build(String userId, College college, int recommendType) {
		ContentValues values = new ContentValues();
		if (college != null) {
			values.put(COLUMN_USER_ID, userId);
			values.put(COLUMN_COLLEGE_ENNAME, college.getENName());
			values.put(COLUMN_COLLEGE_ID, college.getCollegeId());
			values.put(COLUMN_COLLEGE_CNNAME, college.getCNName());
			values.put(COLUMN_COLLEGE_RANK, college.getRank());
			values.put(COLUMN_COLLEGE_ENROLL_ACCRATE_START, college.getEnrollAccrateStart());
			values.put(COLUMN_COLLEGE_ENROLL_ACCRATE_END, college.getEnrollAccrateEnd());
			values.put(COLUMN_COLLEGE_TOEFLSCORE_START, college.getTOFELSoreStart());
			values.put(COLUMN_COLLEGE_TOEFLSCORE_END, college.getTOFELSoreEnd());
			values.put(COLUMN_COLLEGE_SATSCORE_START, college.getSATSoreStart());
			values.put(COLUMN_COLLEGE_SATSCORE_END, college.getSATSoreEnd());
			values.put(COLUMN_COLLEGE_SATSCORE_MATH_START, college.getSATMathSoreStart());
			values.put(COLUMN_COLLEGE_SATSCORE_MATH_END, college.getSATMathSoreEnd());
			values.put(COLUMN_COLLEGE_SATSCORE_READING_START, college.getSATReadingSoreStart());
			values.put(COLUMN_COLLEGE_SATSCORE_READING_END, college.getSATReadingSoreEnd());
			values.put(COLUMN_COLLEGE_SATSCORE_WRITING_START, college.getSATWritingSoreStart());
			values.put(COLUMN_COLLEGE_SATSCORE_WRITING_END, college.getSATWritingSoreEnd());
			values.put(COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP, college.getAvgScholarship());
			values.put(COLUMN_COLLEGE_TUITION, college.getBasicTuition());
			values.put(COLUMN_COLLEGE_LOGO, college.getLogo());
			// The argument is written here, not `college.getRecommendType()`, so the caller
			// decides which list the row belongs to.
			values.put(COLUMN_COLLEGE_RECOMMEND_TYPE, recommendType);
			values.put(COLUMN_COLLEGE_EXAM_TOEFLSCORE, college.getExamTOEFLscore());
			values.put(COLUMN_COLLEGE_ENROLL_ACCRATE, college.getEnrollAccrate());
		}

		return values;
	}

	/**
	 * Looks up each column by name instead of by position, so the order of the table's columns
	 * does not matter. If any expected column is missing from the cursor, it returns `null` and
	 * the partly filled college is dropped.
	 */
	private College gen(Cursor cursor) {
		College college = new College();

		int columnIndex = 0;
		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_CNNAME);
		if (columnIndex == -1) {
			return null;
		}
		// The Chinese name is read first, before `_ID`, but the order of these reads has no effect
		// on the result.
		college.setCNName(cursor.getString(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_ID);
		if (columnIndex == -1) {
			return null;
		}
		college.setId(cursor.getInt(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENNAME);
		if (columnIndex == -1) {
			return null;
		}
		college.setENName(cursor.getString(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ID);
		if (columnIndex == -1) {
			return null;
		}
		college.setCollegeId(cursor.getString(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_RANK);
		if (columnIndex == -1) {
			return null;
		}
		college.setRank(cursor.getInt(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_ACCRATE_START);
		if (columnIndex == -1) {
			return null;
		}
		college.setEnrollAccrateStart(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_ACCRATE_END);
		if (columnIndex == -1) {
			return null;
		}
		college.setEnrollAccrateEnd(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_TOEFLSCORE_START);
		if (columnIndex == -1) {
			return null;
		}
		college.setTOFELSoreStart(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_TOEFLSCORE_END);
		if (columnIndex == -1) {
			return null;
		}
		college.setTOFELSoreEnd(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_START);
		if (columnIndex == -1) {
			return null;
		}
		college.setSATSoreStart(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_END);
		if (columnIndex == -1) {
			return null;
		}
		college.setSATSoreEnd(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_MATH_START);
		if (columnIndex == -1) {
			return null;
		}
		college.setSATMathSoreStart(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_MATH_END);
		if (columnIndex == -1) {
			return null;
		}
		college.setSATMathSoreEnd(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_READING_START);
		if (columnIndex == -1) {
			return null;
		}
		college.setSATReadingSoreStart(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_READING_END);
		if (columnIndex == -1) {
			return null;
		}
		college.setSATReadingSoreEnd(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_WRITING_START);
		if (columnIndex == -1) {
			return null;
		}
		college.setSATWritingSoreStart(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_WRITING_END);
		if (columnIndex == -1) {
			return null;
		}
		college.setSATWritingSoreEnd(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP);
		if (columnIndex == -1) {
			return null;
		}
		college.setAvgScholarship(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_TUITION);
		if (columnIndex == -1) {
			return null;
		}
		college.setBasicTuition(cursor.getFloat(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_LOGO);
		if (columnIndex == -1) {
			return null;
		}
		college.setLogo(cursor.getString(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_RECOMMEND_TYPE);
		if (columnIndex == -1) {
			return null;
		}
		college.setRecommendType(cursor.getInt(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_TOEFLSCORE);
		if (columnIndex == -1) {
			return null;
		}
		college.setExamTOEFLscore(cursor.getString(columnIndex));

		columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_ACCRATE);
		if (columnIndex == -1) {
			return null;
		}
		// The enroll rate is stored and read as an integer, separate from the float start and end
		// pair.
		college.setEnrollAccrate(cursor.getInt(columnIndex));

		return college;
	}

	/**
	 * A `null` time becomes 0, so that `long2DateTime` can turn it back into `null`.
	 */
	public long dateTime2long(StudyDateTime dateTime) {
		return (dateTime == null ? 0 : dateTime.getLocalTimeInMillis());
	}

	public StudyDateTime long2DateTime(long milliseconds) {
		// Any value of 0 or less becomes `null`. For example, 0 from a `null` date gives `null`
		// again, and -5 also gives `null`.
		return (milliseconds <= 0 ? null : new StudyDateTime(milliseconds));
	}

	/**
	 * Maps `true` to 1 and `false` to 0, for storing in integer columns.
	 */
	public int boolean2Int(boolean bool) {
		return bool ? 1 : 0;
	}

	/**
	 * Any positive value means `true`. For example, 1 and 7 both give `true`, while 0 and -1 give
	 * `false`.
	 */
	public boolean int2Boolean(int i) {
		return i > 0 ? true : false;
	}

}
