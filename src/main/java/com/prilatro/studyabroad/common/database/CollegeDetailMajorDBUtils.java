/*
 * Stores and reads per-user college major rows in a local SQLite table, converting between
 * CollegeMajor objects and table rows. Callers reach it through the lazily created singleton,
 * whose constructor fetches the shared BaseDatabaseHelper that every public method opens databases
 * from. Public methods open a readable or writable database, catch and log SQLite errors, and hand
 * the work to package-private overloads that take an already open database. build turns an object
 * into ContentValues for insert, gen turns the current cursor row back into an object, and
 * computeSuccess maps a raw SQLite return value to a boolean.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.CollegeMajor;
import com.prilatro.studyabroad.common.utils.MLog;

import java.util.ArrayList;
import java.util.List;

public class CollegeDetailMajorDBUtils {
    private final static String LOG_TAG = CollegeDetailMajorDBUtils.class
            .getSimpleName();

    /**
     * Rows are selected and deleted by the pair of USER_ID and COLLEGE_ID. Several major rows may
     * share one pair, each with its own _ID.
     */
    public static final String TABLE_NAME_COLLEGE_DETAIL_MAJOR = "college_detail_major";

    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_USER_ID = "USER_ID";

    public static final String COLUMN_COLLEGE_ID = "COLLEGE_ID";
    public static final String COLUMN_COLLEGE_MAJOR_CATELOG_CNNAME = "MAJOR_CATELOG_CNNAME";
    public static final String COLUMN_COLLEGE_MAJOR_CATELOG_ENNAMEE = "MAJOR_CATELOG_ENNAME";
    public static final String COLUMN_COLLEGE_MAJOR_NAME = "MAJOR_NAME";
    public static final String COLUMN_COLLEGE_MAJOR_CNNAME = "MAJOR_CNNAME";
    public static final String COLUMN_COLLEGE_HAS_CERTIFICATE = "HAS_CERTIFICATE";
    public static final String COLUMN_COLLEGE_HAS_BACHELOR = "HAS_BACHELOR";
    public static final String COLUMN_COLLEGE_HAS_MASTER = "HAS_MASTER";
    public static final String COLUMN_COLLEGE_HAS_DOCTORAL = "HAS_DOCTORAL";


    /**
     * Because of IF NOT EXISTS, running this against a database that already has the table leaves
     * the table and its rows untouched. The four HAS_ flags are INTEGER columns holding the 0 or 1
     * written by boolean2Int. SQLite fills in the INTEGER PRIMARY KEY _ID when an insert omits it,
     * as build does.
     */
    public static final String CREATE_STUDY_COLLEGE_DETAIL_MAJOR_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME_COLLEGE_DETAIL_MAJOR + " (" +

            COLUMN_ID + " INTEGER PRIMARY KEY UNIQUE NOT NULL, " +
            COLUMN_USER_ID + " VARCHAR(50), " +

            COLUMN_COLLEGE_MAJOR_CATELOG_CNNAME + " TEXT, " +

            COLUMN_COLLEGE_ID + " TEXT, " +
            COLUMN_COLLEGE_MAJOR_CATELOG_ENNAMEE + " TEXT, " +
            COLUMN_COLLEGE_MAJOR_NAME + " TEXT, " +
            COLUMN_COLLEGE_MAJOR_CNNAME + " TEXT, " +
            COLUMN_COLLEGE_HAS_CERTIFICATE + " INTEGER, " +
            COLUMN_COLLEGE_HAS_BACHELOR + " INTEGER, " +
            COLUMN_COLLEGE_HAS_MASTER + " INTEGER, " +
            COLUMN_COLLEGE_HAS_DOCTORAL + " INTEGER " +

            ");";

    /**
     * Counts the rows for one user and one college. The first placeholder binds the user id and
     * the second the college id, so the argument array must follow that order.
     */
    public static final String IS_EXISTS =
            "SELECT COUNT(*) FROM " + TABLE_NAME_COLLEGE_DETAIL_MAJOR +
                    " WHERE " + COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?";

    /**
     * Both fields are static. The private constructor sets the helper once, and every instance
     * method then uses it.
     */
    private static CollegeDetailMajorDBUtils mInstance = null;
    private static BaseDatabaseHelper mDatabaseHelper = null;

    private CollegeDetailMajorDBUtils(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot each build
     * an instance. It uses the application context from StudyAbroadApp rather than a caller's
     * context.
     */
    public static synchronized CollegeDetailMajorDBUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CollegeDetailMajorDBUtils(StudyAbroadApp.getContext());
        }
        return mInstance;
    }

    /**
     * Returns null, not an empty list, when opening the database throws. Otherwise it returns the
     * overload's list, which is empty when no rows match.
     */
    public List<CollegeMajor> getCollegeMajors(String studentId, String collegeId) {
        SQLiteDatabase db = null;
        List<CollegeMajor> list = null;
        try {
            db = mDatabaseHelper.getReadableDatabase();
            list = getCollegeMajors(db, studentId, collegeId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getSearchColleges", e);
        }

        return list;
    }

    /**
     * Selects every column of the rows matching both ids, ordered by ascending _ID, and maps each
     * row with gen. A failure while querying or reading is logged and the rows read so far are
     * returned, so a result can be partial. The cursor is closed in finally on both paths.
     */
    List<CollegeMajor> getCollegeMajors(SQLiteDatabase db, String userId, String collegeId) {
        List<CollegeMajor> list = new ArrayList<CollegeMajor>();
        Cursor cursor = null;
        try {
            try {
                cursor = db.query(TABLE_NAME_COLLEGE_DETAIL_MAJOR, null, COLUMN_USER_ID + "=? AND " + COLUMN_COLLEGE_ID + "=?",
                        new String[]{userId, collegeId}, null, null, COLUMN_ID + " ASC");
                // moveToNext starts before the first row, so the loop visits each row once and
                // ends at once on an empty result.
                while (cursor.moveToNext()) {
                    CollegeMajor collegeMajor = gen(cursor);
                    list.add(collegeMajor);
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
     * A null collegeMajor skips opening the database and leaves ret at -1, so the call returns
     * false. Only SQLiteException is caught here; other runtime exceptions reach the caller.
     */
    public boolean insert(String userId, CollegeMajor collegeMajor) {
        long ret = -1L;
        SQLiteDatabase db = null;
        try {
            if (collegeMajor != null) {
                db = mDatabaseHelper.getWritableDatabase();
                ret = insert(db, userId, collegeMajor);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            MLog.e(LOG_TAG, "insert", e);
        }

        return computeSuccess(ret);
    }

    long insert(SQLiteDatabase db, String userId, CollegeMajor collegeMajor) {
        long ret = -1L;
        ContentValues values = build(userId, collegeMajor);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and
        // computeSuccess reads -1 as failure.
        ret = db.insert(TABLE_NAME_COLLEGE_DETAIL_MAJOR, null, values);
        return ret;
    }

    /**
     * Removes every row for every user inside a transaction. endTransaction in finally commits it
     * if setTransactionSuccessful was reached. An already empty table still reports true, since a
     * count of 0 is not -1.
     */
    public boolean deleteAll() {
        long ret = -1;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // With a null where clause, SQLiteDatabase.delete removes all rows and returns how
                // many it removed.
                ret = db.delete(TABLE_NAME_COLLEGE_DETAIL_MAJOR, null, null);
            } catch (Exception e) {
                MLog.e(LOG_TAG, "deleteAll ", e);
            }
            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll ", e);
        } finally {
            if (db != null) {
                // getWritableDatabase may throw before db is set, and in that case no transaction
                // was begun, so there is nothing to end.
                db.endTransaction();
            }
        }

        return computeSuccess(ret);
    }

    /**
     * Deletes every major row of one user and one college inside a transaction. Because
     * computeSuccess only tests for -1, a delete that matches zero rows still returns true. Only
     * an exception inside the overload, which leaves ret at -1, gives false.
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
     * Returns the number of removed rows, or -1 after logging if the delete threw. The argument
     * array binds the user id first and the college id second, matching the where clause.
     */
    long delete(SQLiteDatabase db, String userId, String collegeId) {
        long ret = -1;
        try {
            ret = db.delete(TABLE_NAME_COLLEGE_DETAIL_MAJOR, COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?",
                    new String[]{userId, String.valueOf(collegeId)});
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }

        return ret;
    }


    /**
     * Maps each field to its column and converts the four degree flags to 0 or 1. _ID is left out
     * so SQLite assigns it. A null collegeMajor gives empty ContentValues, which also means no
     * USER_ID is set.
     */
    private ContentValues build(String userId, CollegeMajor collegeMajor) {
        ContentValues values = new ContentValues();
        if (collegeMajor != null) {
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_COLLEGE_ID, collegeMajor.getCollegeId());
            values.put(COLUMN_COLLEGE_MAJOR_CATELOG_CNNAME, collegeMajor.getMajorCatelogCNName());
            values.put(COLUMN_COLLEGE_MAJOR_CATELOG_ENNAMEE, collegeMajor.getMajorCatelogENName());
            values.put(COLUMN_COLLEGE_MAJOR_NAME, collegeMajor.getMajorName());
            values.put(COLUMN_COLLEGE_MAJOR_CNNAME, collegeMajor.getMajorCNName());
            values.put(COLUMN_COLLEGE_HAS_CERTIFICATE, boolean2Int(collegeMajor.hasCertificate()));
            values.put(COLUMN_COLLEGE_HAS_BACHELOR, boolean2Int(collegeMajor.hasBachelor()));
            values.put(COLUMN_COLLEGE_HAS_MASTER, boolean2Int(collegeMajor.hasMaster()));
            values.put(COLUMN_COLLEGE_HAS_DOCTORAL, boolean2Int(collegeMajor.hasDoctoral()));
        }
        return values;
    }

    // Returns null if any expected column is missing from the cursor.
    private CollegeMajor gen(Cursor cursor) {
        // college is the object being filled and result is what gets returned. Each column is
        // looked up by name; once a lookup fails, result stays null and every later column is
        // skipped. Any fields already set on college are then never returned.
        CollegeMajor college = new CollegeMajor();
        CollegeMajor result = college;

        int index = cursor.getColumnIndex(COLUMN_COLLEGE_MAJOR_CATELOG_ENNAMEE);
        if (index == -1) {
            result = null;
        } else {
            college.setMajorCatelogENName(cursor.getString(index));
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_ID);
            if (index == -1) {
                result = null;
            } else {
                college.setId(cursor.getInt(index));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_MAJOR_CATELOG_CNNAME);
            if (index == -1) {
                result = null;
            } else {
                college.setMajorCatelogCNName(cursor.getString(index));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_ID);
            if (index == -1) {
                result = null;
            } else {
                college.setCollegeId(cursor.getString(index));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_MAJOR_NAME);
            if (index == -1) {
                result = null;
            } else {
                college.setMajorName(cursor.getString(index));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_MAJOR_CNNAME);
            if (index == -1) {
                result = null;
            } else {
                college.setMajorCNName(cursor.getString(index));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_HAS_CERTIFICATE);
            if (index == -1) {
                result = null;
            } else {
                // int2Boolean reads any stored value above 0 as true, so the 1 written by build
                // comes back as true and 0 as false.
                college.setHasCertificate(int2Boolean(cursor.getInt(index)));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_HAS_BACHELOR);
            if (index == -1) {
                result = null;
            } else {
                college.setHasBachelor(int2Boolean(cursor.getInt(index)));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_HAS_MASTER);
            if (index == -1) {
                result = null;
            } else {
                college.setHasMaster(int2Boolean(cursor.getInt(index)));
            }
        }

        if (result != null) {
            index = cursor.getColumnIndex(COLUMN_COLLEGE_HAS_DOCTORAL);
            if (index == -1) {
                result = null;
            } else {
                college.setHasDoctoral(int2Boolean(cursor.getInt(index)));
            }
        }

        return result;
    }


    /**
     * -1 is both SQLiteDatabase.insert's failure value and the starting ret of every caller here,
     * so any other value counts as success. For example, a delete that removed 3 rows gives 3 and
     * returns true, a delete that matched nothing gives 0 and also returns true, and a delete that
     * threw gives -1 and returns false.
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
     * Only positive values become a StudyDateTime; 0 and negative values give null. This means the
     * 0 that dateTime2long produces for null turns back into null.
     */
    public StudyDateTime long2DateTime(long dateTime) {
        StudyDateTime studyDateTime = null;
        if (dateTime > 0) {
            studyDateTime = new StudyDateTime(dateTime);
        }
        return studyDateTime;
    }

    /**
     * Maps true to 1 and false to 0 for the INTEGER flag columns.
     */
    public int boolean2Int(boolean val) {
        int result = 0;
        if (val) {
            result = 1;
        }

        return result;
    }

    /**
     * Any positive value is true; 0 and negative values are false. For example, 2 gives true and
     * -1 gives false.
     */
    public boolean int2Boolean(int val) {
        boolean result = false;

        if (val > 0) {
            result = true;
        }

        return result;
    }
}
