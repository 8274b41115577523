/*
 * Stores and reads app users in one SQLite table named USER, mapping each User to one row keyed by
 * UUID. A lazily created singleton holds a shared BaseDatabaseHelper. Each public method opens a
 * readable or writable database from it and passes that open SQLiteDatabase to a package-private
 * twin, then turns the outcome into a User, a boolean or null, logging failures instead of
 * throwing. build turns a User into ContentValues for writes, gen turns a cursor row back into a
 * User, and login times pass through dateTime2long and long2DateTime. Lookups, existence checks
 * and deletes go by user id, while update matches rows by UUID.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

public class UserDBUtils {

    private final static String LOG_TAG = UserDBUtils.class.getSimpleName();

    /**
     * Both are set on the first getInstance call. mDatabaseHelper is static but only the
     * constructor assigns it, so every method here relies on an instance having been created
     * first.
     */
    private static UserDBUtils mInstance;
    private static BaseDatabaseHelper mDatabaseHelper = null;

    /**
     * Column names shared by the schema, build, gen and the raw query. The create statement uses
     * IF NOT EXISTS, so renaming a column here leaves an already existing table with its old
     * columns.
     */
    public final static String COLUMN_UUID = "UUID";
    public final static String COLUMN_USER_ID = "USER_ID";
    public final static String COLUMN_USER_NAME = "USER_NAME";
    public final static String COLUMN_HEADER_IMAGE = "USER_HEADER_IMAGE";
    public final static String COLUMN_USER_EMAIL = "USER_EMAIL";
    public final static String COLUMN_USER_LOGIN_TIME = "USER_LOGIN_TIME";
    public final static String COLUMN_PURPOSE_DEGREE = "PurposeDegree";
    public final static String COLUMN_CURRENT_DEGREE = "CurrentDegree";
    public final static String COLUMN_START_STUDY_ABROAD_TIME = "StartStudyAbroadTime";
    public final static String COLUMN_PURPOSE_MAJORED = "PurposeMajored";
    public final static String COLUMN_SCORE_TOEFL = "TOEFLScore";
    public final static String COLUMN_SCORE_IELTS = "IELTSScore";
    public final static String COLUMN_SCORE_GPA = "GPAScore";
    public final static String COLUMN_SCORE_SAT_TOTAL = "SATScoreTotal";
    public final static String COLUMN_SCORE_SAT_READING = "SATScoreReading";
    public final static String COLUMN_SCORE_SAT_MATH = "SATScoreMath";
    public final static String COLUMN_SCORE_SAT_WRITING = "SATScoreWriting";
    public final static String COLUMN_BUDGET = "Budget";


    public final static String TABLE_NAME_USER = "USER";
    /**
     * UUID is the only key; USER_ID has no unique constraint, so several rows can share one user
     * id, and lookups by user id then use whichever matching row the cursor returns first.
     */
    public final static String CREATE_USER_INFO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_USER
                                                        + " (UUID TEXT PRIMARY KEY UNIQUE NOT NULL, "
                                                        + COLUMN_USER_ID + " VARCHAR(50), "
                                                        + COLUMN_USER_NAME + " VARCHAR(50), "
                                                        + COLUMN_HEADER_IMAGE + " VARCHAR(50), "
                                                        + COLUMN_USER_EMAIL + " VARCHAR(50), "
                                                        + COLUMN_USER_LOGIN_TIME + " LONG, "
                                                        + COLUMN_PURPOSE_DEGREE + " VARCHAR(50), "
                                                        + COLUMN_CURRENT_DEGREE + " VARCHAR(50), "
                                                        + COLUMN_START_STUDY_ABROAD_TIME + " VARCHAR(50), "
                                                        + COLUMN_PURPOSE_MAJORED + " VARCHAR(100), "
                                                        + COLUMN_SCORE_TOEFL + " INTEGER, "
                                                        + COLUMN_SCORE_IELTS + " FLOAT, "
                                                        + COLUMN_SCORE_GPA + " FLOAT, "
                                                        + COLUMN_SCORE_SAT_TOTAL + " INTEGER, "
                                                        + COLUMN_SCORE_SAT_READING + " INTEGER, "
                                                        + COLUMN_SCORE_SAT_MATH + " INTEGER, "
                                                        + COLUMN_SCORE_SAT_WRITING + " INTEGER, "
                                                        + COLUMN_BUDGET + " VARCHAR(50) "
                                                        + ");";

    /**
     * Counts rows with the given user id; isExist reads this single count column, so 0 means
     * absent and any positive count means present.
     */
    public final static String IS_EXISTS = "SELECT COUNT(*) FROM " + TABLE_NAME_USER + " WHERE USER_ID = ?";

    private UserDBUtils(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Uses the application context from StudyAbroadApp. Only the first call to either getInstance
     * overload creates the object, so a context passed to a later call is ignored.
     */
    public static synchronized UserDBUtils getInstance() {
        if(mInstance == null) {
            mInstance = new UserDBUtils(StudyAbroadApp.getContext());
        }

        return mInstance;

    }

    public static synchronized UserDBUtils getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new UserDBUtils(context);
        }

        return mInstance;
    }

    /**
     * Returns the first row of the table with no filter, or null when the table is empty, gen
     * finds a column missing, or the query throws. With no ORDER BY, SQLite decides which row
     * comes first when several exist.
     */
    public User getUser() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        User user = null;

        try {
            db = mDatabaseHelper.getReadableDatabase();

            cursor = db.query(TABLE_NAME_USER, null, null,
                            null, null, null, null);

            if(cursor.moveToFirst()) {
                user = gen(cursor);
            }

        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get user by user id.", e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Opens a readable database and delegates; an exception while opening is logged and gives
     * null.
     */
    public User getUser(String userId) {
        SQLiteDatabase db = null;
        User user = null;

        try {
            db = mDatabaseHelper.getReadableDatabase();
            user = getUser(db, userId);

        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get user by user id.", e);
        }
        return user;
    }

    User getUser(SQLiteDatabase db, String userId) {
        Cursor cursor = null;
        User user = null;
        // When StrUtils.isEmpty reports the id empty, no query runs and the result is null.
        if(!StrUtils.isEmpty(userId)) {
            try {
                cursor = db.query(TABLE_NAME_USER, null, COLUMN_USER_ID + " = ?",
                                new String[]{userId}, null, null, null);
                // Only the first matching row becomes a User; further rows with the same user id
                // are ignored.
                if(cursor.moveToFirst()) {
                    user = gen(cursor);
                }

            } catch (Exception e) {
                MLog.e(LOG_TAG, "Get user with db", e);

            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return user;
    }

    /**
     * Returns true only when the insert gives a row id other than -1; a null user returns false
     * without opening the database. A UUID that already exists breaks the primary key, so
     * SQLiteDatabase.insert reports -1 and this returns false.
     */
    public boolean insert(User user) {
        boolean ret = false;
        SQLiteDatabase db = null;
        if(user != null) {
            try {
                db = mDatabaseHelper.getWritableDatabase();

                long rtid = insert(db, user);
                if(rtid != -1) {
                    ret = true;
                }

            } catch (SQLiteException e) {
                e.printStackTrace();
                MLog.e(LOG_TAG, "insert", e);
            }
        }

        return ret;
    }

    /**
     * Takes an already open database so updateWithCheck can write on the same handle it checked
     * with; returns the new row id, or -1 when the insert fails.
     */
    long insert(SQLiteDatabase db, User user) {
        long rtid;

        ContentValues values = build(user);

        rtid = db.insert(UserDBUtils.TABLE_NAME_USER, null, values);

        return rtid;
    }


    /**
     * Runs the UUID-matched update inside a transaction. endTransaction in finally commits only if
     * setTransactionSuccessful was reached, so an exception thrown by the update rolls the change
     * back.
     */
    public boolean update(User user) {
        boolean ret = false;
        long rtid;
        SQLiteDatabase db = null;

        if(user != null) {
            try {
                db = mDatabaseHelper.getWritableDatabase();
                db.beginTransaction();

                rtid = update(db, user);

                db.setTransactionSuccessful();

                // db.update returns the count of changed rows. A UUID that matches nothing gives
                // 0, which counts as false here.
                if(rtid > 0) {
                    ret = true;
                }

            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "update", e);

            } finally {
                if(db != null) {
                    db.endTransaction();
                }
            }
        }

        return ret;
    }

    /**
     * Decides by user id through getUser, but update then matches by UUID, so the stored row must
     * carry the user's UUID for the update branch to return true. For example, a stored row with
     * user id 7 and a different UUID makes update change 0 rows and return false. An empty user id
     * makes getUser return null, which sends the user to insert.
     */
    public boolean insertOrUpdate(User user) {
        if(user == null)
            return false;
        if (getUser(user.getUserId()) == null)
            return insert(user);
        else
            return update(user);
    }

    /**
     * Writes every column from build, UUID and user id included, to the rows whose UUID equals the
     * user's, and returns the number of rows changed.
     */
    long update(SQLiteDatabase db, User user) {
        long rtid;

        ContentValues values = build(user);

        rtid = db.update(UserDBUtils.TABLE_NAME_USER, values, UserDBUtils.COLUMN_UUID + " = ?"
                , new String[]{user.getUUId()});

        return rtid;
    }

    /**
     * An exception while opening the database is logged and gives false.
     */
    public boolean isExist(String userId) {
        boolean ret = false;

        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getReadableDatabase();
            ret = isExist(db, userId);

        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        }
        return ret;
    }

    /**
     * Runs the count query on the caller's database; an exception during the query is logged and
     * leaves the result false, so a failure reads as absent.
     */
    boolean isExist(SQLiteDatabase db, String userId) {
        Cursor cursor = null;
        int count;
        boolean ret = false;

        try {
            cursor = db.rawQuery(IS_EXISTS, new String[]{userId});
            if(cursor.moveToFirst()) {
                count = cursor.getInt(0);
                if(count > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);

        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Inserts when isExist finds no row with the user id and otherwise updates by UUID, both on
     * one database handle with no transaction around them. The -1 test means an update that
     * changes 0 rows still counts as success here, unlike update(User), which needs a count above
     * 0.
     */
    public boolean updateWithCheck(User user) {
        boolean ret = false;
        SQLiteDatabase db = null;
        if(user != null) {
            try {
                db = mDatabaseHelper.getWritableDatabase();

                long rtid;
                boolean isExists = isExist(db, user.getUserId());
                if (!isExists) {
                    rtid = insert(db, user);
                } else {
                    rtid = update(db, user);
                }

                if(rtid != -1)
                    ret = true;

            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "updateWithCheck", e);
            }
        }

        return ret;
    }

    /**
     * Deletes every row inside a transaction. An exception from the delete is logged in the inner
     * catch, leaving rtid at -1 and the result false, while the transaction is still marked
     * successful. An empty table deletes 0 rows, which returns true.
     */
    public boolean deleteAll() {
        SQLiteDatabase db = null;
        boolean ret = false;
        long rtid = -1;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                rtid = db.delete(TABLE_NAME_USER, null, null);
            } catch (Exception e) {
                MLog.e(LOG_TAG, "deleteAll ", e);
            }
            db.setTransactionSuccessful();

            if(rtid != -1) {
                ret = true;
            }


        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll ", e);
        } finally {
            if(db != null) {
                db.endTransaction();
            }
        }
        return ret;
    }

    /**
     * The result is true whenever delete(db, userId) does not return -1, so deleting a user id
     * that matches no rows, which gives 0, still returns true.
     */
    public boolean delete(String userId) {
        boolean ret = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();

            long rtid = delete(db, userId);
            db.setTransactionSuccessful();
            if(rtid != -1) {
                ret = true;
            }


        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if(db != null) {
                db.endTransaction();
            }
        }
        return ret;
    }

    /**
     * Returns the number of rows deleted, or -1 when the delete throws, which the public delete
     * treats as failure.
     */
    long delete(SQLiteDatabase db, String userId) {
        long rtid = -1;
        try {
            rtid = db.delete(TABLE_NAME_USER, UserDBUtils.COLUMN_USER_ID + " = ?", new String[]{userId});
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }

        return rtid;
    }

    /**
     * A null user yields empty ContentValues. Every column is put, even when a getter returns
     * null, so an update overwrites stored values with whatever the User holds.
     */
    private ContentValues build(User user) {
        ContentValues values = new ContentValues();
        if(user != null) {
            values.put(COLUMN_UUID, user.getUUId());
            values.put(COLUMN_USER_ID, user.getUserId());
            values.put(COLUMN_USER_NAME, user.getUserName());
            values.put(COLUMN_HEADER_IMAGE, user.getHeaderImage());
            values.put(COLUMN_USER_EMAIL, user.getEmail());

            // Login time is stored as milliseconds, with a null time written as 0.
            values.put(COLUMN_USER_LOGIN_TIME, dateTime2long(user.getLoginTime()));
            values.put(COLUMN_PURPOSE_DEGREE, user.getPurposeDegree());
            values.put(COLUMN_CURRENT_DEGREE, user.getCurrentDegree());
            values.put(COLUMN_START_STUDY_ABROAD_TIME, user.getStartStudyAbroadTime());
            values.put(COLUMN_PURPOSE_MAJORED, user.getExpectMajored());
            values.put(COLUMN_SCORE_TOEFL, user.getTOEFLScore());
            values.put(COLUMN_SCORE_IELTS, user.getIELTSScore());
            values.put(COLUMN_SCORE_GPA, user.getGPAScore());
            values.put(COLUMN_SCORE_SAT_TOTAL, user.getSATScoreTotal());
            values.put(COLUMN_SCORE_SAT_READING, user.getSATScoreReading());
            values.put(COLUMN_SCORE_SAT_MATH, user.getSATScoreMath());
            values.put(COLUMN_SCORE_SAT_WRITING, user.getSATScoreWriting());
            values.put(COLUMN_BUDGET, user.getBudget());
        }

        return values;
    }

    /**
     * Builds a User from the cursor's current row, so the cursor must already sit on a row. It
     * returns null as soon as any expected column is missing, since getColumnIndex gives -1 for an
     * unknown name; a table made by CREATE_USER_INFO_TABLE has all of them.
     */
    private User gen(Cursor cursor) {
        User user = new User();
        int columnIndex = -1;
        columnIndex = cursor.getColumnIndex(COLUMN_UUID);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setUUId(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_USER_ID);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setUserId(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_USER_NAME);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setUserName(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_HEADER_IMAGE);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setHeaderImage(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_USER_EMAIL);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setEmail(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_USER_LOGIN_TIME);
        if(columnIndex == -1) {
            return null;
        } else {
            // A stored 0 or negative time becomes a null login time through long2DateTime,
            // matching the 0 that dateTime2long writes for null.
            user.setLoginTime(long2DateTime(cursor.getLong(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_PURPOSE_DEGREE);
        if(columnIndex == -1) {
            return null;
        } else {
            // The degree columns are declared VARCHAR(50) but are read back with getInt.
            user.setPurposeDegree(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CURRENT_DEGREE);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setCurrentDegree(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_START_STUDY_ABROAD_TIME);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setStartStudyAbroadTime(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_PURPOSE_MAJORED);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setExpectMajored(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_SCORE_TOEFL);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setTOEFLScore(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_SCORE_IELTS);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setIELTSScore(cursor.getFloat(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_SCORE_GPA);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setGPAScore(cursor.getFloat(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_SCORE_SAT_TOTAL);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setSATScoreTotal(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_SCORE_SAT_READING);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setSATScoreReading(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_SCORE_SAT_MATH);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setSATScoreMath(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_SCORE_SAT_WRITING);
        if(columnIndex == -1) {
            return null;
        } else {
            user.setSATScoreWriting(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_BUDGET);
        if(columnIndex == -1) {
            return null;
        } else {
            // Budget is declared VARCHAR(50) in the schema and read back with getInt.
            user.setBudget(cursor.getInt(columnIndex));
        }

        return user;
    }

    /**
     * Converts a date time to its local time in milliseconds; null maps to 0.
     */
    public long dateTime2long(StudyDateTime dateTime) {
        return dateTime == null ? 0 : dateTime.getLocalTimeInMillis();
    }

    /**
     * Any time of 0 or less means no time, so a null login time written as 0 reads back as null,
     * while a value such as 1500 becomes a StudyDateTime built from 1500.
     */
    public StudyDateTime long2DateTime(long time) {
        return time <= 0 ? null : new StudyDateTime(time);
    }

}
