/*
 * Stores a user's saved colleges in one local SQLite table and maps College objects to and from
 * its rows, keyed by user id and college id. Callers reach the single instance through
 * getInstance, which binds the shared database helper before any query can run. Most data methods
 * open a readable or writable database, pass it to a package-level overload that does the actual
 * SQL, and turn caught exceptions into a logged false, null or empty list. Writes flatten a
 * College with build and reads rebuild one from the cursor's current row with gen. The table has
 * no unique constraint on the user and college pair, so insertOrUpdate and updateWithCheck look
 * for an existing row before choosing between insert and update.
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
 * Singleton data-access helper; all SQL for the saved-college table lives here, and the small
 * conversion helpers at the end touch no database.
 */
public class CollegeFavoriteDBUtils {
    /**
     * Tag passed to MLog for every error this class logs.
     */
    private static final String LOG_TAG = CollegeFavoriteDBUtils.class.getSimpleName();
    /**
     * Static and assigned only by the private constructor, so it stays null until getInstance has
     * created the instance; every query method reads it.
     */
    private static BaseDatabaseHelper mDatabaseHelper = null;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CollegeFavoriteDBUtils mInstance;


    /**
     * Declared INTEGER PRIMARY KEY, so SQLite fills it with the row id when build leaves it out;
     * gen copies it into College.setId.
     */
    public static final String COLUMN_ID = "_ID";

    /**
     * In SQL the string values below are the real table and column names, not the constant names,
     * and some values differ from their constant names; build, gen and the queries all refer to
     * columns through these constants, so a value must not change without a matching change to
     * existing tables.
     */
    public static final String TABLE_NAME_COLLEGE_SAVED = "college_saved";
    public static final String COLUMN_USER_ID = "USER_ID";
    public static final String COLUMN_COLLEGE_ENNAME = "COLLEGE_ENNAME";
    public static final String COLUMN_COLLEGE_ID = "COLLEGE_ID";
    public static final String COLUMN_COLLEGE_CNNAME = "COLLEGE_CNNAME";
    public static final String COLUMN_COLLEGE_RANK = "COLLEGE_RANK";
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE_START = "COLLEGE_ENROLL_ACCRATE_START";
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE_END = "COLUMN_COLLEGE_ENROLL_ACCRATE_END";
    public static final String COLUMN_COLLEGE_TOEFLSCORE_START = "COLLEGE_TOEFLSCORE_START";
    public static final String COLUMN_COLLEGE_TOEFLSCORE_END = "COLLEGE_TOEFLSCORE_END";
    public static final String COLUMN_COLLEGE_SATSCORE_START = "COLLEGE_SATSCORE_START";
    public static final String COLUMN_COLLEGE_SATSCORE_END = "COLLEGE_SATSCORE_END";
    public static final String COLUMN_COLLEGE_TUITION = "COLLEGE_TUITION";
    public static final String COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP = "COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP";
    public static final String COLUMN_COLLEGE_LOGO = "COLLEGE_LOGO";
    public static final String COLUMN_COLLEGE_RECOMMEND_TYPE = "COLLEGE_RECOMMEND_TYPE";
    public static final String COLUMN_COLLEGE_EXAM_TOEFLSCORE = "EXAM_TOEFLSCORE";
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE = "ENROLL_ACCRATE";
    public static final String COLUMN_COLLEGE_SATSCORE_MATH_START = "COLLEGE_SATSCORE_MATH_START";
    public static final String COLUMN_COLLEGE_SATSCORE_MATH_END = "COLLEGE_SATSCORE_MATH_END";
    public static final String COLUMN_COLLEGE_SATSCORE_READING_START = "COLLEGE_SATSCORE_READING_START";
    public static final String COLUMN_COLLEGE_SATSCORE_READING_END = "COLLEGE_SATSCORE_READING_END";
    public static final String COLUMN_COLLEGE_SATSCORE_WRITING_START = "COLLEGE_SATSCORE_WRITING_START";
    public static final String COLUMN_COLLEGE_SATSCORE_WRITING_END = "COLLEGE_SATSCOR_WRITINGE_END";


    /**
     * Because of IF NOT EXISTS this statement does nothing when the table is already there, so
     * adding or renaming a column here does not change a table created earlier; gen then finds the
     * column missing and returns null for every row.
     */
    public static final String CREATE_COLLEGE_SAVED_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME_COLLEGE_SAVED
            + " ("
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
            + COLUMN_COLLEGE_TUITION + " FLOAT, "
            + COLUMN_COLLEGE_RECOMMEND_TYPE + " INTEGER, "
            + COLUMN_COLLEGE_EXAM_TOEFLSCORE + " TEXT, "
            + COLUMN_COLLEGE_ENROLL_ACCRATE + " INTEGER, "
            + COLUMN_COLLEGE_LOGO + " TEXT"
            + ");";

    /**
     * COUNT(*) always yields exactly one row, so isExist reads column 0 of the first row; the two
     * placeholders take the user id and then the college id.
     */
    public static final String IS_EXISTS = "SELECT COUNT(*) FROM " + TABLE_NAME_COLLEGE_SAVED
            + " WHERE "
            + COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?";

    /**
     * Private so that only getInstance creates the object; it stores the helper in the static
     * field shared by all methods.
     */
    private CollegeFavoriteDBUtils(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances; the context
     * comes from StudyAbroadApp rather than from the caller.
     */
    public static synchronized CollegeFavoriteDBUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CollegeFavoriteDBUtils(StudyAbroadApp.getContext());
        }
        return mInstance;
    }


    /**
     * Returns the user's saved colleges whose recommend type is 1, 2 or 3, sorted by rank from
     * lowest to highest; rows with any other type are left out. On a database or cursor error the
     * rows read so far are kept and the partial list is returned, and an empty list means either
     * no matches or a failure before the first row.
     */
    public List<College> getSavedColleges(String userId) {
        List<College> list = new ArrayList<College>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            // A null projection selects every column, which is what gen needs to find each one by
            // name; the three type values are bound as strings in place of the IN placeholders.
            cursor = db.query(TABLE_NAME_COLLEGE_SAVED, null, COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_RECOMMEND_TYPE + " IN (?, ?, ?)", new String[]{userId, String.valueOf(1),
                    String.valueOf(2), String.valueOf(3)}, null, null, COLUMN_COLLEGE_RANK + " ASC");

            // Each moveToNext advances one row, and gen reads that row through the same cursor
            // before the next step.
            while (cursor.moveToNext()) {
                College college = gen(cursor);
                list.add(college);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getSavedColleges", e);
        } finally {
            // The cursor stays null if getReadableDatabase or query threw, hence the check before
            // closing.
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Same read as the one-argument overload but filtered to a single recommend type; for example
     * a recommendationType of 2 binds "2" and returns only rows whose type is 2, still ordered by
     * rank ascending.
     */
    public List<College> getSavedColleges(String userId, int recommendationType) {
        List<College> list = new ArrayList<College>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_COLLEGE_SAVED, null, COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_RECOMMEND_TYPE + " = ?", new String[]{userId, String.valueOf(recommendationType)}, null, null, COLUMN_COLLEGE_RANK + " ASC");

            while (cursor.moveToNext()) {
                College college = gen(cursor);
                list.add(college);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getSavedColleges", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Opens a readable database and delegates to the package-level overload; any exception from
     * opening is logged and gives null, the same result as no matching row.
     */
    public College getCollege(String userId, String collegeId) {
        College college = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            college = getCollege(db, userId, collegeId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
        }
        return college;
    }

    /**
     * Returns the first row matching user and college id, or null when the user id is empty,
     * nothing matches or the query fails. When several rows share the pair, only the one the
     * cursor returns first is used, and no order is requested.
     */
    College getCollege(SQLiteDatabase db, String userId, String collegeId) {
        College college = null;
        // When StrUtils.isEmpty reports the user id empty, no query runs and the method returns
        // null.
        if (!StrUtils.isEmpty(userId)) {
            Cursor cursor = null;
            try {
                // String.valueOf on a null collegeId yields the text "null", so a null id matches
                // only a row whose stored id is that text.
                cursor = db.query(TABLE_NAME_COLLEGE_SAVED, null, COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?", new String[]{userId, String.valueOf(collegeId)}, null, null, null);
                if (cursor.moveToFirst()) {
                    college = gen(cursor);
                }
            } catch (Exception e) {
                MLog.e(LOG_TAG, "Get step with db", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return college;
    }


    /**
     * Adds a new row for the college under userId and returns true when SQLite gives back a row
     * id. No check for an existing row is made here, so calling it twice for the same college
     * stores two rows; insertOrUpdate and updateWithCheck exist for that case. Only
     * SQLiteException is caught, so other runtime exceptions reach the caller. A null college
     * returns false without opening the database.
     */
    public boolean insert(String userId, College college) {
        boolean status = false;
        if (college != null) {
            try {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                long ret = insert(db, userId, college);
                // SQLiteDatabase.insert returns -1 when the row could not be written, otherwise
                // the new row id.
                if (ret != -1) {
                    status = true;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                MLog.e(LOG_TAG, "insert", e);
            }
        }
        return status;
    }

    /**
     * Package-level so that updateWithCheck can reuse an already opened database; returns the raw
     * result of db.insert.
     */
    long insert(SQLiteDatabase db, String userId, College college) {
        ContentValues values = build(userId, college);
        return db.insert(TABLE_NAME_COLLEGE_SAVED, null, values);
    }


    /**
     * Rewrites every column of the rows matching userId and the college's id, inside a
     * transaction, and returns true only if at least one row changed. For example, when no saved
     * row exists the update affects 0 rows and the method returns false instead of inserting.
     */
    public boolean update(String userId, College college) {
        boolean status = false;
        if (college != null) {
            SQLiteDatabase db = null;
            try {
                db = mDatabaseHelper.getWritableDatabase();
                // The transaction is ended in finally; setTransactionSuccessful is reached only
                // when the update did not throw, so a thrown SQLiteException rolls it back.
                db.beginTransaction();
                long ret = update(db, userId, college);
                db.setTransactionSuccessful();
                // Unlike updateWithCheck, this requires a positive count, so a 0-row update is
                // reported as failure.
                if (ret > 0) {
                    status = true;
                }
            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "update", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return status;
    }

    /**
     * Chooses insert when getCollege finds no row for this user and college id, otherwise update.
     * The lookup and the write are separate calls, each opening the database on its own, with no
     * transaction around the pair. Because getCollege also returns null on a read error or an
     * empty user id, those cases lead to an insert.
     */
    public boolean insertOrUpdate(String userId, College college) {
        if (college == null) {
            return false;
        }
        College col = getCollege(userId, college.getCollegeId());
        if (col == null) {
            return insert(userId, college);
        } else {
            return update(userId, college);
        }
    }

    /**
     * Writes the full set of columns from build, including USER_ID and COLLEGE_ID themselves, to
     * every row matching the pair, and returns the number of rows changed.
     */
    long update(SQLiteDatabase db, String userId, College college) {
        ContentValues values = build(userId, college);
        return db.update(TABLE_NAME_COLLEGE_SAVED, values, COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?", new String[]{userId, String.valueOf(college.getCollegeId())});
    }

    /**
     * Opens a readable database and delegates; any exception is logged and reported as false,
     * which the caller cannot tell apart from an absent row.
     */
    public boolean isExist(String userId, String collegeId) {
        boolean isExist = false;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            isExist = isExist(db, userId, collegeId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        }
        return isExist;
    }

    /**
     * Runs the IS_EXISTS count and returns true when it is above zero. A query failure is logged
     * and returns false, and a null collegeId is bound as the text "null".
     */
    boolean isExist(SQLiteDatabase db, String userId, String collegeId) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(IS_EXISTS, new String[]{userId, String.valueOf(collegeId)});
            // The count query always returns a row, so moveToFirst fails only for an unusual
            // cursor, leaving isExist false.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Like insertOrUpdate but both the existence check and the write share one writable database
     * handle, still with no transaction. The result is true for any outcome other than -1, so an
     * update matching zero rows also returns true. For example, an existing row leads to update
     * returning 1, and true is returned.
     */
    public boolean updateWithCheck(String userId, College college) {
        boolean status = false;
        if (college != null) {
            try {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                long ret = 0;
                // isExist returns false on a query error as well as on absence, and either case
                // leads to an insert here.
                if (isExist(db, userId, college.getCollegeId()) == false) {
                    ret = insert(db, userId, college);
                } else {
                    ret = update(db, userId, college);
                }
                if (ret != -1) {
                    status = true;
                }
            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "updateWithCheck", e);
            }
        }
        return status;
    }

    /**
     * Removes every row of the table for all users inside a transaction. An exception from delete
     * itself is caught inside, leaving ret at -1, yet the transaction is still marked successful
     * and the method returns false. A SQLiteException from opening or beginning the transaction
     * skips straight to finally.
     */
    public boolean deleteAll() {
        boolean status = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            long ret = -1;
            // The inner try keeps a failed delete from skipping setTransactionSuccessful, so the
            // transaction always ends normally once begun.
            try {
                ret = db.delete(TABLE_NAME_COLLEGE_SAVED, null, null);
            } catch (Exception e) {
                MLog.e(LOG_TAG, "deleteAll ", e);
            }
            db.setTransactionSuccessful();
            // SQLiteDatabase.delete returns the number of rows removed, which is never negative,
            // so ret stays -1 only when the inner catch ran.
            if (ret != -1) {
                status = true;
            }
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll ", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return status;
    }

    /**
     * Deletes all saved colleges of one user inside a transaction and returns true unless the
     * delete threw; removing zero rows still counts as success.
     */
    public boolean delete(String userId) {
        boolean status = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            // The overload below catches its own exceptions and returns -1, so the transaction is
            // marked successful even after a failed delete, and only the returned value shows the
            // failure.
            long ret = delete(db, userId);
            db.setTransactionSuccessful();
            if (ret != -1) {
                status = true;
            }
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return status;
    }

    /**
     * Returns the count of deleted rows for the user, or -1 after logging an exception; with a
     * null userId the bound argument behavior is left to SQLiteDatabase.
     */
    long delete(SQLiteDatabase db, String userId) {
        long ret = -1;
        try {
            ret = db.delete(TABLE_NAME_COLLEGE_SAVED, COLUMN_USER_ID + " = ?", new String[]{userId});
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }
        return ret;
    }

    /**
     * Deletes one user's saved entry for one college inside a transaction and returns true unless
     * the delete threw; if duplicate rows exist for the pair, all of them go.
     */
    public boolean delete(String userId, String collegeId) {
        boolean status = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            long ret = delete(db, userId, collegeId);
            db.setTransactionSuccessful();
            if (ret != -1) {
                status = true;
            }
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return status;
    }


    /**
     * Returns the number of rows removed for the user and college pair, or -1 after logging an
     * exception; a null collegeId is bound as the text "null".
     */
    long delete(SQLiteDatabase db, String userId, String collegeId) {
        long ret = -1;
        try {
            ret = db.delete(TABLE_NAME_COLLEGE_SAVED, COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?", new String[]{userId, String.valueOf(collegeId)});
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }
        return ret;
    }

    /**
     * Builds the column values for insert and update from the college's getters; COLUMN_ID is
     * never set, so inserts get a fresh row id and updates keep the existing one.
     */
    private ContentValues build(String userId, College college) {
        ContentValues values = new ContentValues();
        // For a null college the ContentValues stays empty; the public write methods reject a null
        // college before reaching here.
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
            values.put(COLUMN_COLLEGE_RECOMMEND_TYPE, college.getRecommendType());
            values.put(COLUMN_COLLEGE_EXAM_TOEFLSCORE, college.getExamTOEFLscore());
            values.put(COLUMN_COLLEGE_ENROLL_ACCRATE, college.getEnrollAccrate());
        }
        return values;
    }

    /**
     * Reads the cursor's current row into a new College, looking each column up by name in a fixed
     * order. The first missing column makes the whole result null, although the setters already
     * run on the discarded object. The queries in this class select all columns, so a null result
     * here means the table itself lacks one of the named columns.
     */
    private College gen(Cursor cursor) {
        College college = new College();
        // getColumnIndex returns -1 when the cursor has no column of that name, which is the test
        // repeated at each level below.
        int index = cursor.getColumnIndex(COLUMN_COLLEGE_CNNAME);
        if (index == -1) {
            college = null;
        } else {
            college.setCNName(cursor.getString(index));
            index = cursor.getColumnIndex(COLUMN_ID);
            if (index == -1) {
                college = null;
            } else {
                college.setId(cursor.getInt(index));
                index = cursor.getColumnIndex(COLUMN_COLLEGE_ENNAME);
                if (index == -1) {
                    college = null;
                } else {
                    college.setENName(cursor.getString(index));
                    index = cursor.getColumnIndex(COLUMN_COLLEGE_ID);
                    if (index == -1) {
                        college = null;
                    } else {
                        college.setCollegeId(cursor.getString(index));
                        index = cursor.getColumnIndex(COLUMN_COLLEGE_RANK);
                        if (index == -1) {
                            college = null;
                        } else {
                            college.setRank(cursor.getInt(index));
                            index = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_ACCRATE_START);
                            if (index == -1) {
                                college = null;
                            } else {
                                college.setEnrollAccrateStart(cursor.getFloat(index));
                                index = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_ACCRATE_END);
                                if (index == -1) {
                                    college = null;
                                } else {
                                    college.setEnrollAccrateEnd(cursor.getFloat(index));
                                    index = cursor.getColumnIndex(COLUMN_COLLEGE_TOEFLSCORE_START);
                                    if (index == -1) {
                                        college = null;
                                    } else {
                                        college.setTOFELSoreStart(cursor.getFloat(index));
                                        index = cursor.getColumnIndex(COLUMN_COLLEGE_TOEFLSCORE_END);
                                        if (index == -1) {
                                            college = null;
                                        } else {
                                            college.setTOFELSoreEnd(cursor.getFloat(index));
                                            index = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_START);
                                            if (index == -1) {
                                                college = null;
                                            } else {
                                                college.setSATSoreStart(cursor.getFloat(index));
                                                index = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_END);
                                                if (index == -1) {
                                                    college = null;
                                                } else {
                                                    college.setSATSoreEnd(cursor.getFloat(index));
                                                    index = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_MATH_START);
                                                    if (index == -1) {
                                                        college = null;
                                                    } else {
                                                        college.setSATMathSoreStart(cursor.getFloat(index));
                                                        index = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_MATH_END);
                                                        if (index == -1) {
                                                            college = null;
                                                        } else {
                                                            college.setSATMathSoreEnd(cursor.getFloat(index));
                                                            index = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_READING_START);
                                                            if (index == -1) {
                                                                college = null;
                                                            } else {
                                                                college.setSATReadingSoreStart(cursor.getFloat(index));
                                                                index = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_READING_END);
                                                                if (index == -1) {
                                                                    college = null;
                                                                } else {
                                                                    college.setSATReadingSoreEnd(cursor.getFloat(index));
                                                                    index = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_WRITING_START);
                                                                    if (index == -1) {
                                                                        college = null;
                                                                    } else {
                                                                        college.setSATWritingSoreStart(cursor.getFloat(index));
                                                                        index = cursor.getColumnIndex(COLUMN_COLLEGE_SATSCORE_WRITING_END);
                                                                        if (index == -1) {
                                                                            college = null;
                                                                        } else {
                                                                            college.setSATWritingSoreEnd(cursor.getFloat(index));
                                                                            index = cursor.getColumnIndex(COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP);
                                                                            if (index == -1) {
                                                                                college = null;
                                                                            } else {
                                                                                college.setAvgScholarship(cursor.getFloat(index));
                                                                                index = cursor.getColumnIndex(COLUMN_COLLEGE_TUITION);
                                                                                if (index == -1) {
                                                                                    college = null;
                                                                                } else {
                                                                                    college.setBasicTuition(cursor.getFloat(index));
                                                                                    index = cursor.getColumnIndex(COLUMN_COLLEGE_LOGO);
                                                                                    if (index == -1) {
                                                                                        college = null;
                                                                                    } else {
                                                                                        college.setLogo(cursor.getString(index));
                                                                                        index = cursor.getColumnIndex(COLUMN_COLLEGE_RECOMMEND_TYPE);
                                                                                        if (index == -1) {
                                                                                            college = null;
                                                                                        } else {
                                                                                            college.setRecommendType(cursor.getInt(index));
                                                                                            index = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_TOEFLSCORE);
                                                                                            if (index == -1) {
                                                                                                college = null;
                                                                                            } else {
                                                                                                college.setExamTOEFLscore(cursor.getString(index));
                                                                                                index = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_ACCRATE);
                                                                                                if (index == -1) {
                                                                                                    college = null;
                                                                                                } else {
                                                                                                    college.setEnrollAccrate(cursor.getInt(index));
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Either a fully populated College or null; callers that add the result to a list add a
        // null as it is.
        return college;
    }


    /**
     * Maps a null date-time to 0 and otherwise to its local time in milliseconds, so long2DateTime
     * turns that 0 back into null.
     */
    public long dateTime2long(StudyDateTime dt) {
        return dt == null ? 0 : dt.getLocalTimeInMillis();
    }

    /**
     * Any value of 0 or below becomes null; for example 0 and -5 both return null, while 1000
     * builds a StudyDateTime from 1000.
     */
    public StudyDateTime long2DateTime(long l) {
        return l <= 0 ? null : new StudyDateTime(l);
    }

    /**
     * Stores true as 1 and false as 0, the form int2Boolean reads back.
     */
    public int boolean2Int(boolean bool) {
        return bool ? 1 : 0;
    }

    /**
     * Any positive value counts as true; for example 2 gives true, while 0 and -1 give false.
     */
    public boolean int2Boolean(int i) {
        return i > 0;
    }
}
