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
 * This is the college rank database manager
 */
public class CollegeRankDBUtils {
    private static final String LOG_TAG = CollegeRankDBUtils.class.getSimpleName();
    private static CollegeRankDBUtils mInstance;
    private static BaseDatabaseHelper mDatabaseHelper = null;
    public static final String TABLE_NAME_COLLEGE_RANK = "rank_college";

    /** Column section start **/
    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_USER_ID = "USER_ID";
    /* college's english name */
    public static final String COLUMN_COLLEGE_ENNAME = "COLLEGE_ENNAME";
    /* college's id */
    public static final String COLUMN_COLLEGE_ID = "COLLEGE_ID";
    /* college's chinese name */
    public static final String COLUMN_COLLEGE_CNNAME = "COLLEGE_CNNAME";
    /* college's rank */
    public static final String COLUMN_COLLEGE_RANK = "COLLEGE_RANK";
    /* college's enroll accrate, start number */
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE_START = "COLLEGE_ENROLL_ACCRATE_START";
    /* college's enroll accrate, end number */
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE_END = "COLUMN_COLLEGE_ENROLL_ACCRATE_END";
    /* college's TOEFL score, start number */
    public static final String COLUMN_COLLEGE_TOEFLSCORE_START = "COLLEGE_TOEFLSCORE_START";
    /* college's TOEFL score, end number */
    public static final String COLUMN_COLLEGE_TOEFLSCORE_END = "COLLEGE_TOEFLSCORE_END";
    /* college's SAT's score, start number */
    public static final String COLUMN_COLLEGE_SATSCORE_START = "COLLEGE_SATSCORE_START";
    /* college's SAT's score, end number */
    public static final String COLUMN_COLLEGE_SATSCORE_END = "COLLEGE_SATSCORE_END";
    /* college's SAT's math score, start number */
    public static final String COLUMN_COLLEGE_SATSCORE_MATH_START = "COLLEGE_SATSCORE_MATH_START";
    /* college's SAT's math score, end number */
    public static final String COLUMN_COLLEGE_SATSCORE_MATH_END = "COLLEGE_SATSCORE_MATH_END";
    /* college's SAT's reading score, start number */
    public static final String COLUMN_COLLEGE_SATSCORE_READING_START = "COLLEGE_SATSCORE_READING_START";
    /* college's SAT's reading score, end number */
    public static final String COLUMN_COLLEGE_SATSCORE_READING_END = "COLLEGE_SATSCORE_READING_END";
    /* college's SAT's writing score, start number */
    public static final String COLUMN_COLLEGE_SATSCORE_WRITING_START = "COLLEGE_SATSCORE_WRITING_START";
    /* college's SAT's writing score, end number */
    public static final String COLUMN_COLLEGE_SATSCORE_WRITING_END = "COLLEGE_SATSCOR_WRITINGE_END";
    /* college's scholarship */
    public static final String COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP = "COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP";
    /* rank type **/
    public static final String COLUMN_COLLEGE_RANK_TYPE = "COLLEGE_RANK_TYPE";
    /* Tuition fee */
    public static final String COLUMN_COLLEGE_TUITION = "COLLEGE_TUITION";
    /* college logo**/
    public static final String COLUMN_COLLEGE_LOGO = "COLLEGE_LOGO";
    /** Column section end **/


    /** SQL section start **/
    public static final String IS_EXISTS =
            "SELECT COUNT(*) FROM " + TABLE_NAME_COLLEGE_RANK +
                    " WHERE " + COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=? AND " +
                    COLUMN_COLLEGE_RANK_TYPE + "=?";

    public static final String CREATE_STUDY_COLLEGE_RANK_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_COLLEGE_RANK + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY UNIQUE NOT NULL, " +
                    COLUMN_USER_ID + " VARCHAR(50), " +
                    COLUMN_COLLEGE_ENNAME + " TEXT, " +
                    COLUMN_COLLEGE_ID + " TEXT, " +
                    COLUMN_COLLEGE_CNNAME + " TEXT, " +
                    COLUMN_COLLEGE_RANK + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_ACCRATE_START + " FLOAT, " +
                    COLUMN_COLLEGE_ENROLL_ACCRATE_END + " FLOAT, " +
                    COLUMN_COLLEGE_TOEFLSCORE_START + " FLOAT, " +
                    COLUMN_COLLEGE_TOEFLSCORE_END + " FLOAT, " +
                    COLUMN_COLLEGE_SATSCORE_START + " FLOAT, " +
                    COLUMN_COLLEGE_SATSCORE_END + " FLOAT, " +
                    COLUMN_COLLEGE_SATSCORE_MATH_START + " FLOAT, " +
                    COLUMN_COLLEGE_SATSCORE_MATH_END + " FLOAT, " +
                    COLUMN_COLLEGE_SATSCORE_READING_START + " FLOAT, " +
                    COLUMN_COLLEGE_SATSCORE_READING_END + " FLOAT, " +
                    COLUMN_COLLEGE_SATSCORE_WRITING_START + " FLOAT, " +
                    COLUMN_COLLEGE_SATSCORE_WRITING_END + " FLOAT, " +
                    COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP + " FLOAT, " +
                    COLUMN_COLLEGE_RANK_TYPE + " INTEGER, " +
                    COLUMN_COLLEGE_TUITION + " FLOAT, " +
                    COLUMN_COLLEGE_LOGO + " TEXT);";

    /** SQL section end **/

    private CollegeRankDBUtils(final Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Get the single instance of this class
     * @return The instance of this class
     * */
    public static synchronized CollegeRankDBUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CollegeRankDBUtils(StudyAbroadApp.getContext());
        }
        return mInstance;
    }

    /**
     * Get the colleges
     * @param userId The login user id
     * @param type   The college rank type
     * @return The search college list
     * */
    public List<College> getColleges(final String userId, final int type) {
        List<College> colleges = new ArrayList<College>();

        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;

        try {
            sqliteDatabase = mDatabaseHelper.getReadableDatabase();

            String [] whereArgs = new String[] {userId, String.valueOf(type)};
            String selection = COLUMN_USER_ID + "=? AND " + COLUMN_COLLEGE_RANK_TYPE + "=?";
            String orderByColumn = COLUMN_COLLEGE_RANK + " ASC";

            cursor = sqliteDatabase.query(TABLE_NAME_COLLEGE_RANK, null, selection, whereArgs, null, null, orderByColumn);

            while (cursor.moveToNext()) {
                College college = gen(cursor);
                colleges.add(college);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getSearchColleges", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return colleges;
    }

    /**
     * Get the college with college id
     * @param userId The login user id
     * @param collegeId The college id
     * @param rankTypeId The rank type id
     * @return The college object which is found by college id
     * */
    public College getCollege(final String userId, final String collegeId, final int rankTypeId) {
        College college = null;

        try {
            SQLiteDatabase sqliteDatabase = mDatabaseHelper.getReadableDatabase();

            college = getCollege(sqliteDatabase, userId, collegeId, rankTypeId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
        }

        return college;
    }

    /**
     * Get the college from database
     * @param sqliteDatabase The sqlite object
     * @param userId The login user id
     * @param collegeId The college id
     * @param rankTypeId The rank type id
     * @return The college object which is found by college id
     * */
    College getCollege(final SQLiteDatabase sqliteDatabase, final String userId,  final String collegeId, final int rankTypeId) {
        College college = null;

        if (StrUtils.isEmpty(userId)) {
            return college;
        }

        Cursor cursor = null;

        try {
            final String selection = COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?" +
                    " AND " + COLUMN_COLLEGE_RANK_TYPE +  "=?";

            String[] whereArgs = { userId, String.valueOf(collegeId), String.valueOf(rankTypeId)};

            cursor = sqliteDatabase.query(TABLE_NAME_COLLEGE_RANK, null, selection, whereArgs, null, null, null);

            if (cursor.moveToFirst()) {
                college = gen(cursor);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return college;
    }

    /**
     * Insert college to rank college database
     * @param userId The login user id
     * @param college The college which will be inserted
     * @param type The college rank type
     * @return True if insert successfully
     * */
    public boolean insert(final String userId, final College college, final int type) {
        if (college == null) {
            return false;
        }

        try {
            SQLiteDatabase sqliteDatabase = mDatabaseHelper.getWritableDatabase();
            long ret = insert(sqliteDatabase, userId, college, type);

            return ret != -1;
        } catch (SQLiteException e) {
            e.printStackTrace();
            MLog.e(LOG_TAG, "insert", e);
        }
        return false;
    }

    /**
     * Insert the college to rank database
     * @param sqliteDatabase The sqlite object
     * @param userId The login user id
     * @param college The college which will be inserted
     * @param type    The college rank type
     * @return The row id of the new record, -1 on error
     **/
    long insert(final SQLiteDatabase sqliteDatabase, final String userId, final College college, final int type) {
        final ContentValues values = build(userId, college, type);

        return sqliteDatabase.insert(TABLE_NAME_COLLEGE_RANK, null, values);
    }

    /**
     * Update the college
     * @param userId The login user id
     * @param college The college object
     * @param type The rank type
     * @return true for success
     * */
    public boolean update(final String userId, final College college, final int type) {
        if (college == null) {
            return false;
        }

        SQLiteDatabase sqliteDatabase = null;

        try {
            sqliteDatabase = mDatabaseHelper.getWritableDatabase();

            sqliteDatabase.beginTransaction();
            final long ret = update(sqliteDatabase, userId, college, type);
            sqliteDatabase.setTransactionSuccessful();

            return ret > 0;
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "update", e);
        } finally {
            if (sqliteDatabase != null) {
                sqliteDatabase.endTransaction();
            }
        }

        return false;
    }

    /**
     * Update the college
     * @param sqliteDatabase The sqlite database client
     * @param userId The login user id
     * @param college The college object
     * @param type The rank type
     * @return The number of updated rows
     * */
    long update(final SQLiteDatabase sqliteDatabase, final String userId, final College college, final int type) {
        final ContentValues values = build(userId, college, type);
        final String whereClause = COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=? AND " + COLUMN_COLLEGE_RANK_TYPE + "=?";
        String[] whereArgs = { userId, String.valueOf(college.getCollegeId()), String.valueOf(type) };

        return sqliteDatabase.update(TABLE_NAME_COLLEGE_RANK, values, whereClause, whereArgs);
    }

    /**
     * Check whether it exists records with user id, college id and rank type
     * @param userId The login user id
     * @param collegeId The college id
     * @param rankType The college rank type
     * @return boolean, True if exist
     * */
    public boolean isExist(final String userId, final String collegeId, final int rankType) {
        boolean ret = false;
        try {
            SQLiteDatabase sqliteDatabase = mDatabaseHelper.getReadableDatabase();

            ret = isExist(sqliteDatabase, userId, collegeId, rankType);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        }
        return ret;
    }

    /**
     * Check whether it exists records with user id, college id and rank type
     * @param sqliteDatabase The database client
     * @param userId The login user id
     * @return boolean, True if exist
     * */
    boolean isExist(final SQLiteDatabase sqliteDatabase, final String userId, final String collegeId, final int rankType) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            cursor = sqliteDatabase.rawQuery(IS_EXISTS, new String[]{userId, String.valueOf(collegeId), String.valueOf(rankType)});

            if (cursor.moveToFirst()) {
                final int count = cursor.getInt(0);
                ret = (count > 0);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Insert the college, or update it if it exists already
     * @param userId The login user id
     * @param college The college object
     * @param type The rank type
     * @return true for success
     * */
    public boolean updateWithCheck(final String userId, final College college, final int type) {
        long ret = -1;

        if (college == null) {
            return false;
        }

        SQLiteDatabase sqliteDatabase = null;

        try {
            sqliteDatabase = mDatabaseHelper.getWritableDatabase();

            if (!isExist(sqliteDatabase, userId, college.getCollegeId(), type)) {
                ret = insert(sqliteDatabase, userId, college, type);
            } else {
                ret = update(sqliteDatabase, userId, college, type);
            }
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "updateWithCheck", e);
        }

        return ret != -1;
    }

    /**
     * Delete all the colleges
     * @return true if success
     * */
    public boolean deleteAll() {
        long ret = -1;
        boolean success = false;

        SQLiteDatabase sqliteDatabase = null;

        try {
            sqliteDatabase = mDatabaseHelper.getWritableDatabase();

            sqliteDatabase.beginTransaction();
            try {
                ret = sqliteDatabase.delete(TABLE_NAME_COLLEGE_RANK, null, null);
            } catch (Exception e) {
                MLog.e(LOG_TAG, "deleteAll ", e);
            }

            sqliteDatabase.setTransactionSuccessful();

            success = ret != -1;
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll ", e);
        } finally {
            if (sqliteDatabase != null) {
                sqliteDatabase.endTransaction();
            }
        }

        return success;
    }

    /**
     * delete the colleges
     * @return true if success
     * */
    public boolean delete(final String userId, final int collegeRankType) {
        long ret = -1;
        boolean success = false;

        SQLiteDatabase sqliteDatabase = null;

        try {
            sqliteDatabase = mDatabaseHelper.getWritableDatabase();

            sqliteDatabase.beginTransaction();

            ret = delete(sqliteDatabase, userId, collegeRankType);

            sqliteDatabase.setTransactionSuccessful();

            success = ret != -1;
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (sqliteDatabase != null) {
                sqliteDatabase.endTransaction();
            }
        }

        return success;
    }

    /**
     * delete the colleges
     * @param sqliteDatabase The sqlite database client
     * @param userId The login user id
     * @param collegeRankType The college rank type
     * @return The number of deleted rows, -1 on error
     * */
    long delete(final SQLiteDatabase sqliteDatabase, final String userId, final int collegeRankType) {
        long ret = -1;

        try {
            final String whereClause = COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_RANK_TYPE + " = ?";
            final String[] whereArgs = new String[] {userId, String.valueOf(collegeRankType)};

            ret = sqliteDatabase.delete(TABLE_NAME_COLLEGE_RANK, whereClause, whereArgs);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }

        return ret;
    }

    /**
     * Delete the college
     * @param userId The login user id
     * @param collegeId The college id
     * @return true if success
     * */
    public boolean delete(final String userId, final String collegeId, final int rankTypeId) {
        long ret = -1;
        boolean success = false;

        SQLiteDatabase sqliteDatabase = null;

        try {
            sqliteDatabase = mDatabaseHelper.getWritableDatabase();

            sqliteDatabase.beginTransaction();

            ret = delete(sqliteDatabase, userId, collegeId, rankTypeId);

            sqliteDatabase.setTransactionSuccessful();

            success = ret != -1;
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (sqliteDatabase != null) {
                sqliteDatabase.endTransaction();
            }
        }

        return success;
    }

    /**
     * Delete the college
     * @param sqliteDatabase The sqlite database client
     * @param userId The login user id
     * @param collegeId The college id
     * @return The number of deleted rows, -1 on error
     * */
    long delete(final SQLiteDatabase sqliteDatabase, final String userId, final String collegeId, final int rankTypeId) {
        long ret = -1;

        try {
            final String whereClause = COLUMN_USER_ID + " = ? AND " + COLUMN_COLLEGE_ID + "=?" + " AND " + COLUMN_COLLEGE_RANK_TYPE + " = ?";
            final String[] whereArgs = new String[] {userId, String.valueOf(collegeId), String.valueOf(rankTypeId)};

            ret = sqliteDatabase.delete(TABLE_NAME_COLLEGE_RANK, whereClause, whereArgs);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }

        return ret;
    }

    /* Build the content values with college object */
    private ContentValues build(final String userId, final College college, final int type) {
        ContentValues value = new ContentValues();
        if (college != null) {
            value.put(COLUMN_USER_ID, userId);
            value.put(COLUMN_COLLEGE_ENNAME, college.getENName());
            value.put(COLUMN_COLLEGE_ID, college.getCollegeId());
            value.put(COLUMN_COLLEGE_CNNAME, college.getCNName());
            value.put(COLUMN_COLLEGE_RANK, college.getRank());
            value.put(COLUMN_COLLEGE_ENROLL_ACCRATE_START, college.getEnrollAccrateStart());
            value.put(COLUMN_COLLEGE_ENROLL_ACCRATE_END, college.getEnrollAccrateEnd());
            value.put(COLUMN_COLLEGE_TOEFLSCORE_START, college.getTOFELSoreStart());
            value.put(COLUMN_COLLEGE_TOEFLSCORE_END, college.getTOFELSoreEnd());
            value.put(COLUMN_COLLEGE_SATSCORE_START, college.getSATSoreStart());
            value.put(COLUMN_COLLEGE_SATSCORE_END, college.getSATSoreEnd());
            value.put(COLUMN_COLLEGE_SATSCORE_MATH_START, college.getSATMathSoreStart());
            value.put(COLUMN_COLLEGE_SATSCORE_MATH_END, college.getSATMathSoreEnd());
            value.put(COLUMN_COLLEGE_SATSCORE_READING_START, college.getSATReadingSoreStart());
            value.put(COLUMN_COLLEGE_SATSCORE_READING_END, college.getSATReadingSoreEnd());
            value.put(COLUMN_COLLEGE_SATSCORE_WRITING_START, college.getSATWritingSoreStart());
            value.put(COLUMN_COLLEGE_SATSCORE_WRITING_END, college.getSATWritingSoreEnd());
            value.put(COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP, college.getAvgScholarship());
            value.put(COLUMN_COLLEGE_TUITION, college.getBasicTuition());
            value.put(COLUMN_COLLEGE_LOGO, college.getLogo());
            value.put(COLUMN_COLLEGE_RANK_TYPE, type);
        }

        return value;
    }

    /* Generate a new college object */
    private College gen(final Cursor cursor) {
        int columnIndex = -1;
        College college = new College();

        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_CNNAME);
        if (columnIndex == -1) {
            return null;
        }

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

        return college;
    }

    /**
     * Convert date time to long value
     * @param datetime The datetime object
     * @return The long value of the datetime
     * */
    public long dateTime2long(StudyDateTime datetime) {
        return datetime == null ? 0 : datetime.getLocalTimeInMillis();
    }

    /**
     * Convert long value to datetime
     * @param time The long time value
     * @return The datetime object, null if time is not positive
     * */
    public StudyDateTime long2DateTime(long time) {
        return time <= 0 ? null : new StudyDateTime(time);
    }

    /**
     * Convert local boolean to int
     * @param flag The boolean value
     * @return Int value for boolean, 1: for true, 0: for false
     * */
    public int boolean2Int(boolean flag) {
        return flag ? 1 : 0;
    }

    /**
     * Convert int type value to boolean value
     * @param value The int value
     * @return Boolean value, True if value is greater than 0, false for other
     * */
    public boolean int2Boolean(int value) {
        return value > 0;
    }
}
