/*
 * Keeps each user's question categories in a local SQLite table, through one shared instance that
 * wraps the common database helper. Writes turn a QuestionCategory and its owning user id into
 * column values with toContetnValues. Reads turn each cursor row back into an object with gen. A
 * row is found by the pair of user id and category id, and insertOrUpdate queries that pair first
 * to choose between update and insert. The list variants run inside a single transaction and count
 * the rows that succeeded. Caught failures are logged and turned into -1, null or an empty list
 * rather than rethrown.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.question.entity.QuestionCategory;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionCategoryDBUtil {

    private static final String LOG_TAG = "QuestionCategoryDBUtil";

    private static QuestionCategoryDBUtil mInstance;
    /**
     * Static, but only set by the constructor, so every method relies on getInstance having built
     * the instance before it touches the helper.
     */
    private static BaseDatabaseHelper mDatabaseHelper = null;

    public static final String  TABLE_NAME_QUESTION_CATEGORY = "question_cat";

    public static final String  COLUMN_ID = "_ID";
    public static final String  COLUMN_USER_ID = "USER_ID";
    public static final String  COLUMN_CATEGORY_ID = "CATEGORY_ID";
    public static final String  COLUMN_TITLE = "TITLE";
    public static final String  COLUMN_QUESTION_COUNT = "QUESTION_COUNT";
    public static final String  COLUMN_ANSWER_COUNT = "ANSWER_COUNT";
    public static final String  COLUMN_UPDATE_TIME = "UPDATE_TIME";

    /**
     * The table has no unique constraint on the pair (USER_ID, CATEGORY_ID). Plain insert can
     * therefore store the same pair twice, and only the insertOrUpdate paths keep one row per
     * pair.
     */
    public static final String CREATE_QUESTION_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME_QUESTION_CATEGORY + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ,"
            + COLUMN_USER_ID + " VARCHAR(50), "
            + COLUMN_CATEGORY_ID + " TEXT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_QUESTION_COUNT + " INTEGER, "
            + COLUMN_ANSWER_COUNT + " INTEGER, "
            + COLUMN_UPDATE_TIME + " LONG);";

    public static final String IS_EXISTS = "SELECT COUNT(*) FROM "
            + TABLE_NAME_QUESTION_CATEGORY
            + " WHERE " + COLUMN_USER_ID+ " = ? AND " + COLUMN_CATEGORY_ID +"=?";

    /**
     * Selection shared by the lookup, update and delete paths. The placeholders are bound in
     * order: user id first, then category id.
     */
    public static final String GET_CATEGORY_BY_ID = COLUMN_USER_ID+ "=? AND "
            + COLUMN_CATEGORY_ID +"=?";
    public static final String GET_SUBSCRIBED_CATEGORY = COLUMN_USER_ID + " = ?";

    private QuestionCategoryDBUtil(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Built lazily with the application context. The synchronized keyword stops two threads that
     * arrive at the same time from each creating an instance.
     */
    public static synchronized QuestionCategoryDBUtil getInstance() {
        if (mInstance == null) {
            mInstance = new QuestionCategoryDBUtil(StudyAbroadApp.getContext());
        }
        return mInstance;
    }

    /**
     * Returns the new row id, or -1 for an empty user id, a null category, or an insert that fails
     * or throws. No existence check is made, so calling it twice with one pair leaves two rows.
     */
    public long insert(String userId, QuestionCategory questionCat) {
        if (StrUtils.isEmpty(userId) || questionCat == null) {
            return -1;
        }
        long value = -1;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = toContetnValues(userId, questionCat);
            value = db.insert(TABLE_NAME_QUESTION_CATEGORY, null, values);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
        }
        return value;
    }

    /**
     * The return value depends on the branch taken. An existing pair yields the affected row count
     * from update (1, or more if duplicates exist), while a new pair yields the inserted row id,
     * for example 42.
     */
    public long insertOrUpdate(String userId, QuestionCategory questionCat) {
        if (StrUtils.isEmpty(userId) || questionCat == null) {
            return -1;
        }
        Cursor cursor = null;
        long value = -1;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = toContetnValues(userId, questionCat);
            cursor = db.query(TABLE_NAME_QUESTION_CATEGORY, null, GET_CATEGORY_BY_ID,
                    new String[]{userId, questionCat.getQuestionCategoryId()}, null, null, null);
            if (cursor.moveToFirst()) {
                // The cursor is closed before the write so it is not held open during the update.
                // It is then set to null so the finally block skips it.
                cursor.close();
                cursor = null;
                value = update(db, values, userId, questionCat.getQuestionCategoryId());
            } else {
                value = db.insert(TABLE_NAME_QUESTION_CATEGORY, null, values);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Returns how many inserts succeeded, for example 3 for three good items, and 0 for an empty
     * list. Any exception discards the whole batch and returns -1, because
     * setTransactionSuccessful is never reached.
     */
    public long insert(String userId, List<QuestionCategory> questionCats) {
        if (StrUtils.isEmpty(userId) || questionCats == null) {
            return -1;
        }
        SQLiteDatabase db = null;
        long ret = 0;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            // One transaction for the whole list, so the inserts commit together or not at all.
            db.beginTransaction();
            for (QuestionCategory questionCat : questionCats) {
                ContentValues values = toContetnValues(userId, questionCat);
                long value = db.insert(TABLE_NAME_QUESTION_CATEGORY, null, values);
                if (value != -1) {
                    ret++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            ret = -1;
        } finally {
            if (db != null) {
                // endTransaction commits only if setTransactionSuccessful ran first; otherwise it
                // rolls back every insert in the batch.
                db.endTransaction();
            }
        }

        return ret;
    }

    /**
     * Each item adds at most one to the count, whether it was updated or inserted. For example,
     * three items where two pairs already exist give 2 updates plus 1 insert, so the result is 3.
     */
    public long insertOrUpdate(String userId, List<QuestionCategory> questionCats) {
        if (StrUtils.isEmpty(userId) || questionCats == null) {
            return -1;
        }
        Cursor cursor = null;
        long ret = 0;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (QuestionCategory questionCat : questionCats) {
                ContentValues values = toContetnValues(userId, questionCat);
                // One lookup per item inside the open transaction. Both branches close the cursor
                // before the next iteration, so at most one cursor is open at a time.
                cursor = db.query(TABLE_NAME_QUESTION_CATEGORY,
                        null,
                        GET_CATEGORY_BY_ID,
                        new String[]{userId, questionCat.getQuestionCategoryId()},
                        null,
                        null, null);
                if (cursor.moveToFirst()) {
                    cursor.close();
                    cursor = null;
                    long value = update(db, values, userId, questionCat.getQuestionCategoryId());
                    if (value != -1) {
                        ret++;
                    }
                } else {
                    cursor.close();
                    cursor = null;
                    long value = db.insert(TABLE_NAME_QUESTION_CATEGORY, null, values);
                    if (value != -1) {
                        ret++;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            ret = -1;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            // Handles the case where an exception is thrown after a query but before either branch
            // closed its cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }


    /**
     * Unlike the insert methods, an empty user id is not rejected here, and only SQLiteException
     * is caught. Returns the number of rows changed, which is 0 when the pair is not stored.
     */
    public long update(String userId, QuestionCategory questionCat) {
        if (questionCat == null) {
            return -1;
        }
        long value = -1;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = toContetnValues(userId, questionCat);
            value = update(db, values, userId, questionCat.getQuestionCategoryId());
        }catch (SQLiteException e) {
            MLog.e(LOG_TAG, "update", e);
        }
        return value;
    }

    /**
     * Removes every row for every user and returns the count deleted, because a null where clause
     * matches the whole table.
     */
    public long deleteAll() {
        long value = -1;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            value = db.delete(TABLE_NAME_QUESTION_CATEGORY, null, null);
        }catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
        }
        return value;
    }

    /**
     * Deletes every category row owned by one user and returns how many were removed.
     */
    public long delete(String userId) {
        long value = -1;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            value = db.delete(TABLE_NAME_QUESTION_CATEGORY, COLUMN_USER_ID + "=?",
                    new String[]{userId});
        }catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
        }
        return value;
    }

    /**
     * Removes every row matching the pair, including duplicates, and returns how many rows went.
     */
    public long delete(String userId, String cateId) {
        long value = -1;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            value = db.delete(TABLE_NAME_QUESTION_CATEGORY, GET_CATEGORY_BY_ID,
                    new String[]{userId, cateId});
        }catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
        }
        return value;
    }

    /**
     * Shared by the public update and both insertOrUpdate methods, so callers can reuse an already
     * open database or transaction. It matches every row with the pair, and its selection is the
     * same as GET_CATEGORY_BY_ID.
     */
    private long update(SQLiteDatabase db, ContentValues values, String userId, String catId) {
        return db.update(TABLE_NAME_QUESTION_CATEGORY, values, COLUMN_USER_ID + "=? AND " +
                COLUMN_CATEGORY_ID + "=?", new String[]{userId, catId});
    }

    /**
     * Returns null for an empty user id. Otherwise it returns a list in no specified order, which
     * may be empty. Rows that gen cannot map are skipped, and if the query fails partway the rows
     * read so far are returned.
     */
    public List<QuestionCategory> getSubscribedCategory(String userId) {
        if (StrUtils.isEmpty(userId)) {
            return null;
        }
        Cursor cursor = null;
        List<QuestionCategory> questionCategories = new ArrayList<>();
        try{
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_QUESTION_CATEGORY,
                    null,
                    GET_SUBSCRIBED_CATEGORY,
                    new String[]{userId},
                    null, null, null);
            // moveToNext starts before the first row, so a cursor with no rows leaves the list
            // empty.
            while(cursor.moveToNext()) {
                QuestionCategory questionCategory = gen(cursor);
                if (questionCategory != null) {
                    questionCategories.add(questionCategory);
                }
            }
        } catch(Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
            return questionCategories;
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return questionCategories;
    }

    /**
     * The page number counts from zero. The limit string is SQLite's "offset,count" form: page 2
     * with pageSize 10 gives "20,10", which is rows 21 to 30 with the newest update time first.
     */
    public List<QuestionCategory> getAllCategoryByUser(String userId, int page, int pageSize) {
        if (StrUtils.isEmpty(userId)) {
            return null;
        }
        Cursor cursor = null;
        List<QuestionCategory> questionCategories = new ArrayList<>();
        try{
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_QUESTION_CATEGORY,
                    null,
                    COLUMN_USER_ID + "=?",
                    new String[]{userId},
                    null, null, COLUMN_UPDATE_TIME + " DESC",
                    String.valueOf(page * pageSize) + "," + String.valueOf(pageSize));
            while(cursor.moveToNext()) {
                QuestionCategory questionCategory = gen(cursor);
                if (questionCategory != null) {
                    questionCategories.add(questionCategory);
                }
            }
        } catch(Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
            return questionCategories;
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return questionCategories;
    }

    /**
     * Same filtering and newest-first order as the paged version, but with no limit, so all of the
     * user's rows come back.
     */
    public List<QuestionCategory> getAllCategoryByUser(String userId) {
        if (StrUtils.isEmpty(userId)) {
            return null;
        }
        Cursor cursor = null;
        List<QuestionCategory> questionCategories = new ArrayList<>();
        try{
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_QUESTION_CATEGORY,
                    null,
                    COLUMN_USER_ID + "=?",
                    new String[]{userId},
                    null, null, COLUMN_UPDATE_TIME + " DESC");
            while(cursor.moveToNext()) {
                QuestionCategory questionCategory = gen(cursor);
                if (questionCategory != null) {
                    questionCategories.add(questionCategory);
                }
            }
        } catch(Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
            return questionCategories;
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return questionCategories;
    }

    /**
     * If several rows share the pair, only the first one the cursor returns is mapped. The result
     * is null when nothing matches or the query throws.
     */
    public QuestionCategory getCategoryByCategoryId(String userId, String catId) {
        if (StrUtils.isEmpty(userId)) {
            return null;
        }
        Cursor cursor = null;
        QuestionCategory questionCategory = null;
        try{
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_QUESTION_CATEGORY,
                    null,
                    GET_CATEGORY_BY_ID,
                    new String[]{userId, catId},
                    null, null, null);
            if(cursor.moveToFirst()) {
                questionCategory = gen(cursor);
            }
        } catch(Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
            return questionCategory;
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return questionCategory;
    }

    /**
     * Looks up each column by name and returns null as soon as any of the five expected columns is
     * absent, which drops a partly filled object. USER_ID and _ID are not copied back. The callers
     * query every column, so the null branches are reached only if the schema lacks a column.
     */
    private QuestionCategory gen(Cursor cursor){
        QuestionCategory questionCategory = new QuestionCategory();
        int index = cursor.getColumnIndex(COLUMN_CATEGORY_ID);
        if(index == -1){
            questionCategory =  null;
        }else{
            questionCategory.setQuestionCategoryId(cursor.getString(index));
            index = cursor.getColumnIndex(COLUMN_TITLE);
            if(index == -1){
                questionCategory = null;
            }else{
                questionCategory.setQuestionCategoryTitle(cursor.getString(index));
                index = cursor.getColumnIndex(COLUMN_ANSWER_COUNT);
                if(index == -1){
                    questionCategory = null;
                }else{
                    questionCategory.setAnswerCount(cursor.getInt(index));
                    index = cursor.getColumnIndex(COLUMN_QUESTION_COUNT);
                    if(index == -1){
                        questionCategory = null;
                    }else{
                        questionCategory.setQuestionCount(cursor.getInt(index));
                        index = cursor.getColumnIndex(COLUMN_UPDATE_TIME);
                        if(index == -1) {
                            questionCategory = null;
                        } else {
                            questionCategory.setUpdateTime(cursor.getLong(index));
                        }
                    }
                }
            }
        }
        return questionCategory;
    }

    /**
     * Returns an empty ContentValues for an empty user id or a null category. _ID is never put, so
     * SQLite's autoincrement assigns it on insert.
     */
    private ContentValues toContetnValues(String userId, QuestionCategory questionCat) {
        ContentValues value = new ContentValues();
        if (StrUtils.isEmpty(userId) || questionCat == null) {
            return value;
        }
        value.put(COLUMN_USER_ID, userId);
        value.put(COLUMN_CATEGORY_ID, questionCat.getQuestionCategoryId());
        value.put(COLUMN_ANSWER_COUNT, questionCat.getAnswerCount());
        value.put(COLUMN_QUESTION_COUNT, questionCat.getQuestionCount());
        value.put(COLUMN_TITLE, questionCat.getQuestionCategoryTitle());
        value.put(COLUMN_UPDATE_TIME, questionCat.getUpdateTime());
        return value;
    }
}
