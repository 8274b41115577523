/*
 * Stores questions in a local SQLite table, one row per pair of local user id and question id, and
 * hands each question's answers to QuestionAnswerDBUtil so that both tables are written, read and
 * deleted together. Each write runs in a transaction on the writable database and builds its row
 * with toContetnValues. The matching answer call runs before setTransactionSuccessful, so an
 * exception from either part rolls back the whole call. Reads query the readable database, turn
 * each row into a Question with gen, then attach that question's answers. The single instance
 * comes from getInstance, whose constructor fills the static helper that every method uses.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.question.entity.Answer;
import com.prilatro.studyabroad.application.question.entity.Question;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailDBUtil {
    
    private static final String     LOG_TAG = "QuestionDetailDBUtil";
    
    /**
     * Created lazily by getInstance; because the constructor is private, this is the only
     * instance.
     */
    private static QuestionDetailDBUtil mInstance;
    
    /**
     * Static, but assigned in the private constructor, so it stays null until getInstance has run
     * once; every query and write here goes through it.
     */
    private static BaseDatabaseHelper mDatabaseHelper = null;
    
    public static final String TABLE_NAME_QUESTION_DETAIL = "question_detail"; 
    
    /**
     * Autoincrement row id assigned by SQLite; gen never reads it back.
     */
    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_QUESTION_ID  = "QUESTION_ID";
    public static final String COLUMN_CONTENT = "CONTENT";
    public static final String COLUMN_UPDATE_TIME = "UPDATE_TIME";
    public static final String COLUMN_REVIEWED_NUMBER = "REVIEWED_NUMBER";
    /**
     * Written from and read into the question's questionUid; it is separate from COLUMN_USER_ID,
     * which holds the local owner of the row.
     */
    public static final String COLUMN_USER_ID_WHO_ASK_QUESTION = "WHO_ASK";
    public static final String COLUMN_ANSWER_COUNT = "ANSWER_COUNT";
    public static final String COLUMN_CATEGORY_ID = "CATEGORY_ID";
    /**
     * Local user that owns the cached row; every query and delete filters on it, so two users can
     * each cache the same question id.
     */
    public static final String COLUMN_USER_ID = "USER_ID";
    
    /**
     * No unique constraint covers the user id and question id pair, so only the insertOrUpdate
     * methods, which look first, keep a pair from appearing twice. UPDATE_TIME is declared LONG,
     * which SQLite gives NUMERIC affinity, so the DESC ordering in the reads compares the stored
     * numbers.
     */
    public static final String CREATE_QUESTION_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_QUESTION_DETAIL
            + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ,"
            + COLUMN_USER_ID + " VARCHAR(50), "
            + COLUMN_QUESTION_ID + " TEXT, "
            + COLUMN_USER_ID_WHO_ASK_QUESTION + " TEXT, "
            + COLUMN_ANSWER_COUNT + " INTEGER, "
            + COLUMN_REVIEWED_NUMBER + " INTEGER, "
            + COLUMN_CATEGORY_ID + " TEXT, "
            + COLUMN_UPDATE_TIME + " LONG, "
            + COLUMN_CONTENT + " TEXT);";
    
    /**
     * Arguments bind in order: user id first, then question id.
     */
    public static final String IS_EXISTS = "SELECT COUNT(*) FROM " 
            + TABLE_NAME_QUESTION_DETAIL + " WHERE " + COLUMN_USER_ID + " = ? AND " +  COLUMN_QUESTION_ID + "=?";
    
    /**
     * Selection for the category lists; bind user id first, then category id.
     */
    public static final String GET_QUESTION_BY_CATEGORY_ID = COLUMN_USER_ID + "=? AND " + COLUMN_CATEGORY_ID + "=?";
    /**
     * Selection for one question of one user. It is shared by the existence check in
     * insertOrUpdate, by update and by getQuestionByQuestionId, with arguments user id then
     * question id.
     */
    public static final String GET_QUESTION_BY_ID = COLUMN_USER_ID + "=? AND " + COLUMN_QUESTION_ID + "=?";

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances. The context comes from StudyAbroadApp.getContext(), not from the caller.
     */
    public static synchronized QuestionDetailDBUtil getInstance() {
        if (mInstance == null) {
            mInstance = new QuestionDetailDBUtil(StudyAbroadApp.getContext());
        }
        return mInstance;
    }
    
    /**
     * Overwrites the static helper field; getInstance constructs only once, so this runs a single
     * time.
     */
    private QuestionDetailDBUtil(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }
    
    /**
     * Insert a list of questions into db in the same user.
     * NOTE: a failed insert when insert multiple questions will not make whole fail 
     * @return number of the successfully inserted question
     */
    public long insert(String userId, List<Question> lc) {
        // An empty user id or a null list returns -1 before the database is opened. An exception
        // also returns -1, so -1 alone does not tell the two cases apart. An empty list commits an
        // empty transaction and returns 0.
        if (StrUtils.isEmpty(userId) || lc == null) {
            return -1;
        }
        long ret = 0;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            // One transaction around the loop makes the batch a single commit.
            // SQLiteDatabase.insert returns -1 for a rejected row instead of throwing, which is
            // how one bad row is skipped without failing the rest.
            db.beginTransaction();
            for (Question qc: lc) {
                ContentValues value = toContetnValues(userId, qc);
                // Rows are added without looking for an existing user and question id pair.
                // Calling this twice for the same question leaves two rows, which the
                // insertOrUpdate variants avoid.
                long r = db.insert(TABLE_NAME_QUESTION_DETAIL, null, value);
                // Skipping here also skips the answer write, so answers are stored only for
                // questions whose row went in. Example: with three questions where the second is
                // rejected, ret is 2 and answers are saved for the first and third only.
                if(r == -1) {// insert failed
                    continue;
                }
                //only successful insert, then insert answers
                QuestionAnswerDBUtil.getInstance().insertOrUpdate(userId, qc.getQuestionId(), qc.getReplys());
                ret++;
            }
            // Reached only if nothing threw, including the answer calls; without it,
            // endTransaction below would roll back every row inserted in the loop.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            // The count is dropped because the rollback in finally undoes the rows already
            // counted.
            ret = -1;
        } finally {
            // db is null only when getWritableDatabase itself threw; in that case no transaction
            // was begun and there is nothing to end.
            if (db != null) {
                db.endTransaction();
            }
        }
        return ret;
    }
    
    /**
     * Insert/Update a list of questions into db.
     * NOTE: a failed insert will not make whole fail 
     * @return number of the successfully inserted or updated question
     */
    public long insertOrUpdate(String userId, List<Question> lc) {
        // Same argument check and the same meaning of -1 as the list insert.
        if (StrUtils.isEmpty(userId) || lc == null) {
            return -1;
        }
        long ret = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (Question qc: lc) {
                ContentValues value = toContetnValues(userId, qc);
                // One lookup per question with GET_QUESTION_BY_ID decides between update and
                // insert. Each cursor is closed as soon as the choice is made, so at most the
                // current one can still be open when finally runs.
                cursor = db.query(
                        TABLE_NAME_QUESTION_DETAIL, null, 
                        GET_QUESTION_BY_ID, 
                        new String[] {userId, qc.getQuestionId()},
                        null, null, null);
                if (cursor.moveToFirst()) {
                    //update existed content
                    cursor.close();
                    // update returns the number of rows changed, which is at least 1 here since
                    // the lookup found a row. If the pair has duplicate rows, all of them are
                    // updated but the question is still counted once.
                    long r = update(db, value, userId, qc.getQuestionId());
                    if(r != -1) {
                        ret++;
                    }
                } else { //insert new content
                    cursor.close();
                    long r = db.insert(TABLE_NAME_QUESTION_DETAIL,
                            null, value);
                    if(r != -1) {// insert succeeded
                        ret++;
                    }
                }
                //insert answers
                QuestionAnswerDBUtil.getInstance().insertOrUpdate(userId, qc.getQuestionId(), qc.getReplys());
            }
            // Answers were written for every question in the loop, even one whose insert returned
            // -1; insert(list) skips those. Committing here keeps both tables.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            ret = -1;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            // Covers an exception thrown after a query but before its close; cursors from earlier
            // iterations were already closed in the loop.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Single-question insert with no existence check. It returns the new row id, or -1 for empty
     * arguments, a rejected row or an exception. The answers are still written and committed when
     * the row insert returned -1.
     */
    public long insert(String userId, Question qc) {
        if (StrUtils.isEmpty(userId) || qc == null) {
            return -1;
        }
        long ret = -1;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues value = toContetnValues(userId, qc);
            ret = db.insert(TABLE_NAME_QUESTION_DETAIL, null, value);
            //insert answers
            QuestionAnswerDBUtil.getInstance().insertOrUpdate(userId, qc.getQuestionId(), qc.getReplys());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            ret = -1;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return ret;
    }
    
    /**
     * Insert or Update a single question. 
     */
    public long insertOrUpdate(String userId, Question qc) {
        // Returns a row id when a new row is inserted, but an affected-row count when an existing
        // one is updated, so callers can only test for -1. For example, updating one row returns 1
        // whatever that row's id is.
        if (StrUtils.isEmpty(userId) || qc == null) {
            return -1;
        }
        long ret = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues value = toContetnValues(userId, qc);
            cursor = db.query(
                    TABLE_NAME_QUESTION_DETAIL, null, 
                    GET_QUESTION_BY_ID,
                    new String[] {userId, qc.getQuestionId()},
                    null, null, null);
            if (cursor.moveToFirst()) {
                //update existed content
                cursor.close();
                // Closing first keeps the read cursor from staying open while the update runs; the
                // finally block then skips it because isClosed is true.
                ret = update(db, value, userId, qc.getQuestionId());
            } else { //insert new content
                ret = db.insert(TABLE_NAME_QUESTION_DETAIL,
                        null, value);
            }
            //insert answers or updated answers
            QuestionAnswerDBUtil.getInstance().insertOrUpdate(userId, qc.getQuestionId(), qc.getReplys());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            ret = -1;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        return ret;
    }

    /**
     * Only a null question is rejected here, and only SQLiteException is caught. Any other
     * exception leaves through finally, which ends the transaction without
     * setTransactionSuccessful and so rolls it back. Returns the number of rows changed, 0 if none
     * match, and answers are written even then.
     */
    public long update(String userId, Question qc) {
        if (qc == null) {
            return -1;
        }
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues value = toContetnValues(userId, qc);
            result = update(db, value, userId, qc.getQuestionId());
            //update answsers
            QuestionAnswerDBUtil.getInstance().insertOrUpdate(userId, qc.getQuestionId(), qc.getReplys());
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "update", e);
            result = -1;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }
    
    /**
     * Clears the question table for all users, then the answers through
     * QuestionAnswerDBUtil.deleteAll. It returns the number of question rows removed; deleted
     * answers are not counted.
     */
    public long deleteAll() {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            // A null where clause deletes every row, and SQLiteDatabase.delete then returns how
            // many it removed.
            result = db.delete(TABLE_NAME_QUESTION_DETAIL, null, null);
            //delete answers
            QuestionAnswerDBUtil.getInstance().deleteAll();
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
            result = -1;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }
    
    /**
     * Removes every question cached for one user, together with that user's answers, in one
     * transaction. It returns the number of question rows deleted, or -1 on a SQLiteException.
     */
    public long delete(String userId) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            result = db.delete(TABLE_NAME_QUESTION_DETAIL, COLUMN_USER_ID + "=?", new String[] {userId});
            //delete answers
            QuestionAnswerDBUtil.getInstance().delete(userId);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
            result = -1;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }
    
    /**
     * Removes one user's copy of one question and its answers. If the pair has duplicate rows, all
     * of them are deleted and counted; two rows give 2.
     */
    public long delete(String userId, String questionId) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            result = db.delete(TABLE_NAME_QUESTION_DETAIL, COLUMN_USER_ID + "=? AND " + COLUMN_QUESTION_ID + "=?", new String[] {userId, questionId});
            //delete answers
            QuestionAnswerDBUtil.getInstance().delete(userId, questionId);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
            result = -1;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }
    
    /**
     * Shared by the public update and both insertOrUpdate methods. It runs on the caller's
     * database and transaction without opening or ending one, and returns the affected row count.
     */
    private long update(SQLiteDatabase db, ContentValues value, String userId, String questionId) {
        
        return db.update(TABLE_NAME_QUESTION_DETAIL, value, GET_QUESTION_BY_ID, new String[] {userId, questionId});
    }
    
    /**
     * pageCount is 1-based, and the LIMIT clause is built as offset , count. Example: pageCount 3
     * with pageSize 10 becomes "20 , 10" and returns rows 21 to 30 by newest update time. An empty
     * user or category id returns null; a caught exception returns the list built so far, which
     * may be empty.
     */
    public List<Question> getQuestionOfCategoryByUser(String userId, String categoryId, int pageCount, int pageSize) {
        if (StrUtils.isEmpty(userId)|| StrUtils.isEmpty(categoryId)) {
            return null;
        }
        List<Question> result = new ArrayList<Question>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_QUESTION_DETAIL, null,
                    GET_QUESTION_BY_CATEGORY_ID, new String[] {userId, categoryId},
                    null, null, COLUMN_UPDATE_TIME + " DESC ",
                          String.valueOf((pageCount - 1) * pageSize) + " , " + String.valueOf(pageSize));
            Question qc;
            while (cursor.moveToNext()) {
                qc = gen(cursor);
                // gen returns null when an expected column is absent, and such rows are skipped
                // rather than added without answers.
                if (qc != null) {
                    //get all answer of the question
                    List<Answer> cAnswers = QuestionAnswerDBUtil.getInstance().getAllAnswerOfQuestionByUser(userId, qc.getQuestionId());
                    // Each question row triggers its own answer lookup through
                    // QuestionAnswerDBUtil, made after the row is read and while the cursor is
                    // still open.
                    qc.setReplys(cAnswers);
                    result.add(qc);
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Same as getQuestionOfCategoryByUser without a LIMIT, so every question in the category for
     * that user is loaded with its answers, newest update time first.
     */
    public List<Question> getAllQuestionOfCategoryByUser(String userId, String categoryId) {
        if (StrUtils.isEmpty(userId)|| StrUtils.isEmpty(categoryId)) {
            return null;
        }
        List<Question> result = new ArrayList<Question>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_QUESTION_DETAIL, null,
                    GET_QUESTION_BY_CATEGORY_ID, new String[] {userId, categoryId},
                    null, null, COLUMN_UPDATE_TIME + " DESC");
            Question qc;
            while (cursor.moveToNext()) {
                qc = gen(cursor);
                if (qc != null) {
                    //get all answer of the question
                    List<Answer> cAnswers = QuestionAnswerDBUtil.getInstance().getAllAnswerOfQuestionByUser(userId, qc.getQuestionId());
                    qc.setReplys(cAnswers);
                    result.add(qc);
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Pages across all categories of one user with the same offset rule: pageCount 1 with pageSize
     * 20 gives "0 , 20", the 20 most recently updated questions.
     */
    public List<Question> getQuestionByUser(String userId, int pageCount, int pageSize) {
        if (StrUtils.isEmpty(userId)) {
            return null;
        }
        List<Question> result = new ArrayList<Question>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_QUESTION_DETAIL, null,
                    COLUMN_USER_ID + "=?", new String[] {userId},
                    null, null, COLUMN_UPDATE_TIME + " DESC",
                          String.valueOf((pageCount - 1) * pageSize) + " , " + String.valueOf(pageSize));
            Question qc;
            while (cursor.moveToNext()) {
                qc = gen(cursor);
                if (qc != null) {
                    //get all answer of the question
                    List<Answer> cAnswers = QuestionAnswerDBUtil.getInstance().getAllAnswerOfQuestionByUser(userId, qc.getQuestionId());
                    qc.setReplys(cAnswers);
                    result.add(qc);
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    
    /**
     * Matches question content that contains the search text, using LIKE with % on both sides. A %
     * or _ inside the search text acts as a wildcard because it is not escaped, and SQLite's LIKE
     * ignores case for ASCII letters by default. Paging uses the same offset rule as
     * getQuestionByUser.
     */
    public List<Question> searchQuestion(String userId, String question,
            int pageCount, int pageSize) {
        if (StrUtils.isEmpty(userId)) {
            return null;
        }
        List<Question> result = new ArrayList<Question>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(
                    TABLE_NAME_QUESTION_DETAIL, 
                    null,
                    COLUMN_USER_ID + "=? AND " + COLUMN_CONTENT + " LIKE ? ",
                    new String[] { userId, "%" + question + "%" }, null, null,
                    COLUMN_UPDATE_TIME + " DESC",
                    String.valueOf((pageCount - 1) * pageSize) + " , "
                            + String.valueOf(pageSize));
            Question qc;
            while (cursor.moveToNext()) {
                qc = gen(cursor);
                if (qc != null) {
                    //get all answer of the question
                    List<Answer> cAnswers = QuestionAnswerDBUtil.getInstance()
                            .getAllAnswerOfQuestionByUser(userId, qc.getQuestionId());
                    qc.setReplys(cAnswers);
                    result.add(qc);
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Returns null for an empty user id or when no row matches, and reads only the first matching
     * row. questionId is not checked for emptiness, and the answers are looked up with the
     * questionId argument rather than the id read from the row.
     */
    public Question getQuestionByQuestionId(String userId, String questionId) {
        if (StrUtils.isEmpty(userId)) {
            return null;
        }
        Question result = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_QUESTION_DETAIL, null,
                    GET_QUESTION_BY_ID, new String[] {userId, questionId}, null, null, null);
            if (cursor.moveToFirst()) {
                result = gen(cursor);
                //get all answers of this question
                List<Answer> cAnswers = QuestionAnswerDBUtil.getInstance().getAllAnswerOfQuestionByUser(userId, questionId);
                result.setReplys(cAnswers);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Builds a Question from the current cursor row by reading seven columns by name. If any of
     * them is missing from the cursor, it returns null instead of a partly filled object. USER_ID
     * and _ID are not copied into the Question.
     */
    private Question gen(Cursor cursor) {
        Question qc = new Question();
        int index = cursor.getColumnIndex(COLUMN_QUESTION_ID);
        if (index != -1) {
            qc.setQuestionId(cursor.getString(index));
        } else {
            return null;
        }
        index = cursor.getColumnIndex(COLUMN_CONTENT);
        if (index != -1) {
            qc.setQuestionContent(cursor.getString(index));
        } else {
            return null;
        }
        index = cursor.getColumnIndex(COLUMN_REVIEWED_NUMBER);
        if (index != -1) {
            qc.setReviewedCount(cursor.getInt(index));
        } else {
            return null;
        }
        index = cursor.getColumnIndex(COLUMN_UPDATE_TIME);
        if (index != -1) {
            qc.setUpdateTime(cursor.getLong(index));
        } else {
            return null;
        }
        index = cursor.getColumnIndex(COLUMN_ANSWER_COUNT);
        if (index != -1) {
            qc.setReplyCount(cursor.getInt(index));
        } else {
            return null;
        }
        index = cursor.getColumnIndex(COLUMN_USER_ID_WHO_ASK_QUESTION);
        if (index != -1) {
            qc.setQuestionUid(cursor.getString(index));
        } else {
            return null;
        }
        index = cursor.getColumnIndex(COLUMN_CATEGORY_ID);
        if (index != -1) {
            qc.setQuestionCategoryId(cursor.getString(index));
        } else {
            return null;
        }
        return qc;
    }

    /**
     * Maps a Question to column values for insert and update; the row's owner comes from userId,
     * not from the question. An empty user id or a null question yields an empty ContentValues.
     */
    private ContentValues toContetnValues(String userId, Question qc) {
        ContentValues value = new ContentValues();
        if (StrUtils.isEmpty(userId) || qc == null) {
            return value;
        }
        // _ID is never put, so SQLite assigns it on insert and update leaves it untouched.
        value.put(COLUMN_USER_ID, userId);
        value.put(COLUMN_QUESTION_ID, qc.getQuestionId());
        value.put(COLUMN_CONTENT, qc.getQuestionContent());
        value.put(COLUMN_REVIEWED_NUMBER, qc.getReviewedCount());
        value.put(COLUMN_USER_ID_WHO_ASK_QUESTION, qc.getQuestionUid());
        value.put(COLUMN_UPDATE_TIME, qc.getUpdateTime());
        value.put(COLUMN_ANSWER_COUNT, qc.getReplyCount());
        value.put(COLUMN_CATEGORY_ID, qc.getQuestionCategoryId());
        return value;
    }

}
