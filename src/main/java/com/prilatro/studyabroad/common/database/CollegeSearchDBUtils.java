/*
 * Keeps a per-user list of colleges in one SQLite table, search_college, and converts its rows to
 * and from College objects. A lazily created singleton gets BaseDatabaseHelper once and stores it
 * in a static field, and every read or write opens a database through it. Most public methods open
 * a readable or writable database and hand it to a package-private overload that takes the
 * SQLiteDatabase. They turn exceptions and -1 results into false, null or an empty list. Rows are
 * matched on USER_ID plus COLLEGE_ID, with build mapping a College into ContentValues and
 * createCollege mapping a cursor row back.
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

public class CollegeSearchDBUtils {
    /**
     * Simple class name, passed as the tag to every MLog.e call in this class.
     */
    private static final String LOG_TAG = CollegeSearchDBUtils.class.getSimpleName();

    // table name
    public static final String TABLE_NAME_SEARCH_COLLEGE = "search_college";

    // table columns
    public static final String COLUMN_USER_ID = "USER_ID";
    public static final String COLUMN_COLLEGE_ENNAME = "COLLEGE_ENNAME";
    public static final String COLUMN_COLLEGE_ID = "COLLEGE_ID";
    public static final String COLUMN_COLLEGE_CNNAME = "COLLEGE_CNNAME";
    public static final String COLUMN_COLLEGE_RANK = "COLLEGE_RANK";
    /**
     * Each START/END pair holds the two ends of a range for one measure, stored as FLOAT; build
     * writes both ends and createCollege reads them back with getFloat.
     */
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE_START = "COLLEGE_ENROLL_ACCRATE_START";
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE_END = "COLUMN_COLLEGE_ENROLL_ACCRATE_END";
    public static final String COLUMN_COLLEGE_TOEFLSCORE_START = "COLLEGE_TOEFLSCORE_START";
    public static final String COLUMN_COLLEGE_TOEFLSCORE_END = "COLLEGE_TOEFLSCORE_END";
    public static final String COLUMN_COLLEGE_SATSCORE_START = "COLLEGE_SATSCORE_START";
    public static final String COLUMN_COLLEGE_SATSCORE_END = "COLLEGE_SATSCORE_END";
    public static final String COLUMN_COLLEGE_SATSCORE_MATH_START = "COLLEGE_SATSCORE_MATH_START";
    public static final String COLUMN_COLLEGE_SATSCORE_MATH_END = "COLLEGE_SATSCORE_MATH_END";
    public static final String COLUMN_COLLEGE_SATSCORE_READING_START = "COLLEGE_SATSCORE_READING_START";
    public static final String COLUMN_COLLEGE_SATSCORE_READING_END = "COLLEGE_SATSCORE_READING_END";
    public static final String COLUMN_COLLEGE_SATSCORE_WRITING_START = "COLLEGE_SATSCORE_WRITING_START";
    public static final String COLUMN_COLLEGE_SATSCORE_WRITING_END = "COLLEGE_SATSCOR_WRITINGE_END";
    public static final String COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP = "COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP";
    /**
     * Unlike the range columns, EXAM_TOEFLSCORE is TEXT and is read with getString, and
     * ENROLL_ACCRATE is INTEGER and is read with getInt.
     */
    public static final String COLUMN_COLLEGE_EXAM_TOEFLSCORE = "EXAM_TOEFLSCORE";
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE = "ENROLL_ACCRATE";
    public static final String COLUMN_COLLEGE_TUITION = "COLLEGE_TUITION";
    public static final String COLUMN_COLLEGE_LOGO = "COLLEGE_LOGO";

    /**
     * build never puts _ID, so SQLite assigns it on insert (an INTEGER PRIMARY KEY aliases the
     * rowid), and update leaves it as it was; createCollege copies it into College.setId.
     */
    public static final String COLUMN_ID = "_ID";

    /**
     * IF NOT EXISTS makes running this statement again harmless. No constraint covers USER_ID plus
     * COLLEGE_ID, so duplicate pairs are avoided only by the check-then-write paths below.
     */
    public static final String CREATE_STUDY_SEARCH_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME_SEARCH_COLLEGE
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
            + COLUMN_COLLEGE_EXAM_TOEFLSCORE + " TEXT, "
            + COLUMN_COLLEGE_ENROLL_ACCRATE + " INTEGER, "
            + COLUMN_COLLEGE_TUITION + " FLOAT, "
            + COLUMN_COLLEGE_LOGO + " TEXT" + ");";

    /**
     * Set only by the private constructor, so it stays null until getInstance has run once; every
     * data method dereferences it without a check.
     */
    private static BaseDatabaseHelper mDatabaseHelper = null;

    /**
     * Instance
     */
    private static CollegeSearchDBUtils mInstance;

    /**
     * Constructor
     */
    private CollegeSearchDBUtils(final Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Get instance
     */
    public static synchronized CollegeSearchDBUtils getInstance() {
        // synchronized so two threads making the first call cannot both construct an instance; the
        // context comes from StudyAbroadApp, so callers pass none.
        if (mInstance == null) {
            mInstance = new CollegeSearchDBUtils(StudyAbroadApp.getContext());
        }
        return mInstance;
    }

    /**
     * Get college search colleges
     */
    public List<College> getSearchColleges(String userId, String sortBy, boolean isASC) {
        // Returned on every path: empty when the query fails before any row is read, and holding
        // the rows already read if an exception stops the loop partway.
        List<College> colleges = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Example: an empty sortBy with isASC false becomes "_ID DESC"; "COLLEGE_RANK" with
            // isASC true becomes "COLLEGE_RANK ASC".
            if (StrUtils.isEmpty(sortBy)) {
                sortBy = COLUMN_ID;
            }
            if (isASC) {
                sortBy += " ASC";
            } else {
                sortBy += " DESC";
            }
            final SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            // userId is bound through the ? placeholder, while sortBy is passed as the ORDER BY
            // text. A null column list selects every column, which createCollege needs because it
            // looks each one up by name.
            cursor = db.query(TABLE_NAME_SEARCH_COLLEGE, null, COLUMN_USER_ID + "=?",
                    new String[]{ userId }, null, null, sortBy);
            while (cursor.moveToNext()) {
                // createCollege returns null when the cursor lacks a column, and that null is
                // added to the list as it is.
                College college = createCollege(cursor);
                colleges.add(college);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getSearchColleges", e);
        } finally {
            // Closing in finally releases the cursor whether the loop ends normally or by
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return colleges;
    }

    /**
     * Get college by id
     */
    public College getCollege(String userId, String collegeId) {
        College college = null;
        try {
            final SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            // The overload catches its own query errors, so this catch mainly receives failures
            // from getReadableDatabase.
            college = getCollege(db, userId, collegeId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
        }
        return college;
    }

    /**
     * Get college with db
     */
    College getCollege(SQLiteDatabase db, String userId, String collegeId) {
        Cursor cursor = null;
        College college = null;
        // An empty userId returns null without touching the database; StrUtils.isEmpty decides
        // what counts as empty.
        if (!StrUtils.isEmpty(userId)) {
            try {
                cursor = db.query(TABLE_NAME_SEARCH_COLLEGE, null, COLUMN_USER_ID + " = ? AND "
                        + COLUMN_COLLEGE_ID +"=?", new String[] { userId,
                        String.valueOf(collegeId) }, null, null, null);
                // Only the first matching row is read. With no ORDER BY and no uniqueness on the
                // pair, which duplicate comes first is up to SQLite.
                if (cursor.moveToFirst()) {
                    college = createCollege(cursor);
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
     * insert
     */
    public boolean insert(String userId, final College college) {
        boolean result = false;
        try {
            // A null college returns false without opening the database.
            if (college != null) {
                final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                long id = insert(db, userId, college);
                // SQLiteDatabase.insert returns -1 when the row could not be inserted, so any
                // other value is a new row id and means success.
                if (id != -1) {
                    result = true;
                }
            }
        } catch (final SQLiteException e) {
            e.printStackTrace();
            MLog.e(LOG_TAG, "insert", e);
        }
        return result;
    }

    /**
     * insert
     */
    long insert(final SQLiteDatabase db, String userId, final College college) {
        // No exception handling here; each caller supplies its own catch and, where needed, the
        // transaction.
        final ContentValues values = build(userId, college);
        final long id = db.insert(TABLE_NAME_SEARCH_COLLEGE, null, values);
        return id;
    }

    /**
     * Update college
     */
    public boolean update(String userId, final College college) {
        // Runs the update in its own transaction. SQLiteDatabase.update returns a row count, so
        // rows is 0 when nothing matched, and that yields false, as do a thrown
        // SQLiteException and a null college.
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            if (college != null) {
                db = mDatabaseHelper.getWritableDatabase();
                db.beginTransaction();

                long rows = update(db, userId, college);
                // Marked successful before rows is checked, so a zero-row update still commits. If
                // update throws, this line is skipped and endTransaction rolls back.
                db.setTransactionSuccessful();
                if (rows > 0) {
                    result = true;
                }
            }
        } catch (final SQLiteException e) {
            MLog.e(LOG_TAG, "update", e);
        } finally {
            if (db != null) {
                // endTransaction commits when setTransactionSuccessful ran, and otherwise rolls
                // back; it runs only if a database was actually obtained.
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * insertOrUpdate
     */
    public boolean insertOrUpdate(String userId, final College college) {
        if (college == null) {
            return false;
        }
        boolean result = false;
        // The existence check and the write are separate calls, each opening its own database,
        // with no transaction around them. Because getCollege also returns null on a read error or
        // an empty userId, those cases take the insert path.
        College c = getCollege(userId, college.getCollegeId());
        if (c == null) {
            result = insert(userId, college);
        } else {
            result = update(userId, college);
        }
        return result;
    }

    /**
     * Update college
     */
    long update(SQLiteDatabase db, String userId, final College college) {
        final ContentValues values = build(userId, college);
        // Same selection as getCollege and isExist. Since build also puts USER_ID and COLLEGE_ID,
        // a matched row gets those columns rewritten with the same values.
        String where = COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?";
        // Returns the number of rows changed: 0 when none match, more than 1 when the pair is
        // duplicated.
        final long rows = db.update(TABLE_NAME_SEARCH_COLLEGE, values, where,
                new String[]{ userId, String.valueOf(college.getCollegeId()) });
        return rows;
    }

    /**
     * Is exist college
     */
    public boolean isExist(String userId, String collegeId) {
        boolean result = false;
        try {
            final SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            // The overload already catches query errors, so this catch mainly handles failures
            // opening the database.
            result = isExist(db, userId, collegeId);
        } catch (final Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        }
        return result;
    }

    /**
     * COUNT(*) always yields exactly one row, so the cursor's first row holds the match count even
     * when nothing matches.
     */
    public static final String IS_EXISTS = "SELECT COUNT(*) FROM " + TABLE_NAME_SEARCH_COLLEGE + " WHERE " + COLUMN_USER_ID
            + " = ? AND " + COLUMN_COLLEGE_ID + "=?";

    /**
     * Is exist college with db
     */
    boolean isExist(SQLiteDatabase db, String userId, String collegeId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(IS_EXISTS,
                    new String[] { userId, String.valueOf(collegeId) });
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                // Example: two duplicate rows for the pair give count 2 and true; no rows give 0
                // and false.
                result = count > 0;
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Update or insert college
     */
    public boolean updateWithCheck(String userId, final College college) {
        // Unlike insertOrUpdate, the existence check and the write here share one writable handle,
        // though still without a transaction.
        boolean result = false;
        try {
            if (college != null) {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                boolean isExist = isExist(db, userId, college.getCollegeId());
                // id holds a new row id after insert or an affected-row count after update. Only
                // -1 yields false, so an update that matches no row still returns true.
                long id = -1;
                if (!isExist) {
                    id = insert(db, userId, college);
                } else {
                    id = update(db, userId, college);
                }
                if (id != -1) {
                    result = true;
                }
            }
        } catch (final SQLiteException e) {
            MLog.e(LOG_TAG, "updateWithCheck", e);
        }
        return result;
    }

    /**
     * Delete all colleges
     */
    public boolean deleteAll() {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            // Deletes rows for every user, not just one. A null where clause makes delete remove
            // all rows and return how many it removed.
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            long rows = -1;
            try {
                // The inner catch keeps rows at -1 on failure. The transaction is still marked
                // successful, but the method returns false.
                rows = db.delete(TABLE_NAME_SEARCH_COLLEGE, null, null);
            } catch (Exception e) {
                MLog.e(LOG_TAG, "deleteAll ", e);
            }
            db.setTransactionSuccessful();
            if (rows != -1) {
                result = true;
            }
        } catch (final SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll ", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Delete all colleges of a user
     */
    public boolean delete(String userId) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            // The two-argument delete catches every exception itself and returns -1, so this outer
            // catch only sees failures from opening the database or beginning the transaction.
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            long rows = delete(db, userId);
            db.setTransactionSuccessful();
            // Zero rows removed, for a user with no colleges, still returns true; only -1 signals
            // failure.
            if (rows != -1) {
                result = true;
            }
        } catch (final SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Delete all colleges of a user with db
     */
    long delete(SQLiteDatabase db, String userId) {
        long rows = -1;
        try {
            // Removes every college of the user; userId is bound through the placeholder.
            rows = db.delete(TABLE_NAME_SEARCH_COLLEGE, COLUMN_USER_ID + " = ?", new String[] {userId});
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }
        return rows;
    }

    /**
     * Delete college
     */
    public boolean delete(String userId, String collegeId) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();

            // Same shape as delete(userId): the overload returns -1 on any exception, and that
            // becomes false even though the transaction was marked successful.
            long rows = delete(db, userId, collegeId);
            db.setTransactionSuccessful();
            if (rows != -1) {
                result = true;
            }
        } catch (final SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Delete college with db
     */
    long delete(SQLiteDatabase db, String userId, String collegeId) {
        long rows = -1;
        try {
            // The same USER_ID and COLLEGE_ID selection used by getCollege, update and isExist;
            // String.valueOf turns a null collegeId into the text "null".
            String where = COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID +"=?";
            rows = db.delete(TABLE_NAME_SEARCH_COLLEGE, where, new String[]{ userId, String.valueOf(collegeId) });
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }
        return rows;
    }

    private ContentValues build(String userId, final College college) {
        // With a null college this returns empty ContentValues; the public callers reject a null
        // college before reaching here.
        ContentValues values = new ContentValues();
        if (college != null) {
            // userId is stored exactly as given, and the reads later match it by equality.
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_COLLEGE_ENNAME, college.getENName());
            values.put(COLUMN_COLLEGE_ID, college.getCollegeId());
            values.put(COLUMN_COLLEGE_CNNAME, college.getCNName());
            // The column order here differs from the CREATE statement, which has no effect because
            // ContentValues is keyed by column name.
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
            values.put(COLUMN_COLLEGE_EXAM_TOEFLSCORE, college.getExamTOEFLscore());
            values.put(COLUMN_COLLEGE_ENROLL_ACCRATE, college.getEnrollAccrate());
        }
        return values;
    }

    /**
     * Create college from the current cursor row; null if a column is missing
     */
    private College createCollege(Cursor cursor) {
        // Each getColumnIndex call returns -1 when the cursor has no such column. The first
        // missing column sets college to null and skips every read after it. For example, a cursor
        // without COLLEGE_LOGO fills the earlier fields and still returns null.
        College college = new College();
        int index = cursor.getColumnIndex(COLUMN_COLLEGE_CNNAME);
        if (index == -1) {
            college = null;
        } else {
            // CNNAME is checked first and _ID second; the remaining reads follow the column list
            // down to ENROLL_ACCRATE.
            college.setCNName(cursor.getString(index));
            index = cursor.getColumnIndex(COLUMN_ID);
            if (index == -1) {
                college = null;
            } else {
                // _ID is read with getInt to match College.setId.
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
                                                                                        index = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_TOEFLSCORE);
                                                                                        if (index == -1) {
                                                                                            college = null;
                                                                                        } else {
                                                                                            college.setExamTOEFLscore(cursor.getString(index));
                                                                                            index = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_ACCRATE);
                                                                                            if (index == -1) {
                                                                                                college = null;
                                                                                            } else {
                                                                                                // ENROLL_ACCRATE is the last column read, so a
                                                                                                // College is returned only when every lookup above
                                                                                                // found its column.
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
        return college;
    }

    /**
     * Date time 2 long
     */
    public long dateTime2long(StudyDateTime dateTime) {
        // A null date is stored as 0; long2DateTime maps 0 back to null, so null round-trips.
        if (dateTime == null) {
            return 0;
        }
        // Stores whatever getLocalTimeInMillis returns; long2DateTime rebuilds the value with the
        // StudyDateTime(long) constructor.
        return dateTime.getLocalTimeInMillis();
    }

    /**
     * Long 2 date time
     */
    public StudyDateTime long2DateTime(long longValue) {
        // Zero and negative values give null. Example: 0 gives null, and 1 gives a StudyDateTime
        // built from 1.
        if (longValue <= 0) {
            return null;
        }
        return new StudyDateTime(longValue);
    }

    /**
     * Boolean to int
     */
    public int boolean2Int(boolean b) {
        // true is stored as 1 and false as 0.
        int i = b ? 1 : 0;
        return i;
    }

    /**
     * Int to boolean
     */
    public boolean int2Boolean(int i) {
        // Any positive value reads as true, while 0 and negatives read as false; for example, 2
        // gives true and -1 gives false.
        boolean b = i > 0;
        return b;
    }

}
