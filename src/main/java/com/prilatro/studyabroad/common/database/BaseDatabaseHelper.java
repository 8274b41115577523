/*
 * Keeps one shared SQLite helper for the app, which builds a fixed schema of seventeen tables and
 * rebuilds it from scratch when the stored schema version changes. Callers get the single instance
 * through getInstance, and SQLiteOpenHelper calls onCreate on first open and onUpgrade when the
 * version on disk is lower than DATABASE_VERSION. onUpgrade relies on dropStorage and onCreate
 * naming the same tables, so the schema is wiped and recreated rather than migrated, and stored
 * rows do not survive a version bump.
 */
package com.prilatro.studyabroad.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prilatro.studyabroad.StudyAbroadApp;

/**
 * Instances are created only through getInstance, so every caller shares one helper and its
 * underlying connection.
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {
    public static final String LOG_TAG = "DatabaseHelper";
    /**
     * Positional format for dropStorage; for example, formatting with "USER" gives "DROP TABLE IF
     * EXISTS USER", and IF EXISTS keeps a missing table from raising an error.
     */
    public static final String DROP_SQL_FORMAT = "DROP TABLE IF EXISTS %1$s";

    private static final String DATABASE_NAME = "studyabraod.db";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, which drops every
     * table listed in dropStorage and recreates them, so all locally stored data is lost.
     */
    private static final int DATABASE_VERSION = 27;

    /**
     * Lazily filled by getInstance and then kept for the life of the process; closeDatabase
     * dereferences it without a check, so it assumes getInstance ran first.
     */
    private static BaseDatabaseHelper mDBHelperInstance = null;

    /**
     * Passes a null cursor factory, so queries use the framework's default cursors.
     */
    private BaseDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each build a helper. Only
     * the first caller's Context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized BaseDatabaseHelper getInstance(Context context) {
        if (mDBHelperInstance == null) {
            mDBHelperInstance = new BaseDatabaseHelper(context);
        }
        return mDBHelperInstance;
    }

    /**
     * Convenience overload that resolves the context through StudyAbroadApp.getContext(), so it
     * depends on that returning a usable context before the first database access.
     */
    public static BaseDatabaseHelper getInstance() {
        return getInstance(StudyAbroadApp.getContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A null database skips all setup silently, leaving the schema uncreated.
        if (null != db) {
            try {
                // Running every CREATE in one transaction means a failure on any table rolls back
                // the ones created before it, so the file never holds only part of the schema.
                db.beginTransaction();

                // PROPERTY stores key/value pairs per USER_ID. An INTEGER PRIMARY KEY in SQLite
                // aliases the rowid, so _ID is assigned automatically when omitted on insert.
                String createPropertySQL = "CREATE TABLE IF NOT EXISTS PROPERTY (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID TEXT, KEY TEXT, VALUE TEXT);";
                db.execSQL(createPropertySQL);

                // USER is keyed by a text UUID instead of an integer rowid, so inserts must supply
                // it. SQLite does not enforce VARCHAR lengths, so the (50) sizes here and below
                // are not limits.
                String createUserSQL = "CREATE TABLE IF NOT EXISTS USER (UUID TEXT PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), USER_NAME VARCHAR(50), "
                        + "USER_HEADER_IMAGE VARCHAR(50), USER_EMAIL VARCHAR(50), USER_LOGIN_TIME LONG, PurposeDegree VARCHAR(50), CurrentDegree VARCHAR(50), StartStudyAbroadTime VARCHAR(50), "
                        + "PurposeMajored VARCHAR(100), TOEFLScore INTEGER, IELTSScore FLOAT, GPAScore FLOAT, SATScoreTotal INTEGER, SATScoreReading INTEGER, SATScoreMath INTEGER, "
                        + "SATScoreWriting INTEGER, Budget VARCHAR(50) );";
                db.execSQL(createUserSQL);

                String createCareerStepSQL = "CREATE TABLE IF NOT EXISTS CAREER_STEP (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), TITLE TEXT, STEP_ID TEXT, "
                        + "PARENT_STEP_ID TEXT, INTRODUCTION TEXT, START_DUETIME LONG, COMPLISH_DUETIME LONG, EXTRA_DUE_INFO TEXT, LIST_ORDER INTEGER, MARK_FOR_DELETE INTEGER);";
                db.execSQL(createCareerStepSQL);

                String createCareerTaskSQL = "CREATE TABLE IF NOT EXISTS CAREER_TASK (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), TITLE TEXT, CAT_ID TEXT, STEP_ID TEXT, "
                        + "TASK_ID TEXT, LIST_ORDER INTEGER, CONTENT TEXT, DUETIME LONG, STATUS INTEGER, SOURCE INTEGER, IS_FINISHED_UPDATE_STATUS INTEGER, MARK_FOR_DELETE INTEGER);";
                db.execSQL(createCareerTaskSQL);

                // The five college tables that follow start with the same score-range columns;
                // search_college carries none of the RECOMMEND_TYPE or RANK_TYPE columns the
                // others add, so a shared reader must not assume them.
                String createSearchCollegeSQL = "CREATE TABLE IF NOT EXISTS search_college (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), COLLEGE_ENNAME TEXT, COLLEGE_ID TEXT, "
                        + "COLLEGE_CNNAME TEXT, COLLEGE_RANK INTEGER, COLLEGE_ENROLL_ACCRATE_START FLOAT, COLUMN_COLLEGE_ENROLL_ACCRATE_END FLOAT, COLLEGE_TOEFLSCORE_START FLOAT, "
                        + "COLLEGE_TOEFLSCORE_END FLOAT, COLLEGE_SATSCORE_START FLOAT, COLLEGE_SATSCORE_END FLOAT, COLLEGE_SATSCORE_MATH_START FLOAT, COLLEGE_SATSCORE_MATH_END FLOAT, "
                        + "COLLEGE_SATSCORE_READING_START FLOAT, COLLEGE_SATSCORE_READING_END FLOAT, COLLEGE_SATSCORE_WRITING_START FLOAT, "
                        + "COLLEGE_SATSCOR_WRITINGE_END FLOAT, COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP FLOAT, "
                        + "EXAM_TOEFLSCORE TEXT, ENROLL_ACCRATE INTEGER, COLLEGE_TUITION FLOAT, COLLEGE_LOGO TEXT);";

                db.execSQL(createSearchCollegeSQL);

                // Same column set as search_college plus COLLEGE_RECOMMEND_TYPE, with the trailing
                // columns in a different order, so code should read these tables by column name,
                // not by index.
                String createCollegeSavedSQL = "CREATE TABLE IF NOT EXISTS college_saved (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), COLLEGE_ENNAME TEXT, COLLEGE_ID TEXT, "
                        + "COLLEGE_CNNAME TEXT, COLLEGE_RANK INTEGER, COLLEGE_ENROLL_ACCRATE_START FLOAT, COLUMN_COLLEGE_ENROLL_ACCRATE_END FLOAT, COLLEGE_TOEFLSCORE_START FLOAT, "
                        + "COLLEGE_TOEFLSCORE_END FLOAT, COLLEGE_SATSCORE_START FLOAT, COLLEGE_SATSCORE_END FLOAT, COLLEGE_SATSCORE_MATH_START FLOAT, COLLEGE_SATSCORE_MATH_END FLOAT, "
                        + "COLLEGE_SATSCORE_READING_START FLOAT, COLLEGE_SATSCORE_READING_END FLOAT, COLLEGE_SATSCORE_WRITING_START FLOAT, "
                        + "COLLEGE_SATSCOR_WRITINGE_END FLOAT, COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP FLOAT, COLLEGE_TUITION FLOAT, COLLEGE_RECOMMEND_TYPE INTEGER, EXAM_TOEFLSCORE TEXT, ENROLL_ACCRATE INTEGER, COLLEGE_LOGO TEXT);";

                db.execSQL(createCollegeSavedSQL);

                String createRecommendColleageSQL = "CREATE TABLE IF NOT EXISTS recommend_college (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), COLLEGE_ENNAME TEXT, COLLEGE_ID TEXT, "
                        + "COLLEGE_CNNAME TEXT, COLLEGE_RANK INTEGER, COLLEGE_ENROLL_ACCRATE_START FLOAT, COLUMN_COLLEGE_ENROLL_ACCRATE_END FLOAT, COLLEGE_TOEFLSCORE_START FLOAT, "
                        + "COLLEGE_TOEFLSCORE_END FLOAT, COLLEGE_SATSCORE_START FLOAT, COLLEGE_SATSCORE_END FLOAT, COLLEGE_SATSCORE_MATH_START FLOAT, COLLEGE_SATSCORE_MATH_END FLOAT, "
                        + "COLLEGE_SATSCORE_READING_START FLOAT, COLLEGE_SATSCORE_READING_END FLOAT, COLLEGE_SATSCORE_WRITING_START FLOAT, "
                        + "COLLEGE_SATSCOR_WRITINGE_END FLOAT, COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP FLOAT, COLLEGE_RECOMMEND_TYPE INTEGER, EXAM_TOEFLSCORE TEXT, ENROLL_ACCRATE INTEGER, COLLEGE_TUITION FLOAT, COLLEGE_LOGO TEXT);";

                db.execSQL(createRecommendColleageSQL);

                // Differs from the recommend and saved tables by holding COLLEGE_RANK_TYPE instead
                // of COLLEGE_RECOMMEND_TYPE and by having no EXAM_TOEFLSCORE or ENROLL_ACCRATE
                // columns.
                String createRankColleageSQL = "CREATE TABLE IF NOT EXISTS rank_college (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), COLLEGE_ENNAME TEXT, COLLEGE_ID TEXT, "
                        + "COLLEGE_CNNAME TEXT, COLLEGE_RANK INTEGER, COLLEGE_ENROLL_ACCRATE_START FLOAT, COLUMN_COLLEGE_ENROLL_ACCRATE_END FLOAT, COLLEGE_TOEFLSCORE_START FLOAT, "
                        + "COLLEGE_TOEFLSCORE_END FLOAT, COLLEGE_SATSCORE_START FLOAT, COLLEGE_SATSCORE_END FLOAT, COLLEGE_SATSCORE_MATH_START FLOAT, COLLEGE_SATSCORE_MATH_END FLOAT, "
                        + "COLLEGE_SATSCORE_READING_START FLOAT, COLLEGE_SATSCORE_READING_END FLOAT, COLLEGE_SATSCORE_WRITING_START FLOAT, "
                        + "COLLEGE_SATSCOR_WRITINGE_END FLOAT, COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP FLOAT, COLLEGE_RANK_TYPE INTEGER, COLLEGE_TUITION FLOAT, COLLEGE_LOGO TEXT);";

                db.execSQL(createRankColleageSQL);

                String createCollegeDetailSQL = "CREATE TABLE IF NOT EXISTS college_detail (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), COLLEGE_ENNAME TEXT, COLLEGE_ID TEXT, "
                        + "COLLEGE_CNNAME TEXT, COLLEGE_RANK INTEGER, COLLEGE_ENROLL_ACCRATE_START FLOAT, COLUMN_COLLEGE_ENROLL_ACCRATE_END FLOAT, COLLEGE_TOEFLSCORE_START FLOAT, "
                        + "COLLEGE_TOEFLSCORE_END FLOAT, COLLEGE_SATSCORE_START FLOAT, COLLEGE_SATSCORE_END FLOAT, COLLEGE_SATSCORE_MATH_START FLOAT, "
                        + "COLLEGE_SATSCORE_MATH_END FLOAT, COLLEGE_SATSCORE_READING_START FLOAT, COLLEGE_SATSCORE_READING_END FLOAT, "
                        + "COLLEGE_SATSCORE_WRITING_START FLOAT, COLLEGE_SATSCOR_WRITINGE_END FLOAT, COLUMN_COLLEGE_AVERAGE_SCHOLARSHIP FLOAT, "
                        + "COLLEGE_TUITION FLOAT, COLLEGE_HOME_PAGE TEXT, COLLEGE_TYPE TEXT, STATE_CODE INTEGER, STATE TEXT, SETTINGS_CODE INTEGER, SETTINGS TEXT, "
                        + "ENROLL_REQTOEFL INTEGER, ENROLL_REQSATACT INTEGER, EXAM_ACTREADING_START FLOAT, EXAM_ACTREADING_END FLOAT, EXAM_ACTMATH_START FLOAT, "
                        + "EXAM_ACTMATH_END FLOAT, EXAM_ACTWRITE_START FLOAT, EXAM_ACTWRITE_END FLOAT, EXAM_ACT_START FLOAT, EXAM_ACT_END FLOAT, "
                        + "ENROLL_REGULARDLINE LONG, ENROLL_EARLYDLINE LONG, ENROLL_REGULARNOTI LONG, EXAM_APPLYFORM TEXT, EXAM_APPENDIXFORM INTEGER, "
                        + "EXAM_SCHOLLARSHIP TEXT, EXAM_REPORTCARD TEXT, EXAM_RECOMMANDATION TEXT, EXAM_ESSAY TEXT, EXAM_MIDYEARREPORT TEXT, EXAM_INTERVIEW TEXT, "
                        + "ENROLL_GPA INTEGER, ENROLL_HSRANK INTEGER, ENROLL_HSTRANSCRIPT INTEGER, ENROLL_PRECOURSES INTEGER, ENROLL_RECOMMANDS INTEGER, "
                        + "ENROLL_AUDITION INTEGER, ENROLL_OADMISSION INTEGER, ENROLL_COMMAPPLY INTEGER, ENROLL_APPLYFEE INTEGER, ENROLL_APPLYWEBSITE TEXT, "
                        + "EXP_INSTATE INTEGER, EXP_OUTSTATE INTEGER, EXP_ACCOMMODATION INTEGER, EXP_OTHERS INTEGER, AID_FEDERALAID TEXT, AID_GOTITPERCENT TEXT, "
                        + "AID_FORMDEADLINE LONG, AID_PHONE TEXT, AID_EMAIL TEXT, AID_WEBSITE TEXT, BASIC_FULLTIME INTEGER, BASIC_PARTTIME INTEGER, "
                        + "BASIC_MALE INTEGER, BASIC_FEMALE INTEGER, BASIC_GRAD INTEGER, BASIC_FULLTIMEGRAD INTEGER, BASIC_PARTTIMEGRAD INTEGER, "
                        + "ENROLL_TOTALAPPLY INTEGER, ENROLL_MALE INTEGER, ENROLL_FEMALE INTEGER, ENROLL_TOTALACC INTEGER, ENROLL_MALEACC INTEGER, "
                        + "ENROLL_FEMALEACC INTEGER, ENROLL_ACCRATE INTEGER, ENROLL_YIELD INTEGER, ENROLL_PHONE TEXT, ENROLL_EMAIL TEXT, ENROLL_WEBSITE TEXT, "
                        + "EXAM_TOEFLSCORE TEXT, EXAM_SATREQUIREMENT TEXT, COLLEGE_LOGO TEXT);";

                db.execSQL(createCollegeDetailSQL);

                String createCollegeDetailRankSQL = "CREATE TABLE IF NOT EXISTS college_detail_rank (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), "
                        + "RANK_NAME TEXT, COLLEGE_ID TEXT, PARENT_RANK_NAME TEXT, COLLEGE_RANK TEXT, RANK_IDENTIFIER INTEGER);";
                db.execSQL(createCollegeDetailRankSQL);

                // TRANSLATION is the only table without a USER_ID column, so its rows are not tied
                // to a user.
                String createTranslationSQL = "CREATE TABLE IF NOT EXISTS TRANSLATION (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, type INTEGER, CHName TEXT, ENName TEXT, uniqueidentifier INTEGER);";
                db.execSQL(createTranslationSQL);

                String createCollegeDetailMajorSQL = "CREATE TABLE IF NOT EXISTS college_detail_major (_ID INTEGER PRIMARY KEY UNIQUE NOT NULL, USER_ID VARCHAR(50), MAJOR_CATELOG_CNNAME TEXT, COLLEGE_ID TEXT, "
                        + "MAJOR_CATELOG_ENNAME TEXT, MAJOR_NAME TEXT, MAJOR_CNNAME TEXT, HAS_CERTIFICATE INTEGER, HAS_BACHELOR INTEGER, HAS_MASTER INTEGER, HAS_DOCTORAL INTEGER );";
                db.execSQL(createCollegeDetailMajorSQL);

                // From here on the tables declare AUTOINCREMENT, so SQLite never reuses the _ID of
                // a deleted row in them, unlike the tables above.
                String createNewsCatSQL = "CREATE TABLE IF NOT EXISTS news_cat (_ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ,USER_ID VARCHAR(50), CATEGORY_ID TEXT, TITLE TEXT, ORDER_COUNT INTEGER, UPDATE_TIME LONG, IS_SUBSCRIBED INTEGER);";
                db.execSQL(createNewsCatSQL);

                String createNewsDetailSQL = "CREATE TABLE IF NOT EXISTS news_detail (_ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ,USER_ID VARCHAR(50), NEWS_ID TEXT, TITLE TEXT, SOURCE TEXT, REVIEWED_NUMBER INTEGER, CATEGORY_ID TEXT, UPDATE_TIME LONG, CONTENT TEXT);";
                db.execSQL(createNewsDetailSQL);

                String createQuestionCatSQL = "CREATE TABLE IF NOT EXISTS question_cat (_ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ,USER_ID VARCHAR(50), CATEGORY_ID TEXT, TITLE TEXT, QUESTION_COUNT INTEGER, ANSWER_COUNT INTEGER, UPDATE_TIME LONG);";
                db.execSQL(createQuestionCatSQL);

                String createQuestionDetailSQL = "CREATE TABLE IF NOT EXISTS question_detail (_ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ,USER_ID VARCHAR(50), QUESTION_ID TEXT, WHO_ASK TEXT, ANSWER_COUNT INTEGER, REVIEWED_NUMBER INTEGER, CATEGORY_ID TEXT, UPDATE_TIME LONG, CONTENT TEXT);";
                db.execSQL(createQuestionDetailSQL);

                String createAnswerAnswerSQL = "CREATE TABLE IF NOT EXISTS answer_answer (_ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ,USER_ID VARCHAR(50), ANSWER_ID TEXT, WHO_ANSWER TEXT, AVATAR TEXT, FAVOR_COUNT INTEGER, ANSWERER_NAME INTEGER, QUESTION_ID TEXT, ANSWER_TIME LONG, IS_LIKE INTEGER,CONTENT TEXT);";
                db.execSQL(createAnswerAnswerSQL);

                // Without this mark, endTransaction in the finally block rolls back every table
                // created above.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(LOG_TAG, "Create clock table error!" + e.getMessage());
                // The rethrow makes the failure reach the caller that opened the database instead
                // of leaving an empty file that looks created. No throws clause is needed because
                // the try body can only raise unchecked exceptions.
                throw e;
            } finally {
                // Runs on both paths; it commits only when setTransactionSuccessful was reached,
                // and otherwise rolls back.
                db.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        // The framework calls this method only when the stored version is lower than
        // DATABASE_VERSION, so the upgrade case is the one normally taken.
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + currentVersion + ".");
        if (currentVersion == oldVersion) {
            return;
        } else if (currentVersion < oldVersion) {
            try {
                dropStorage(db);
                onCreate(db);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Update database error!");
            }
        }
        // For a rising version, every table is dropped and recreated with the current schema. Any
        // exception from dropStorage or onCreate here propagates to whoever opened the database.
        dropStorage(db);
        onCreate(db);
    }

    /**
     * Closes the shared helper, so any other holder of the instance loses its open connection too;
     * a later getReadableDatabase or getWritableDatabase call on the same instance reopens it.
     */
    public void closeDatabase() {
        mDBHelperInstance.close();
    }


    /**
     * Must name every table that onCreate creates. A table left out here would survive upgrades,
     * and its CREATE TABLE IF NOT EXISTS would then keep the old layout instead of applying new
     * columns.
     */
    private void dropStorage(SQLiteDatabase db) {
        // There is no catch, so an error rolls back every drop in the finally block and is then
        // thrown on to onUpgrade.
        try {
            db.beginTransaction();

            db.execSQL(String.format(DROP_SQL_FORMAT, "PROPERTY"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "USER"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "CAREER_STEP"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "CAREER_TASK"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "search_college"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "college_saved"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "recommend_college"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "rank_college"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "college_detail"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "college_detail_rank"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "TRANSLATION"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "college_detail_major"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "news_cat"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "news_detail"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "question_cat"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "question_detail"));
            db.execSQL(String.format(DROP_SQL_FORMAT, "answer_answer"));


            // The drops commit together only when all seventeen succeed, so a failure leaves the
            // previous tables in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


}
