/*
 * Stores and reads per-user college ranking rows in a local SQLite table. Each row becomes a
 * CollegeRank object, or a CollegeRankCat when StrUtils.isEmpty reports its parent rank name
 * empty. Callers go through the lazily built singleton, whose constructor sets the shared
 * BaseDatabaseHelper that all public methods open databases from. Public methods open the
 * database, catch and log errors, and delegate to package-private overloads that take an open
 * SQLiteDatabase. Rows can be read for one user and college, or narrowed to one parent rank name;
 * build and gen convert in each direction, and computeSuccess turns SQLite return values into
 * booleans.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.CollegeRank;
import com.prilatro.studyabroad.common.entity.CollegeRankCat;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class CollegeDetailRankDBUtils {
    private final static String LOG_TAG = CollegeDetailRankDBUtils.class
            .getSimpleName();

    /**
     * Rows are read and deleted by USER_ID and COLLEGE_ID, and several rows can share one pair.
     * PARENT_RANK_NAME further groups them for the three-argument query.
     */
    public static final String TABLE_NAME_COLLEGE_DETAIL_RANK = "college_detail_rank";

    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_USER_ID = "USER_ID";

    public static final String COLUMN_COLLEGE_ID = "COLLEGE_ID";
    public static final String COLUMN_COLLEGE_PARENT_RANK_NAME = "PARENT_RANK_NAME";
    public static final String COLUMN_COLLEGE_RANK_NAME = "RANK_NAME";
    public static final String COLUMN_COLLEGE_RANK = "COLLEGE_RANK";
    public static final String COLUMN_COLLEGE_RANK_IDENTIFIER = "RANK_IDENTIFIER";


    /**
     * IF NOT EXISTS leaves an existing table and its rows unchanged. COLLEGE_RANK is TEXT, so a
     * rank is stored and read back as a string, while RANK_IDENTIFIER is INTEGER. SQLite fills in
     * _ID, since build never sets it.
     */
    public static final String CREATE_STUDY_COLLEGE_DETAIL_RANK_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME_COLLEGE_DETAIL_RANK + " (" +

            COLUMN_ID + " INTEGER PRIMARY KEY UNIQUE NOT NULL, " +
            COLUMN_USER_ID + " VARCHAR(50), " +

            COLUMN_COLLEGE_RANK_NAME + " TEXT, " +

            COLUMN_COLLEGE_ID + " TEXT, " +
            COLUMN_COLLEGE_PARENT_RANK_NAME + " TEXT, " +
            COLUMN_COLLEGE_RANK + " TEXT, " +
            COLUMN_COLLEGE_RANK_IDENTIFIER + " INTEGER" +
            ");";

    /**
     * Counts the rows for one user and one college, binding the user id first and the college id
     * second.
     */
    public static final String IS_EXISTS =
            "SELECT COUNT(*) FROM " + TABLE_NAME_COLLEGE_DETAIL_RANK +
                    " WHERE " + COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?";

    /**
     * Both fields are static. The private constructor sets the helper once, and every instance
     * method then uses it.
     */
    private static CollegeDetailRankDBUtils mInstance = null;
    private static BaseDatabaseHelper mDatabaseHelper = null;

    private CollegeDetailRankDBUtils(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances. It uses the
     * application context from StudyAbroadApp.
     */
    public static synchronized CollegeDetailRankDBUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CollegeDetailRankDBUtils(StudyAbroadApp.getContext());
        }
        return mInstance;
    }

    /**
     * Returns null when opening the database throws. Otherwise it returns the overload's list of
     * every rank and category row for the pair, which is empty when none match.
     */
    public List<CollegeRank> getCollegeRanks(String studentId, String collegeId) {
        SQLiteDatabase db = null;
        List<CollegeRank> list = null;
        try {
            db = mDatabaseHelper.getReadableDatabase();
            list = getCollegeRanks(db, studentId, collegeId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getSearchColleges", e);
        }

        return list;
    }

    /**
     * Selects all columns of the rows for the user and college, in ascending _ID order, and passes
     * each through gen, so category and rank objects come back mixed in one list. Errors while
     * querying or reading are logged and the rows read so far are returned. The cursor is closed
     * in finally.
     */
    List<CollegeRank> getCollegeRanks(SQLiteDatabase db, String userId, String collegeId) {
        List<CollegeRank> list = new ArrayList<CollegeRank>();
        Cursor cursor = null;
        try {
            try {
                cursor = db.query(TABLE_NAME_COLLEGE_DETAIL_RANK, null, COLUMN_USER_ID + "=? AND " + COLUMN_COLLEGE_ID + "=?",
                        new String[]{userId, collegeId}, null, null, COLUMN_ID + " ASC");
                while (cursor.moveToNext()) {
                    CollegeRank collegeRank = gen(cursor);
                    list.add(collegeRank);
                }
            } catch (Exception e) {
                MLog.e(LOG_TAG, "getSearchColleges", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Works like the two-id form but adds a filter on parent rank name. Returns null when opening
     * the database fails.
     */
    public List<? extends CollegeRank> getCollegeRanks(String studentId, String collegeId, String parantRankName) {
        SQLiteDatabase db = null;
        List<? extends CollegeRank> list = null;
        try {
            db = mDatabaseHelper.getReadableDatabase();
            list = getCollegeRanks(db, studentId, collegeId, parantRankName);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getSearchColleges", e);
        }

        return list;
    }

    /**
     * Adds a third placeholder for PARENT_RANK_NAME, bound in the order user id, college id,
     * parent name. The list is built as List<CollegeRank> but returned through the wildcard type,
     * so callers can read its elements but cannot add non-null ones.
     */
    List<? extends CollegeRank> getCollegeRanks(SQLiteDatabase db, String userId, String collegeId, String parantRankName) {
        List<CollegeRank> list = new ArrayList<CollegeRank>();
        Cursor cursor = null;
        try {
            try {
                cursor = db.query(TABLE_NAME_COLLEGE_DETAIL_RANK, null, COLUMN_USER_ID + "=? AND " + COLUMN_COLLEGE_ID + "=?" + " AND " + COLUMN_COLLEGE_PARENT_RANK_NAME + "=?",
                        new String[]{userId, collegeId, parantRankName}, null, null, COLUMN_ID + " ASC");
                while (cursor.moveToNext()) {
                    CollegeRank collegeRank = gen(cursor);
                    list.add(collegeRank);
                }
            } catch (Exception e) {
                MLog.e(LOG_TAG, "getSearchColleges", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * A null collegeRank returns false without opening the database. Only SQLiteException is
     * caught here.
     */
    public boolean insert(String userId, CollegeRank collegeRank) {
        long ret = -1L;
        SQLiteDatabase db = null;
        try {
            if (collegeRank != null) {
                db = mDatabaseHelper.getWritableDatabase();
                ret = insert(db, userId, collegeRank);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            MLog.e(LOG_TAG, "insert", e);
        }

        return computeSuccess(ret);
    }

    long insert(SQLiteDatabase db, String userId, CollegeRank collegeRank) {
        long ret = -1L;
        ContentValues values = build(userId, collegeRank);
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        ret = db.insert(TABLE_NAME_COLLEGE_DETAIL_RANK, null, values);
        return ret;
    }

    /**
     * Removes rows for all users inside a transaction that endTransaction in finally closes. An
     * empty table still gives true, because a count of 0 is not -1.
     */
    public boolean deleteAll() {
        long ret = -1;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // A null where clause removes every row and returns the number removed.
                ret = db.delete(TABLE_NAME_COLLEGE_DETAIL_RANK, null, null);
            } catch (Exception e) {
                MLog.e(LOG_TAG, "deleteAll ", e);
            }

            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll ", e);
        } finally {
            if (db != null) {
                // db stays null if getWritableDatabase threw, and in that case no transaction was
                // begun.
                db.endTransaction();
            }
        }

        return computeSuccess(ret);
    }

    /**
     * Deletes every rank and category row for the pair in one transaction. Zero matches still
     * returns true; only a -1 from the overload returns false.
     */
    public boolean delete(String userId, String collegeId) {
        long ret = -1;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            ret = delete(db, userId, collegeId);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return computeSuccess(ret);
    }

    /**
     * Returns the removed-row count, or -1 after logging if the delete threw. The user id binds
     * first and the college id second.
     */
    long delete(SQLiteDatabase db, String userId, String collegeId) {
        long ret = -1;
        try {
            ret = db.delete(TABLE_NAME_COLLEGE_DETAIL_RANK, COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?",
                    new String[]{userId, String.valueOf(collegeId)});
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }

        return ret;
    }

    /**
     * Maps each field to its column and leaves out _ID so SQLite assigns it. The rank goes to a
     * TEXT column and the identifier to an INTEGER column. A null collegeRank yields empty
     * ContentValues.
     */
    private ContentValues build(String userId, CollegeRank collegeRank) {
        ContentValues values = new ContentValues();
        if (collegeRank != null) {
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_COLLEGE_RANK_NAME, collegeRank.getName());
            values.put(COLUMN_COLLEGE_ID, collegeRank.getCollegeId());
            values.put(COLUMN_COLLEGE_PARENT_RANK_NAME, collegeRank.getParentRankName());
            values.put(COLUMN_COLLEGE_RANK, collegeRank.getRank());
            values.put(COLUMN_COLLEGE_RANK_IDENTIFIER, collegeRank.getRankIdentifier());
        }
        return values;
    }

    // Rows without a parent rank name are categories; returns null if any expected column is missing.
    private CollegeRank gen(Cursor cursor) {
        // collegeRank is the object being filled and result is what gets returned; both start as
        // the same plain CollegeRank.
        CollegeRank collegeRank = new CollegeRank();
        CollegeRank result = collegeRank;

        // The parent rank name is read first because its value decides the object type before any
        // other setter runs.
        int index = cursor.getColumnIndex(COLUMN_COLLEGE_PARENT_RANK_NAME);
        if (index == -1) {
            result = null;
        } else {
            String parentRankName = cursor.getString(index);
            if (StrUtils.isEmpty(parentRankName)) {
                // Both references switch to a new CollegeRankCat, so every later setter fills the
                // subclass instance. The plain CollegeRank it replaces has had nothing set on it.
                collegeRank = new CollegeRankCat();
                result = collegeRank;
            }
            collegeRank.setParentRankName(cursor.getString(index));
        }

        // Each further column is read only while result is non-null. The first missing column
        // leaves result null and skips all the remaining lookups.
        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_ID);
            if (index == -1) {
                result = null;
            } else {
                collegeRank.setId(cursor.getInt(index));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_RANK_NAME);
            if (index == -1) {
                result = null;
            } else {
                collegeRank.setName(cursor.getString(index));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_ID);
            if (index == -1) {
                result = null;
            } else {
                collegeRank.setCollegeId(cursor.getString(index));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_RANK);
            if (index == -1) {
                result = null;
            } else {
                collegeRank.setRank(cursor.getString(index));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_RANK_IDENTIFIER);
            if (index == -1) {
                result = null;
            } else {
                collegeRank.setRankIdentifier(cursor.getInt(index));
            }
        }

        return result;
    }

    /**
     * Any value other than -1 counts as success. For example, an insert returning row id 7 gives
     * true, a delete removing 0 rows gives true, and a failed insert returning -1 gives false.
     */
    private boolean computeSuccess(long ret) {
        boolean success = false;

        if (ret != -1) {
            success = true;
        }

        return success;
    }

    /**
     * Converts to local-time milliseconds and maps null to 0.
     */
    public long dateTime2long(StudyDateTime studyDateTime) {
        long millis = 0;
        if (studyDateTime != null) {
            millis = studyDateTime.getLocalTimeInMillis();
        }
        return millis;
    }

    /**
     * Only positive values produce a StudyDateTime; 0 and negative values give null, mirroring
     * dateTime2long's 0 for null.
     */
    public StudyDateTime long2DateTime(long dateTime) {
        StudyDateTime studyDateTime = null;
        if (dateTime > 0) {
            studyDateTime = new StudyDateTime(dateTime);
        }
        return studyDateTime;
    }

    /**
     * Maps true to 1 and false to 0.
     */
    public int boolean2Int(boolean val) {
        int result = 0;
        if (val) {
            result = 1;
        }

        return result;
    }

    /**
     * Any positive value is true; 0 and negative values are false. For example, 3 gives true and 0
     * gives false.
     */
    public boolean int2Boolean(int val) {
        boolean result = false;

        if (val > 0) {
            result = true;
        }

        return result;
    }
}
