/*
 * Caches question answers in a local SQLite table, with every row tagged with the id of the user
 * it was stored for. Writes turn an Answer into ContentValues through toContetnValues, and reads
 * turn each cursor row back into an Answer through gen. Nearly every lookup, update and delete
 * filters on the user id first, so each user only sees and changes their own rows. All instances
 * share one static database helper, which the private constructor sets up on the first getInstance
 * call.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.question.entity.Answer;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerDBUtil {
    private static final String LOG_TAG = "AnswerDetailDBUtil";

    /**
     * Lazily created singleton; getInstance is the only place that assigns it.
     */
    private static QuestionAnswerDBUtil mInstance = null;
    /**
     * Static helper shared by every query; it is only non-null once the constructor has run
     * through getInstance.
     */
    private static BaseDatabaseHelper mDatabaseHelper = null;

    /**
     * Rows are not unique per answer: the same answer id can appear once for each user id that
     * cached it.
     */
    public static final String TABLE_NAME_ANSWER_DETAIL = "answer_answer";
    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_USER_ID = "USER_ID";
    public static final String COLUMN_ANSWER_ID = "ANSWER_ID";
    public static final String COLUMN_QUESTION_ID = "QUESTION_ID";
    public static final String COLUMN_USER_ID_WHO_ANSWER = "WHO_ANSWER";
    public static final String COLUMN_ANSWERER_NAME = "ANSWERER_NAME";
    public static final String COLUMN_ANSWER_TIME = "ANSWER_TIME";
    public static final String COLUMN_ANSWER_AVATAR = "AVATAR";
    public static final String COLUMN_FAVOR_COUNT = "FAVOR_COUNT";
    public static final String COLUMN_ANSWER_IS_LIKE = "IS_LIKE";
    public static final String COLUMN_CONTENT = "CONTENT";

    /**
     * eg. SELECT COUNT(*) FROM ANSWER_ANSWER WHERE USER_ID = ? AND ANSWER_ID=?
     */
    public static final String IS_EXISTS = "SELECT COUNT(*) FROM " + TABLE_NAME_ANSWER_DETAIL + " WHERE " + COLUMN_USER_ID
            + " = ? AND " + COLUMN_ANSWER_ID + "=?";

    /**
     * user id and question id
     */
    public static final String GET_ANSWER_BY_QUESTION_ID = COLUMN_USER_ID + "=? AND " + COLUMN_QUESTION_ID + "=?";

    /**
     * user id, question id and answer id
     */
    public static final String GET_ANSWER_BY_ID = COLUMN_USER_ID + "=? AND " +COLUMN_QUESTION_ID + " = ? AND " + COLUMN_ANSWER_ID + "=?";

    /**
     * create answer_answer table
     */
    public static final String CREATE_ANSWER_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ANSWER_DETAIL + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ," +
            COLUMN_USER_ID + " VARCHAR(50), " +
            COLUMN_ANSWER_ID + " TEXT, " +
            COLUMN_USER_ID_WHO_ANSWER + " TEXT, " +
            COLUMN_ANSWER_AVATAR + " TEXT, " +
            COLUMN_FAVOR_COUNT + " INTEGER, " +
            COLUMN_ANSWERER_NAME + " INTEGER, " +
            COLUMN_QUESTION_ID + " TEXT, " +
            COLUMN_ANSWER_TIME + " LONG, " +
            COLUMN_ANSWER_IS_LIKE + " INTEGER," +
            COLUMN_CONTENT + " TEXT" +
            ");";

    private QuestionAnswerDBUtil(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized QuestionAnswerDBUtil getInstance() {
        if (mInstance == null) {
            mInstance = new QuestionAnswerDBUtil(StudyAbroadApp.getContext());
        }

        return mInstance;
    }

    /**
     * Plain insert with no duplicate check; calling it twice for the same answer stores two rows.
     * Returns the new row id, or -1 for bad input or any exception.
     */
    public long insert(String requestUserId, Answer answer) {
        if (StrUtils.isEmpty(requestUserId) || answer == null) {
            return -1L;
        }

        long ret = -1L;

        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = toContetnValues(requestUserId, answer);
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // so ret keeps that value.
            ret = db.insert(TABLE_NAME_ANSWER_DETAIL, null, values);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
        }
        return ret;
    }

    /**
     * Updates the row matching user id and answer id if one exists, otherwise inserts a new one.
     * The result is the affected row count on the update path, but the new row id on the insert
     * path.
     */
    public long insertOrUpdate(String requestUserId, Answer answer) {
        if (StrUtils.isEmpty(requestUserId) || answer == null) {
            return -1L;
        }

        long ret = -1L;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = toContetnValues(requestUserId, answer);
            cursor = db.query(TABLE_NAME_ANSWER_DETAIL, null, COLUMN_USER_ID + "=? AND " + COLUMN_ANSWER_ID + "=?",
                    new String[]{requestUserId, answer.getAnswerId()}, null, null, null);

            if (cursor.moveToFirst()) {
                // The cursor is only needed to learn whether a row exists, so it is closed before
                // the update; the finally block then skips it because isClosed is true.
                cursor.close();

                ret = update(db, values, requestUserId, answer.getAnswerId());
            } else {
                ret = db.insert(TABLE_NAME_ANSWER_DETAIL, null, values);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Inserts the whole list in one transaction and returns how many inserts succeeded. Rows whose
     * insert returns -1 are just not counted, while an exception rolls back every row and returns
     * -1.
     */
    public long insert(String requestUserId, List<Answer> answerList) {
        if (StrUtils.isEmpty(requestUserId) || answerList == null) {
            return -1L;
        }

        long ret = 0L;

        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            // Without setTransactionSuccessful, the endTransaction in the finally block rolls back
            // every insert made so far.
            db.beginTransaction();
            for (Answer answer : answerList) {
                ContentValues values = toContetnValues(requestUserId, answer);
                long val = db.insert(TABLE_NAME_ANSWER_DETAIL, null, values);
                if (val != -1L) {
                    // For example, with three answers where one insert returns -1, the result is 2
                    // and the other two rows stay committed.
                    ret++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            ret = -1L;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

        return ret;
    }

    /**
     * Upserts each answer inside one transaction and counts successful writes, as the bulk insert
     * does. The existence check matches user id, questionId and answer id, but the private update
     * then writes by user id and answer id only. Any exception rolls back the whole batch and
     * returns -1.
     */
    public long insertOrUpdate(String requestUserId, String questionId, List<Answer> answerList) {
        if (StrUtils.isEmpty(requestUserId) || answerList == null) {
            return -1L;
        }

        long ret = 0L;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (Answer answerCat : answerList) {
                ContentValues values = toContetnValues(requestUserId, answerCat);
                // The cursor variable is reused on each loop pass, so each branch below closes it
                // before the next query replaces it.
                cursor = db.query(TABLE_NAME_ANSWER_DETAIL, null, GET_ANSWER_BY_ID, new String[]{requestUserId, questionId,
                        answerCat.getAnswerId()}, null, null, null);
                if (cursor.moveToFirst()) {
                    cursor.close();
                    long val = update(db, values, requestUserId, answerCat.getAnswerId());
                    if (val != -1L) {
                        ret++;
                    }
                } else {
                    cursor.close();
                    long val = db.insert(TABLE_NAME_ANSWER_DETAIL, null, values);
                    if (val != -1L) {
                        ret++;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            ret = -1L;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            // Only reached with an open cursor when an exception was thrown between the query and
            // its close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Overwrites every column of the matching rows from the answer. It returns the affected row
     * count, or -1 for a null answer, an empty user id or an SQLiteException.
     */
    public long update(String requestUserId, Answer answer) {
        long ret = -1L;

        // Only SQLiteException is caught here, so other runtime exceptions reach the caller.
        if (answer != null && !StrUtils.isEmpty(requestUserId)) {
            try {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                ContentValues values = toContetnValues(requestUserId, answer);
                ret = update(db, values, requestUserId, answer.getAnswerId());
            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "update", e);
            }
        }

        return ret;
    }

    /**
     * A null where clause removes every row for all users; the result is the number of rows
     * deleted.
     */
    public long deleteAll() {
        long ret = -1L;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ret = db.delete(TABLE_NAME_ANSWER_DETAIL, null, null);
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
        }

        return ret;
    }

    /**
     * Removes every cached answer stored for one user and returns the count removed.
     */
    public long delete(String requestUserId) {
        long ret = -1L;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ret = db.delete(TABLE_NAME_ANSWER_DETAIL, COLUMN_USER_ID + "=?", new String[]{requestUserId});
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
        }

        return ret;
    }

    /**
     * Narrows the delete to one user's answers for a single question.
     */
    public long delete(String requestUserId, String questionId) {
        long ret = -1L;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ret = db.delete(TABLE_NAME_ANSWER_DETAIL, COLUMN_USER_ID + "=? AND " + COLUMN_QUESTION_ID + "=?", new String[]{
                    requestUserId, questionId});
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
        }

        return ret;
    }

    /**
     * Shared by every update path. It always matches on user id and answer id, so it touches every
     * row with that pair, and it returns the affected row count.
     */
    private long update(SQLiteDatabase db, ContentValues values, String requestUserId, String answerId) {
        return db.update(TABLE_NAME_ANSWER_DETAIL, values, COLUMN_USER_ID + "=? AND " + COLUMN_ANSWER_ID + "=?",
                new String[]{requestUserId, answerId});
    }

    /**
     * Returns one page of a user's answers to a question, newest first. It returns null for an
     * empty user or question id, an empty list when nothing matches, and any rows read so far if
     * an exception occurs.
     */
    public List<Answer> getAnswerOfQuestionByUser(String requestUserId, String questionId, int page, int pageSize) {
        if (StrUtils.isEmpty(requestUserId) || StrUtils.isEmpty(questionId)) {
            return null;
        }

        List<Answer> answerList = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

            cursor = db.query(TABLE_NAME_ANSWER_DETAIL, null, GET_ANSWER_BY_QUESTION_ID,
                    new String[]{requestUserId, questionId}, null, null, COLUMN_ANSWER_TIME + " DESC ",
                    String.valueOf((page - 1) * pageSize) + " , " + String.valueOf(pageSize));

            // gen returns null when a column is missing from the cursor; such rows are dropped
            // rather than added as null.
            while (cursor.moveToNext()) {
                Answer answerCategory = gen(cursor);
                if (answerCategory != null) {
                    answerList.add(answerCategory);
                }
            }

        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return answerList;
    }

    /**
     * Same filter and order as the paged query, but with no limit, so every matching row is loaded
     * at once.
     */
    public List<Answer> getAllAnswerOfQuestionByUser(String requestUserId, String questionId) {
        if (StrUtils.isEmpty(requestUserId) || StrUtils.isEmpty(questionId)) {
            return null;
        }

        List<Answer> answerList = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

            cursor = db.query(TABLE_NAME_ANSWER_DETAIL, null, GET_ANSWER_BY_QUESTION_ID,
                    new String[]{requestUserId, questionId}, null, null, COLUMN_ANSWER_TIME + " DESC");

            while (cursor.moveToNext()) {
                Answer answerCategory = gen(cursor);
                if (answerCategory != null) {
                    answerList.add(answerCategory);
                }
            }

        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return answerList;
    }

    /**
     * Only the user id is checked for emptiness here; questionId is bound as given.
     */
    public List<Answer> getAnswerByUser(String requestUserId, String questionId, int page, int pageSize) {
        if (StrUtils.isEmpty(requestUserId)) {
            return null;
        }

        List<Answer> answerList = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

            cursor = db.query(TABLE_NAME_ANSWER_DETAIL, null, GET_ANSWER_BY_QUESTION_ID, new String[]{
                    requestUserId, questionId}, null, null, COLUMN_ANSWER_TIME + " DESC",
                    String.valueOf((page - 1 < 0 ? 0 : page - 1) * pageSize) + " , " + String.valueOf(pageSize));

            while (cursor.moveToNext()) {
                Answer ans = gen(cursor);
                if (ans != null) {
                    answerList.add(ans);
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return answerList;
    }

    /**
     * Substring search over the answer text for one user, newest first and paged like the other
     * reads.
     */
    public List<Answer> searchAnswer(String requestUserId, String key, int page, int pageSize) {
        if (StrUtils.isEmpty(requestUserId)) {
            return null;
        }

        List<Answer> answerList = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

            cursor = db.query(TABLE_NAME_ANSWER_DETAIL, null, COLUMN_USER_ID + "=? AND " + COLUMN_CONTENT + " LIKE ? ",
                    new String[]{requestUserId, "%" + key + "%"}, null, null, COLUMN_ANSWER_TIME + " DESC",
                    String.valueOf((page - 1) * pageSize) + " , " + String.valueOf(pageSize));

            while (cursor.moveToNext()) {
                Answer ans = gen(cursor);
                if (ans != null) {
                    answerList.add(ans);
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return answerList;
    }

    /**
     * Returns only the first row matching the user and answer id, or null when none matches or the
     * query fails.
     */
    public Answer getAnswerByAnswerId(String requestUserId, String answerId) {
        if (StrUtils.isEmpty(requestUserId)) {
            return null;
        }

        Answer ans = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

            cursor = db.query(TABLE_NAME_ANSWER_DETAIL, null, COLUMN_USER_ID + "=? AND " + COLUMN_ANSWER_ID + "=?",
                    new String[]{requestUserId, answerId}, null, null, null);

            if (cursor.moveToFirst()) {
                ans = gen(cursor);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ans;
    }

    /**
     * Changes only the like flag of the matching rows and leaves all other columns alone. The
     * result is the affected row count, or -1 when the answer id is empty or an SQLiteException is
     * thrown.
     */
    public long likeAnswer(String requestUserId, String answerId, boolean isLike) {
        if (StrUtils.isEmpty(answerId)) {
            return -1L;
        }

        long ret = -1L;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_ANSWER_IS_LIKE, isLike);
            ret = update(db, cv, requestUserId, answerId);
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "update", e);
        }

        return ret;
    }

    /**
     * Builds an Answer from the cursor's current row. It returns null as soon as any needed column
     * is absent, which only happens if the query used a narrower projection; the queries in this
     * class all pass a null projection, so every column is present. The user id column is never
     * read back.
     */
    private Answer gen(Cursor cursor) {
        Answer answerCategory = new Answer();
        int colIndex = cursor.getColumnIndex(COLUMN_ANSWER_ID);
        if (colIndex == -1) {
            return null;
        }

        answerCategory.setAnswerId(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_CONTENT);
        if (colIndex == -1) {
            return null;
        }
        answerCategory.setAnswerContent(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_ANSWERER_NAME);
        if (colIndex == -1) {
            return null;
        }
        answerCategory.setAnswererName(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_ANSWER_TIME);
        if (colIndex == -1) {
            return null;
        }
        answerCategory.setAnswerTime(cursor.getLong(colIndex));


        colIndex = cursor.getColumnIndex(COLUMN_FAVOR_COUNT);
        if (colIndex == -1) {
            return null;
        }
        answerCategory.setFavorCount(cursor.getInt(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_USER_ID_WHO_ANSWER);
        if (colIndex == -1) {
            return null;
        }
        answerCategory.setAnswererUid(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_QUESTION_ID);
        if (colIndex == -1) {
            return null;
        }
        answerCategory.setQuestionId(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_ANSWER_AVATAR);
        if (colIndex == -1) {
            return null;
        }
        answerCategory.setAnswererAvatar(cursor.getString(colIndex));

        colIndex = cursor.getColumnIndex(COLUMN_ANSWER_IS_LIKE);
        if (colIndex == -1) {
            return null;
        }
        // The flag is stored as an integer, 1 or 0, by toContetnValues, so it is read back with
        // getInt rather than as a boolean.
        answerCategory.setIsLike(cursor.getInt(colIndex));

        return answerCategory;
    }

    /**
     * Maps an Answer to column values for insert or update; it returns an empty set for bad input,
     * though every caller checks that input first.
     */
    private ContentValues toContetnValues(String requestUserId, Answer answer) {
        ContentValues value = new ContentValues();
        if (StrUtils.isEmpty(requestUserId) || answer == null) {
            return value;
        }

        // Every column is always written, so an update overwrites stored values with the answer's
        // current fields, even when those fields are empty.
        value.put(COLUMN_USER_ID, requestUserId);
        value.put(COLUMN_ANSWER_ID, answer.getAnswerId());
        value.put(COLUMN_CONTENT, answer.getAnswerContent());
        value.put(COLUMN_ANSWERER_NAME, answer.getAnswererName());
        value.put(COLUMN_USER_ID_WHO_ANSWER, answer.getAnswererUid());
        value.put(COLUMN_ANSWER_TIME, answer.getAnswerTime());
        value.put(COLUMN_FAVOR_COUNT, answer.getFavorCount());
        value.put(COLUMN_QUESTION_ID, answer.getQuestionId());
        value.put(COLUMN_ANSWER_AVATAR, answer.getAnswererAvatar());
        // The boolean is stored as 1 or 0 so that gen can read it back with getInt.
        value.put(COLUMN_ANSWER_IS_LIKE, answer.isLike() ? 1 : 0);
        return value;
    }
}
