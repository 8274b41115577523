/*
 * Stores college details per user in one SQLite table and maps its rows to and from College
 * objects. A single instance, created by getInstance, reaches the database through a shared
 * BaseDatabaseHelper. Each public method opens a readable or writable handle, passes it to a
 * package-level overload that takes the SQLiteDatabase, and turns exceptions into a logged false,
 * null or partial result. Writes go through build, which turns a College into ContentValues, and
 * reads go through gen, which turns the current cursor row back into a College. Rows are found by
 * the pair of user id and college id, and getCollege also fills the college's rank categories from
 * CollegeDetailRankDBUtils on the same database handle.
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
import com.prilatro.studyabroad.common.entity.CollegeRank;
import com.prilatro.studyabroad.common.entity.CollegeRankCat;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers get the object only through getInstance, because the constructor is private. The
 * constructor is also where the shared database helper is set.
 */
public class CollegeDetailDBUtils {
    private static final String LOG_TAG = CollegeDetailDBUtils.class.getSimpleName();

    /**
     * Static, but assigned only in the private constructor, so it stays null until the first
     * getInstance call. The public methods that open a database handle all go through it.
     */
    private static BaseDatabaseHelper mDatabaseHelper = null;
    /**
     * Holds the single instance that getInstance creates on its first call and returns on every
     * later call.
     */
    private static CollegeDetailDBUtils mInstance = null;


    /**
     * Every query, write and delete in this class targets this table. The schema string and the
     * existence query are built from it as well.
     */
    public static final String TABLE_NAME_COLLEGE_DETAIL = "college_detail";

    /**
     * Row id column. build puts no value for it, so SQLite assigns one on insert, and gen reads it
     * back through College.setId.
     */
    public static final String COLUMN_ID = "_ID";
    /**
     * Owner of the row. Every read, update and delete filters on it, and together with the college
     * id it selects one college for one user.
     */
    public static final String COLUMN_USER_ID = "USER_ID";
    public static final String COLUMN_COLLEGE_ENNAME = "COLLEGE_ENNAME";
    /**
     * College identifier, stored as TEXT. It is the second half of the lookup key in getCollege,
     * update, isExist and the two-argument delete.
     */
    public static final String COLUMN_COLLEGE_ID = "COLLEGE_ID";
    public static final String COLUMN_COLLEGE_CNNAME = "COLLEGE_CNNAME";
    /**
     * getSearchColleges sorts on this column when the caller passes no sort column.
     */
    public static final String COLUMN_COLLEGE_RANK = "COLLEGE_RANK";
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE_START = "COLLEGE_ENROLL_ACCRATE_START";
    /**
     * For this constant and a few below, the stored column name does not follow the pattern of the
     * constant's name. Any SQL written elsewhere must use the constant rather than a name derived
     * from it.
     */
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
    public static final String COLUMN_COLLEGE_TUITION = "COLLEGE_TUITION";
    public static final String COLUMN_COLLEGE_LOGO = "COLLEGE_LOGO";
    public static final String COLUMN_COLLEGE_HOME_PAGE = "COLLEGE_HOME_PAGE";
    public static final String COLUMN_COLLEGE_TYPE = "COLLEGE_TYPE";
    public static final String COLUMN_COLLEGE_STATE_CODE = "STATE_CODE";
    public static final String COLUMN_COLLEGE_STATE = "STATE";
    public static final String COLUMN_COLLEGE_SETTINGS_CODE = "SETTINGS_CODE";
    public static final String COLUMN_COLLEGE_SETTINGS = "SETTINGS";

    /**
     * The columns below follow the same rule as those above. Any column added here also needs an
     * entry in the schema string, a put in build and a read in gen. If gen reads a column that the
     * table lacks, gen returns null for every row.
     */
    public static final String COLUMN_COLLEGE_ENROLL_REQTOEFL = "ENROLL_REQTOEFL";
    public static final String COLUMN_COLLEGE_ENROLL_REQSATACT = "ENROLL_REQSATACT";
    public static final String COLUMN_COLLEGE_EXAM_ACT_READING_START = "EXAM_ACTREADING_START";
    public static final String COLUMN_COLLEGE_EXAM_ACT_READING_END = "EXAM_ACTREADING_END";
    public static final String COLUMN_COLLEGE_EXAM_ACT_MATH_START = "EXAM_ACTMATH_START";
    public static final String COLUMN_COLLEGE_EXAM_ACT_MATH_END = "EXAM_ACTMATH_END";
    public static final String COLUMN_COLLEGE_EXAM_ACT_WRITE_START = "EXAM_ACTWRITE_START";
    public static final String COLUMN_COLLEGE_EXAM_ACT_WRITE_END = "EXAM_ACTWRITE_END";
    public static final String COLUMN_COLLEGE_EXAM_ACT_START = "EXAM_ACT_START";
    public static final String COLUMN_COLLEGE_EXAM_ACT_END = "EXAM_ACT_END";
    /**
     * The three enrollment date columns, like AID_FORMDEADLINE, hold the long produced by
     * dateTime2long. A stored 0 means no date.
     */
    public static final String COLUMN_COLLEGE_ENROLL_REGULARDLINE = "ENROLL_REGULARDLINE";
    public static final String COLUMN_COLLEGE_ENROLL_EARLYDLINE = "ENROLL_EARLYDLINE";
    public static final String COLUMN_COLLEGE_ENROLL_REGULARNOTI = "ENROLL_REGULARNOTI";
    public static final String COLUMN_COLLEGE_EXAM_APPLYFORM = "EXAM_APPLYFORM";
    public static final String COLUMN_COLLEGE_EXAM_APPENDIXFORM = "EXAM_APPENDIXFORM";
    public static final String COLUMN_COLLEGE_EXAM_SCHOLLARSHIP = "EXAM_SCHOLLARSHIP";
    public static final String COLUMN_COLLEGE_EXAM_REPORTCARD = "EXAM_REPORTCARD";
    public static final String COLUMN_COLLEGE_EXAM_RECOMMANDATION = "EXAM_RECOMMANDATION";
    public static final String COLUMN_COLLEGE_EXAM_ESSAY = "EXAM_ESSAY";
    public static final String COLUMN_COLLEGE_EXAM_MIDYEARREPORT = "EXAM_MIDYEARREPORT";
    public static final String COLUMN_COLLEGE_EXAM_INTERVIEW = "EXAM_INTERVIEW";
    public static final String COLUMN_COLLEGE_ENROLL_GPA = "ENROLL_GPA";
    public static final String COLUMN_COLLEGE_ENROLL_HSRANK = "ENROLL_HSRANK";
    public static final String COLUMN_COLLEGE_ENROLL_HSTRANSCRIPT = "ENROLL_HSTRANSCRIPT";
    public static final String COLUMN_COLLEGE_ENROLL_PRECOURSES = "ENROLL_PRECOURSES";
    public static final String COLUMN_COLLEGE_ENROLL_RECOMMANDS = "ENROLL_RECOMMANDS";
    public static final String COLUMN_COLLEGE_ENROLL_AUDITION = "ENROLL_AUDITION";
    public static final String COLUMN_COLLEGE_ENROLL_OADMISSION = "ENROLL_OADMISSION";
    public static final String COLUMN_COLLEGE_ENROLL_COMMAPPLY = "ENROLL_COMMAPPLY";
    public static final String COLUMN_COLLEGE_ENROLL_APPLYFEE = "ENROLL_APPLYFEE";
    public static final String COLUMN_COLLEGE_ENROLL_APPLYWEBSITE = "ENROLL_APPLYWEBSITE";
    public static final String COLUMN_COLLEGE_EXP_INSTATE = "EXP_INSTATE";
    public static final String COLUMN_COLLEGE_EXP_OUTSTATE = "EXP_OUTSTATE";
    public static final String COLUMN_COLLEGE_EXP_ACCOMMODATION = "EXP_ACCOMMODATION";
    public static final String COLUMN_COLLEGE_EXP_OTHERS = "EXP_OTHERS";
    public static final String COLUMN_COLLEGE_AID_FEDERALAID = "AID_FEDERALAID";
    public static final String COLUMN_COLLEGE_AID_GOTITPERCENT = "AID_GOTITPERCENT";
    public static final String COLUMN_COLLEGE_AID_FORMDEADLINE = "AID_FORMDEADLINE";
    public static final String COLUMN_COLLEGE_AID_PHONE = "AID_PHONE";
    public static final String COLUMN_COLLEGE_AID_EMAIL = "AID_EMAIL";
    public static final String COLUMN_COLLEGE_AID_WEBSITE = "AID_WEBSITE";
    public static final String COLUMN_COLLEGE_BASIC_FULLTIME = "BASIC_FULLTIME";
    public static final String COLUMN_COLLEGE_BASIC_PARTTIME = "BASIC_PARTTIME";
    public static final String COLUMN_COLLEGE_BASIC_MALE = "BASIC_MALE";
    public static final String COLUMN_COLLEGE_BASIC_FEMALE = "BASIC_FEMALE";
    public static final String COLUMN_COLLEGE_BASIC_GRAD = "BASIC_GRAD";
    public static final String COLUMN_COLLEGE_BASIC_FULLTIMEGRAD = "BASIC_FULLTIMEGRAD";
    public static final String COLUMN_COLLEGE_BASIC_PARTTIMEGRAD = "BASIC_PARTTIMEGRAD";
    public static final String COLUMN_COLLEGE_ENROLL_TOTALAPPLY = "ENROLL_TOTALAPPLY";
    public static final String COLUMN_COLLEGE_ENROLL_MALE = "ENROLL_MALE";
    public static final String COLUMN_COLLEGE_ENROLL_FEMALE = "ENROLL_FEMALE";
    public static final String COLUMN_COLLEGE_ENROLL_TOTALACC = "ENROLL_TOTALACC";
    public static final String COLUMN_COLLEGE_ENROLL_MALEACC = "ENROLL_MALEACC";
    public static final String COLUMN_COLLEGE_ENROLL_FEMALEACC = "ENROLL_FEMALEACC";
    public static final String COLUMN_COLLEGE_ENROLL_ACCRATE = "ENROLL_ACCRATE";
    public static final String COLUMN_COLLEGE_ENROLL_YIELD = "ENROLL_YIELD";
    public static final String COLUMN_COLLEGE_ENROLL_PHONE = "ENROLL_PHONE";
    public static final String COLUMN_COLLEGE_ENROLL_EMAIL = "ENROLL_EMAIL";
    public static final String COLUMN_COLLEGE_ENROLL_WEBSITE = "ENROLL_WEBSITE";
    public static final String COLUMN_COLLEGE_EXAM_TOEFLSCORE = "EXAM_TOEFLSCORE";
    public static final String COLUMN_COLLEGE_EXAM_SATREQUIREMENT = "EXAM_SATREQUIREMENT";


    /**
     * Creates the table only if it is absent. Running the statement on a device that already has
     * the table changes nothing, so a column added to this string does not appear there through
     * this statement alone. The only key is the row id, so the schema does not stop two rows from
     * sharing a user and college id; getCollege then reads whichever row comes first. Every column
     * definition ends in a comma except the last one, so a column appended after
     * COLUMN_COLLEGE_LOGO must move that comma.
     */
    public static final String CREATE_STUDY_COLLEGE_DETAIL_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_COLLEGE_DETAIL + " (" +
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
                    COLUMN_COLLEGE_TUITION + " FLOAT, " +

                    COLUMN_COLLEGE_HOME_PAGE + " TEXT, " +
                    COLUMN_COLLEGE_TYPE + " TEXT, " +
                    COLUMN_COLLEGE_STATE_CODE + " INTEGER, " +
                    COLUMN_COLLEGE_STATE + " TEXT, " +
                    COLUMN_COLLEGE_SETTINGS_CODE + " INTEGER, " +
                    COLUMN_COLLEGE_SETTINGS + " TEXT, " +

                    COLUMN_COLLEGE_ENROLL_REQTOEFL + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_REQSATACT + " INTEGER, " +
                    COLUMN_COLLEGE_EXAM_ACT_READING_START + " FLOAT, " +
                    COLUMN_COLLEGE_EXAM_ACT_READING_END + " FLOAT, " +
                    COLUMN_COLLEGE_EXAM_ACT_MATH_START + " FLOAT, " +
                    COLUMN_COLLEGE_EXAM_ACT_MATH_END + " FLOAT, " +
                    COLUMN_COLLEGE_EXAM_ACT_WRITE_START + " FLOAT, " +
                    COLUMN_COLLEGE_EXAM_ACT_WRITE_END + " FLOAT, " +
                    COLUMN_COLLEGE_EXAM_ACT_START + " FLOAT, " +
                    COLUMN_COLLEGE_EXAM_ACT_END + " FLOAT, " +
                    COLUMN_COLLEGE_ENROLL_REGULARDLINE + " LONG, " +
                    COLUMN_COLLEGE_ENROLL_EARLYDLINE + " LONG, " +
                    COLUMN_COLLEGE_ENROLL_REGULARNOTI + " LONG, " +
                    COLUMN_COLLEGE_EXAM_APPLYFORM + " TEXT, " +
                    COLUMN_COLLEGE_EXAM_APPENDIXFORM + " INTEGER, " +
                    COLUMN_COLLEGE_EXAM_SCHOLLARSHIP + " TEXT, " +
                    COLUMN_COLLEGE_EXAM_REPORTCARD + " TEXT, " +
                    COLUMN_COLLEGE_EXAM_RECOMMANDATION + " TEXT, " +
                    COLUMN_COLLEGE_EXAM_ESSAY + " TEXT, " +
                    COLUMN_COLLEGE_EXAM_MIDYEARREPORT + " TEXT, " +
                    COLUMN_COLLEGE_EXAM_INTERVIEW + " TEXT, " +
                    COLUMN_COLLEGE_ENROLL_GPA + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_HSRANK + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_HSTRANSCRIPT + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_PRECOURSES + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_RECOMMANDS + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_AUDITION + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_OADMISSION + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_COMMAPPLY + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_APPLYFEE + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_APPLYWEBSITE + " TEXT, " +
                    COLUMN_COLLEGE_EXP_INSTATE + " INTEGER, " +
                    COLUMN_COLLEGE_EXP_OUTSTATE + " INTEGER, " +
                    COLUMN_COLLEGE_EXP_ACCOMMODATION + " INTEGER, " +
                    COLUMN_COLLEGE_EXP_OTHERS + " INTEGER, " +
                    COLUMN_COLLEGE_AID_FEDERALAID + " TEXT, " +
                    COLUMN_COLLEGE_AID_GOTITPERCENT + " TEXT, " +
                    COLUMN_COLLEGE_AID_FORMDEADLINE + " LONG, " +
                    COLUMN_COLLEGE_AID_PHONE + " TEXT, " +
                    COLUMN_COLLEGE_AID_EMAIL + " TEXT, " +
                    COLUMN_COLLEGE_AID_WEBSITE + " TEXT, " +
                    COLUMN_COLLEGE_BASIC_FULLTIME + " INTEGER, " +
                    COLUMN_COLLEGE_BASIC_PARTTIME + " INTEGER, " +
                    COLUMN_COLLEGE_BASIC_MALE + " INTEGER, " +
                    COLUMN_COLLEGE_BASIC_FEMALE + " INTEGER, " +
                    COLUMN_COLLEGE_BASIC_GRAD + " INTEGER, " +
                    COLUMN_COLLEGE_BASIC_FULLTIMEGRAD + " INTEGER, " +
                    COLUMN_COLLEGE_BASIC_PARTTIMEGRAD + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_TOTALAPPLY + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_MALE + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_FEMALE + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_TOTALACC + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_MALEACC + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_FEMALEACC + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_ACCRATE + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_YIELD + " INTEGER, " +
                    COLUMN_COLLEGE_ENROLL_PHONE + " TEXT, " +
                    COLUMN_COLLEGE_ENROLL_EMAIL + " TEXT, " +
                    COLUMN_COLLEGE_ENROLL_WEBSITE + " TEXT, " +
                    COLUMN_COLLEGE_EXAM_TOEFLSCORE + " TEXT, " +
                    COLUMN_COLLEGE_EXAM_SATREQUIREMENT + " TEXT, " +
                    COLUMN_COLLEGE_LOGO + " TEXT" +
                    ");";

    /**
     * Counts the rows for one user and one college. The first placeholder binds the user id and
     * the second binds the college id, and isExist passes its arguments in that order.
     */
    public static final String IS_EXISTS = "SELECT COUNT(*) " + "FROM " + CollegeDetailDBUtils.TABLE_NAME_COLLEGE_DETAIL + " " + "WHERE " + CollegeDetailDBUtils.COLUMN_USER_ID + " = ?" + " AND " + CollegeDetailDBUtils.COLUMN_COLLEGE_ID+"=?";

    /**
     * Sets the static helper from the given context. It runs once, from getInstance.
     */
    private CollegeDetailDBUtils(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * The first call builds the instance with the application context, and later calls return that
     * same object. The check and the assignment are synchronized.
     */
    public static synchronized CollegeDetailDBUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CollegeDetailDBUtils(StudyAbroadApp.getContext());
        }
        return mInstance;
    }


    /**
     * Returns all of one user's colleges, ordered by sortColunm. The column name gets ASC or DESC
     * appended and is passed as the ORDER BY clause, so it must be a plain column name. An empty
     * or null name falls back to the rank column. For example, COLLEGE_TUITION with ascending
     * false sorts by COLLEGE_TUITION DESC. Rank categories are not loaded here, unlike in
     * getCollege.
     */
    public List<College> getSearchColleges(String userId, String sortColunm, boolean ascending) {

        List<College> colleges = new ArrayList<College>();
        Cursor cursor = null;
        if (StrUtils.isEmpty(sortColunm)) {
            sortColunm = COLUMN_COLLEGE_RANK;
        }
        if (ascending) {
            // The direction is appended after the default is chosen, so an empty name with
            // ascending true becomes COLLEGE_RANK ASC.
            sortColunm += " ASC";
        } else {
            sortColunm += " DESC";
        }
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            // Passing null for the columns selects every column. gen needs this, because it
            // returns null when any column it reads is missing from the cursor.
            cursor = db.query(TABLE_NAME_COLLEGE_DETAIL, null, COLUMN_USER_ID + "=?", new String[]{userId}, null, null, sortColunm);
            // moveToNext starts before the first row, so an empty result leaves the list empty
            // rather than null.
            while (cursor.moveToNext()) {
                College step = gen(cursor);
                colleges.add(step);
            }
        } catch (Exception e) {
            // Any exception, including one thrown partway through the loop, is only logged. The
            // caller then gets the colleges built before the failure and cannot tell it apart from
            // a shorter result.
            MLog.e(LOG_TAG, "getSearchColleges", e);
        } finally {
            // Closing in finally releases the cursor whether the loop finished or threw.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // The list is a new ArrayList on every call, so callers may change it without touching any
        // shared state here.
        return colleges;
    }

    /**
     * Loads one college with its rank categories through a readable handle. It returns null when
     * the user id is empty, when no row matches, or when opening the database throws.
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
     * Package-level form that takes an open database, so callers can read on a handle or inside a
     * transaction they already hold. Only the first matching row is used. After gen builds the
     * college, the rank helper is called once with an empty last argument, and that result is
     * treated as the category list. It is then called once per category, with that category's
     * name, for the sub-ranks. All of these calls run on the same db. An empty userId returns null
     * before any query runs.
     */
    College getCollege(SQLiteDatabase db, String userId, String collegeId) {
        if (StrUtils.isEmpty(userId)) {
            return null;
        }
        College college = null;
        Cursor cursor = null;
        try {
            // String.valueOf turns a null collegeId into the text null, so the query still runs
            // and matches only a row whose college id is that text.
            cursor = db.query(TABLE_NAME_COLLEGE_DETAIL, null, COLUMN_USER_ID + " = ?" + " AND " + COLUMN_COLLEGE_ID+"=?",
                    new String[]{userId, String.valueOf(collegeId)}, null, null, null);

            // moveToFirst is false when nothing matches, which leaves college null. Any further
            // matching rows are ignored.
            if (cursor.moveToFirst()) {
                college = gen(cursor);
                // The unchecked casts depend on the rank helper returning categories for this call
                // and ranks for the per-category call below.
                List<CollegeRankCat> rankCats = (List<CollegeRankCat>) CollegeDetailRankDBUtils.getInstance().getCollegeRanks(db, userId, collegeId, "");
                // When no categories come back, setRankCats is not called, so the college keeps
                // whatever rank categories College itself starts with.
                if (!CollectionUtils.isCollectionEmpty(rankCats)) {
                    for (CollegeRankCat rankCat : rankCats) {
                        rankCat.setSubRanks((List<CollegeRank>) CollegeDetailRankDBUtils.getInstance().getCollegeRanks(db, userId, collegeId, rankCat.getName()));
                    }
                    college.setRankCats(rankCats);
                }
            }
        } catch (Exception e) {
            // Exceptions from the query, from gen or from the rank reads are logged. The method
            // then returns whatever college held before the failure, so a failure in the rank
            // reads still returns the college without its ranks.
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            // Closing in finally releases the cursor on both the success path and the exception
            // path. The rank helper's own cursors are not handled here.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return college;
    }

    /**
     * Adds a new row for the user. It returns false for a null college, for a -1 from
     * SQLiteDatabase.insert, or when a SQLiteException is thrown. It does not check for an
     * existing row with the same user and college id.
     */
    public boolean insert(String userId, College college) {
        boolean success = false;
        if (college != null) {
            try {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                long ret = insert(db, userId, college);
                if (ret != -1) {
                    success = true;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                MLog.e(LOG_TAG, "insert", e);
            }
        }
        return success;
    }

    /**
     * Builds the values and inserts them on the given handle, without a transaction of its own. It
     * returns the new row id, or -1 from SQLiteDatabase.insert. The caller owns the handle and any
     * transaction.
     */
    long insert(SQLiteDatabase db, String userId, College college) {
        ContentValues values = build(userId, college);
        long ret = db.insert(TABLE_NAME_COLLEGE_DETAIL, null, values);
        return ret;
    }


    /**
     * Runs the update in its own transaction. The result is false when a SQLiteException is
     * thrown or when no row matched, because db.update returns a row count (0 or more),
     * never -1.
     */
    public boolean update(String userId, College college) {
        boolean success = false;
        if (college != null) {
            // Declared outside the try so that finally can end the transaction only when a handle
            // was actually obtained.
            SQLiteDatabase db = null;
            try {
                db = mDatabaseHelper.getWritableDatabase();
                db.beginTransaction();
                long ret = update(db, userId, college);
                // This is reached only if update returns without throwing. endTransaction in
                // finally then commits the change in that case and rolls it back otherwise.
                db.setTransactionSuccessful();
                // For example, one matching row gives ret 1 and a result of true; no matching row
                // gives 0 and false.
                if (ret > 0) {
                    success = true;
                }
            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "update", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return success;
    }

    /**
     * Writes the college as a new row, or over the existing row for the same user and college id.
     * The existence check goes through getCollege, which also reads the rank tables. The check and
     * the write are separate calls with no shared transaction. An empty user id makes getCollege
     * return null, so that case takes the insert path; so does a failure before any row is read.
     */
    public boolean insertOrUpdate(String userId, College college) {
        if (college == null) {
            return false;
        }
        // Uses the public getCollege, so the check opens its own readable handle, separate from
        // the writable one insert or update opens next.
        if (getCollege(userId, college.getCollegeId()) == null) {
            return insert(userId, college);
        } else {
            return update(userId, college);
        }
    }

    /**
     * Overwrites every column that build writes on the rows matching the user id and the college's
     * id, and returns the number of rows changed. build puts all columns except _ID, so fields the
     * College leaves unset are written as whatever its getters return.
     */
    long update(SQLiteDatabase db, String userId, College college) {
        ContentValues values = build(userId, college);
        long ret = db.update(TABLE_NAME_COLLEGE_DETAIL, values,
                COLUMN_USER_ID + " = ?" + " AND " + COLUMN_COLLEGE_ID +"=?",
                new String[]{userId, String.valueOf(college.getCollegeId())});
        return ret;
    }

    /**
     * Checks for a row through a readable handle. An exception while opening the handle is logged
     * and reported as false, the same as no row.
     */
    public boolean isExist(String userId, String collegeId) {
        boolean ret = false;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            ret = isExist(db, userId, collegeId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        }
        return ret;
    }

    /**
     * Runs IS_EXISTS and reads the count from the first column of its single row; a count above 0
     * means true. Unlike getCollege, it does not read the rank tables and does not reject an empty
     * user id.
     */
    boolean isExist(SQLiteDatabase db, String userId, String collegeId) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(IS_EXISTS,
                    new String[]{userId, String.valueOf(collegeId)});
            if (cursor.moveToFirst()) {
                // For example, two rows for the pair give a count of 2 and true; no rows give 0
                // and false.
                ret = cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return ret;
    }

    /**
     * Inserts or updates on one writable handle, and checks with isExist instead of getCollege, so
     * the check skips the rank reads. No transaction surrounds the check and the write.
     */
    public boolean updateWithCheck(String userId, College college) {
        boolean success = false;
        if (college != null) {
            try {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                long ret;
                // isExist catches its own exceptions and returns false, so a failed check leads to
                // an insert.
                if (!isExist(db, userId, college.getCollegeId())) {
                    ret = insert(db, userId, college);
                } else {
                    ret = update(db, userId, college);
                }
                if (ret != -1) {
                    success = true;
                }
            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "updateWithCheck", e);
            }
        }
        return success;
    }

    /**
     * Removes every row of every user in one transaction. With a null where clause, db.delete
     * removes all rows and returns how many were removed; 0 for an empty table still counts as
     * success.
     */
    public boolean deleteAll() {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            long ret = -1;
            // The inner catch leaves ret at -1 when the delete throws, so the method returns
            // false. setTransactionSuccessful below still runs in that case.
            try {
                ret = db.delete(TABLE_NAME_COLLEGE_DETAIL, null,
                        null);
            } catch (Exception e) {
                MLog.e(LOG_TAG, "deleteAll ", e);
            }
            db.setTransactionSuccessful();

            if (ret != -1) {
                success = true;
            }
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll ", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return success;
    }

    /**
     * Removes all of one user's rows in a transaction. The inner delete catches its own exceptions
     * and returns -1, so the result is false on that failure and true for any count, 0 included.
     */
    public boolean delete(String userId) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            long ret = delete(db, userId);
            // Because the inner delete does not throw, this line runs on both its paths and the
            // transaction is marked successful either way.
            db.setTransactionSuccessful();
            if (ret != -1) {
                success = true;
            }
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return success;
    }

    /**
     * Deletes the rows matching the user id on the given handle. It returns the count removed, or
     * -1 if the delete throws. The two-argument overload narrows the delete to one college.
     */
    long delete(SQLiteDatabase db, String userId) {
        long ret = -1;
        try {
            ret = db.delete(TABLE_NAME_COLLEGE_DETAIL,
                    COLUMN_USER_ID + " = ?",
                    new String[]{userId});
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }
        return ret;
    }

    /**
     * Removes one user's row for one college in a transaction, with the same result rule as
     * delete(userId): false only when opening the handle fails or the delete throws.
     */
    public boolean delete(String userId, String collegeId) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            long ret = delete(db, userId, collegeId);
            db.setTransactionSuccessful();
            if (ret != -1) {
                success = true;
            }
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return success;
    }

    /**
     * Same as delete(db, userId), but also matching the college id. String.valueOf passes a null
     * college id as the text null.
     */
    long delete(SQLiteDatabase db, String userId, String collegeId) {
        long ret = -1;
        try {
            ret = db.delete(TABLE_NAME_COLLEGE_DETAIL,
                    COLUMN_USER_ID + " = ?"+" AND " + COLUMN_COLLEGE_ID+"=?",
                    new String[]{userId, String.valueOf(collegeId)});
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }
        return ret;
    }

    /**
     * Turns a College into the column values used by insert and update. For a null college it
     * returns an empty ContentValues. It never sets _ID, so an insert gets a fresh id and an
     * update keeps the old one. Every other schema column is put here, so an update overwrites all
     * of them.
     */
    private ContentValues build(String userId, College college) {
        ContentValues values = new ContentValues();
        if (college != null) {
            // The user id comes from the argument, not from the College, so the same College
            // object can be stored under different users.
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
            values.put(COLUMN_COLLEGE_HOME_PAGE, college.getHomePage());
            values.put(COLUMN_COLLEGE_TYPE, college.getCollegeType());
            values.put(COLUMN_COLLEGE_STATE_CODE, college.getStateCode());
            values.put(COLUMN_COLLEGE_STATE, college.getState());
            values.put(COLUMN_COLLEGE_SETTINGS_CODE, college.getSettingsCode());
            values.put(COLUMN_COLLEGE_SETTINGS, college.getSettings());
            values.put(COLUMN_COLLEGE_ENROLL_REQTOEFL, college.getEnrollReqTOEFL());
            values.put(COLUMN_COLLEGE_ENROLL_REQSATACT, college.getEnrollReqSATACT());
            values.put(COLUMN_COLLEGE_EXAM_ACT_START, college.getACTScoreStart());
            values.put(COLUMN_COLLEGE_EXAM_ACT_END, college.getACTScoreEnd());
            values.put(COLUMN_COLLEGE_EXAM_ACT_MATH_START, college.getACTScoreMathStart());
            values.put(COLUMN_COLLEGE_EXAM_ACT_MATH_END, college.getACTScoreMathEnd());
            values.put(COLUMN_COLLEGE_EXAM_ACT_READING_START, college.getACTScoreReadingStart());
            values.put(COLUMN_COLLEGE_EXAM_ACT_READING_END, college.getACTScoreReadingEnd());
            values.put(COLUMN_COLLEGE_EXAM_ACT_WRITE_START, college.getACTScoreWritingStart());
            values.put(COLUMN_COLLEGE_EXAM_ACT_WRITE_END, college.getACTScoreWritingEnd());
            // Dates are stored as longs. dateTime2long maps a missing date to 0, and long2DateTime
            // turns 0 back into null when gen reads the row.
            values.put(COLUMN_COLLEGE_ENROLL_REGULARDLINE, dateTime2long(college.getEnrollRegulardline()));
            values.put(COLUMN_COLLEGE_ENROLL_EARLYDLINE, dateTime2long(college.getEnrollEarlydline()));
            values.put(COLUMN_COLLEGE_ENROLL_REGULARNOTI, dateTime2long(college.getEnrollRegularnoti()));
            values.put(COLUMN_COLLEGE_EXAM_APPLYFORM, college.getExamApplyform());
            values.put(COLUMN_COLLEGE_EXAM_APPENDIXFORM, college.getExamAppendixform());
            values.put(COLUMN_COLLEGE_EXAM_SCHOLLARSHIP, college.getExamSchollarship());
            values.put(COLUMN_COLLEGE_EXAM_REPORTCARD, college.getExamReportcard());
            values.put(COLUMN_COLLEGE_EXAM_RECOMMANDATION, college.getExamRecommandation());
            values.put(COLUMN_COLLEGE_EXAM_ESSAY, college.getExamEssay());
            values.put(COLUMN_COLLEGE_EXAM_MIDYEARREPORT, college.getExamMidyearreport());
            values.put(COLUMN_COLLEGE_EXAM_INTERVIEW, college.getExamInterview());
            values.put(COLUMN_COLLEGE_ENROLL_GPA, college.getEnrollGPA());
            values.put(COLUMN_COLLEGE_ENROLL_HSRANK, college.getEnrollHsrank());
            values.put(COLUMN_COLLEGE_ENROLL_HSTRANSCRIPT, college.getEnrollHstranscript());
            values.put(COLUMN_COLLEGE_ENROLL_PRECOURSES, college.getEnrollPrecourses());
            values.put(COLUMN_COLLEGE_ENROLL_RECOMMANDS, college.getEnrollRecommands());
            values.put(COLUMN_COLLEGE_ENROLL_AUDITION, college.getEnrollAudition());
            values.put(COLUMN_COLLEGE_ENROLL_OADMISSION, college.getEnrollOadmission());
            values.put(COLUMN_COLLEGE_ENROLL_COMMAPPLY, college.getEnrollCommapply());
            values.put(COLUMN_COLLEGE_ENROLL_APPLYFEE, college.getEnrollApplyfee());
            values.put(COLUMN_COLLEGE_ENROLL_APPLYWEBSITE, college.getEnrollApplywebsite());
            values.put(COLUMN_COLLEGE_EXP_INSTATE, college.getExpInstate());
            values.put(COLUMN_COLLEGE_EXP_OUTSTATE, college.getExpOutstate());
            values.put(COLUMN_COLLEGE_EXP_ACCOMMODATION, college.getExpAccommodation());
            values.put(COLUMN_COLLEGE_EXP_OTHERS, college.getExpOthers());
            values.put(COLUMN_COLLEGE_AID_FEDERALAID, college.getAidFederalaid());
            values.put(COLUMN_COLLEGE_AID_GOTITPERCENT, college.getAidGotitpercent());
            // The aid form deadline uses the same date conversion as the enrollment deadlines, so
            // a null deadline is also stored as 0.
            values.put(COLUMN_COLLEGE_AID_FORMDEADLINE, dateTime2long(college.getAidFormdeadline()));
            values.put(COLUMN_COLLEGE_AID_PHONE, college.getAidPhone());
            values.put(COLUMN_COLLEGE_AID_EMAIL, college.getAidEmail());
            values.put(COLUMN_COLLEGE_AID_WEBSITE, college.getAidWebsite());
            values.put(COLUMN_COLLEGE_BASIC_FULLTIME, college.getBasicFulltime());
            values.put(COLUMN_COLLEGE_BASIC_PARTTIME, college.getBasicParttime());
            values.put(COLUMN_COLLEGE_BASIC_MALE, college.getBasicMale());
            values.put(COLUMN_COLLEGE_BASIC_FEMALE, college.getBasicFemale());
            values.put(COLUMN_COLLEGE_BASIC_GRAD, college.getBasicGrad());
            values.put(COLUMN_COLLEGE_BASIC_FULLTIMEGRAD, college.getBasicFulltimeGrad());
            values.put(COLUMN_COLLEGE_BASIC_PARTTIMEGRAD, college.getBasicParttimeGrad());
            values.put(COLUMN_COLLEGE_ENROLL_TOTALAPPLY, college.getEnrollTotalapply());
            values.put(COLUMN_COLLEGE_ENROLL_MALE, college.getEnrollMale());
            values.put(COLUMN_COLLEGE_ENROLL_FEMALE, college.getEnrollFemale());
            values.put(COLUMN_COLLEGE_ENROLL_TOTALACC, college.getEnrollTotalacc());
            values.put(COLUMN_COLLEGE_ENROLL_MALEACC, college.getEnrollMaleacc());
            values.put(COLUMN_COLLEGE_ENROLL_FEMALEACC, college.getEnrollFemaleacc());
            values.put(COLUMN_COLLEGE_ENROLL_ACCRATE, college.getEnrollAccrate());
            values.put(COLUMN_COLLEGE_ENROLL_YIELD, college.getEnrollYield());
            values.put(COLUMN_COLLEGE_ENROLL_PHONE, college.getEnrollPhone());
            values.put(COLUMN_COLLEGE_ENROLL_EMAIL, college.getEnrollEmail());
            values.put(COLUMN_COLLEGE_ENROLL_WEBSITE, college.getEnrollWebsite());
            values.put(COLUMN_COLLEGE_EXAM_TOEFLSCORE, college.getExamTOEFLscore());
            values.put(COLUMN_COLLEGE_EXAM_SATREQUIREMENT, college.getExamSATrequirement());
        }
        return values;
    }

    /**
     * Rebuilds a College from the cursor's current row. Each column is read by name, so the column
     * order of the query does not matter. If any column it reads is absent from the cursor,
     * getColumnIndex gives -1 and the whole result is null, even though some fields were already
     * set. USER_ID is the only stored column it does not read. The caller must have the cursor on
     * a row.
     */
    private College gen(Cursor cursor) {
        College college = new College();
        int columnIndex;
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_CNNAME);
        if (columnIndex == -1) {
            return null;
        }
        college.setCNName(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_ID);
        if (columnIndex == -1) {
            return null;
        }
        // _ID, assigned by SQLite on insert, becomes the College id. The college's own identifier
        // is read separately, from COLLEGE_ID.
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
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_HOME_PAGE);
        if (columnIndex == -1) {
            return null;
        }
        college.setHomePage(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_TYPE);
        if (columnIndex == -1) {
            return null;
        }
        college.setCollegeType(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_STATE_CODE);
        if (columnIndex == -1) {
            return null;
        }
        // The state and settings codes are read as ints from their INTEGER columns, and their
        // names are read as strings from the companion TEXT columns.
        college.setStateCode(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_STATE);
        if (columnIndex == -1) {
            return null;
        }
        college.setState(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SETTINGS_CODE);
        if (columnIndex == -1) {
            return null;
        }
        college.setSettingsCode(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_SETTINGS);
        if (columnIndex == -1) {
            return null;
        }
        college.setSettings(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_REQTOEFL);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollReqTOEFL(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_REQSATACT);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollReqSATACT(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_ACT_READING_START);
        if (columnIndex == -1) {
            return null;
        }
        college.setACTScoreReadingStart(cursor.getFloat(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_ACT_READING_END);
        if (columnIndex == -1) {
            return null;
        }
        college.setACTScoreReadingEnd(cursor.getFloat(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_ACT_MATH_START);
        if (columnIndex == -1) {
            return null;
        }
        college.setACTScoreMathStart(cursor.getFloat(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_ACT_MATH_END);
        if (columnIndex == -1) {
            return null;
        }
        college.setACTScoreMathEnd(cursor.getFloat(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_ACT_WRITE_START);
        if (columnIndex == -1) {
            return null;
        }
        college.setACTScoreWritingStart(cursor.getFloat(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_ACT_WRITE_END);
        if (columnIndex == -1) {
            return null;
        }
        college.setACTScoreWritingEnd(cursor.getFloat(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_ACT_START);
        if (columnIndex == -1) {
            return null;
        }
        college.setACTScoreStart(cursor.getFloat(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_ACT_END);
        if (columnIndex == -1) {
            return null;
        }
        college.setACTScoreEnd(cursor.getFloat(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_REGULARDLINE);
        if (columnIndex == -1) {
            return null;
        }
        // A stored value of 0 or below comes back as a null date through long2DateTime; a positive
        // value becomes a StudyDateTime.
        college.setEnrollRegulardline(long2DateTime(cursor.getLong(columnIndex)));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_EARLYDLINE);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollEarlydline(long2DateTime(cursor.getLong(columnIndex)));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_REGULARNOTI);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollRegularnoti(long2DateTime(cursor.getLong(columnIndex)));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_APPLYFORM);
        if (columnIndex == -1) {
            return null;
        }
        college.setExamApplyform(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_APPENDIXFORM);
        if (columnIndex == -1) {
            return null;
        }
        // APPENDIXFORM is declared INTEGER, while the exam columns around it are TEXT, so this one
        // is read with getInt.
        college.setExamAppendixform(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_SCHOLLARSHIP);
        if (columnIndex == -1) {
            return null;
        }
        college.setExamSchollarship(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_REPORTCARD);
        if (columnIndex == -1) {
            return null;
        }
        college.setExamReportcard(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_RECOMMANDATION);
        if (columnIndex == -1) {
            return null;
        }
        college.setExamRecommandation(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_ESSAY);
        if (columnIndex == -1) {
            return null;
        }
        college.setExamEssay(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_MIDYEARREPORT);
        if (columnIndex == -1) {
            return null;
        }
        college.setExamMidyearreport(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_INTERVIEW);
        if (columnIndex == -1) {
            return null;
        }
        college.setExamInterview(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_GPA);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollGPA(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_HSRANK);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollHsrank(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_HSTRANSCRIPT);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollHstranscript(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_PRECOURSES);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollPrecourses(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_RECOMMANDS);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollRecommands(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_AUDITION);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollAudition(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_OADMISSION);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollOadmission(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_COMMAPPLY);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollCommapply(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_APPLYFEE);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollApplyfee(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_APPLYWEBSITE);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollApplywebsite(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXP_INSTATE);
        if (columnIndex == -1) {
            return null;
        }
        college.setExpInstate(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXP_OUTSTATE);
        if (columnIndex == -1) {
            return null;
        }
        college.setExpOutstate(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXP_ACCOMMODATION);
        if (columnIndex == -1) {
            return null;
        }
        college.setExpAccommodation(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXP_OTHERS);
        if (columnIndex == -1) {
            return null;
        }
        college.setExpOthers(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_AID_FEDERALAID);
        if (columnIndex == -1) {
            return null;
        }
        college.setAidFederalaid(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_AID_GOTITPERCENT);
        if (columnIndex == -1) {
            return null;
        }
        college.setAidGotitpercent(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_AID_FORMDEADLINE);
        if (columnIndex == -1) {
            return null;
        }
        // Same conversion as the enrollment dates: a stored 0 returns a null deadline.
        college.setAidFormdeadline(long2DateTime(cursor.getLong(columnIndex)));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_AID_PHONE);
        if (columnIndex == -1) {
            return null;
        }
        college.setAidPhone(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_AID_EMAIL);
        if (columnIndex == -1) {
            return null;
        }
        college.setAidEmail(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_AID_WEBSITE);
        if (columnIndex == -1) {
            return null;
        }
        college.setAidWebsite(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_BASIC_FULLTIME);
        if (columnIndex == -1) {
            return null;
        }
        college.setBasicFulltime(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_BASIC_PARTTIME);
        if (columnIndex == -1) {
            return null;
        }
        college.setBasicParttime(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_BASIC_MALE);
        if (columnIndex == -1) {
            return null;
        }
        college.setBasicMale(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_BASIC_FEMALE);
        if (columnIndex == -1) {
            return null;
        }
        college.setBasicFemale(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_BASIC_GRAD);
        if (columnIndex == -1) {
            return null;
        }
        college.setBasicGrad(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_BASIC_FULLTIMEGRAD);
        if (columnIndex == -1) {
            return null;
        }
        college.setBasicFulltimeGrad(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_BASIC_PARTTIMEGRAD);
        if (columnIndex == -1) {
            return null;
        }
        college.setBasicParttimeGrad(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_TOTALAPPLY);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollTotalapply(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_MALE);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollMale(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_FEMALE);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollFemale(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_TOTALACC);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollTotalacc(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_MALEACC);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollMaleacc(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_FEMALEACC);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollFemaleacc(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_ACCRATE);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollAccrate(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_YIELD);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollYield(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_PHONE);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollPhone(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_EMAIL);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollEmail(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_ENROLL_WEBSITE);
        if (columnIndex == -1) {
            return null;
        }
        college.setEnrollWebsite(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_TOEFLSCORE);
        if (columnIndex == -1) {
            return null;
        }
        college.setExamTOEFLscore(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(COLUMN_COLLEGE_EXAM_SATREQUIREMENT);
        if (columnIndex == -1) {
            return null;
        }
        college.setExamSATrequirement(cursor.getString(columnIndex));
        // Reaching this point means every column gen reads was present in the cursor.
        return college;
    }

    /**
     * Converts a date to the long stored in the date columns: null becomes 0, and any other date
     * becomes the value of getLocalTimeInMillis. gen relies on 0 meaning no date.
     */
    public long dateTime2long(StudyDateTime dateTime) {
        if (dateTime == null) {
            return 0;
        }
        return dateTime.getLocalTimeInMillis();
    }

    /**
     * Inverse of dateTime2long, used by gen. Zero or any negative value becomes null, so a date
     * stored as 0 reads back as null. A positive value is wrapped in a new StudyDateTime. For
     * example, 0 gives null and 1000 gives a StudyDateTime built from 1000.
     */
    public StudyDateTime long2DateTime(long dateTime) {
        if (dateTime <= 0) {
            return null;
        }
        return new StudyDateTime(dateTime);
    }

    /**
     * Maps true to 1 and false to 0. int2Boolean reads any positive value back as true.
     */
    public int boolean2Int(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Any positive value is true; 0 and negative values are false. For example, 2 gives true and
     * -1 gives false.
     */
    public boolean int2Boolean(int b) {
        return b > 0 ? true : false;
    }

}
