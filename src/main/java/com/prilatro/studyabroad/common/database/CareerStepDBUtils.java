/*
 * Stores and reads career steps for each user in the CAREER_STEP SQLite table, through one shared
 * instance that gets its database helper from the application context. Writes go through build,
 * which flattens a step into column values, and reads go through gen, which picks the step
 * subclass from the stored parent step ID and then fills its fields. getCareerSteps turns the
 * flat, sorted rows into parent steps that hold their sub-steps, and loads each sub-step's tasks
 * from CareerTaskDBUtils on the same open database. Each public method opens the database itself
 * and hands the work to a package-level overload that takes an open SQLiteDatabase, so callers in
 * this package can run several operations on one handle.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.BaseCareerStep;
import com.prilatro.studyabroad.common.entity.CareerStep;
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.entity.CareerTaskCat;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareerStepDBUtils {
    private static final String LOG_TAG = CareerStepDBUtils.class.getSimpleName();

    public static final String TABLE_NAME_CAREER_STEP = "CAREER_STEP";

    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_USER_ID = "USER_ID";
    public static final String COLUMN_STEP_TITLE = "TITLE";
    public static final String COLUMN_STEP_ID = "STEP_ID";
    public static final String COLUMN_STEP_PARENT_STEP_ID = "PARENT_STEP_ID";
    public static final String COLUMN_STEP_INTRODUCTION = "INTRODUCTION";
    public static final String COLUMN_STEP_START_DUETIME = "START_DUETIME";
    public static final String COLUMN_STEP_COMPLISH_DUETIME = "COMPLISH_DUETIME";
    public static final String COLUMN_STEP_EXTRA_DUE_INFO = "EXTRA_DUE_INFO";
    public static final String COLUMN_STEP_LIST_ORDER = "LIST_ORDER";
    public static final String COLUMN_STEP_MARK_FOR_DELETE = "MARK_FOR_DELETE";

    /**
     * The schema puts no unique constraint on USER_ID and STEP_ID, so insert can add a second row
     * for the same pair. Only insertOrUpdate and updateWithCheck check for an existing row first.
     * The LONG columns get SQLite numeric affinity and hold the millisecond values from
     * dateTime2long.
     */
    public static final String CREATE_STUDY_STEP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CAREER_STEP
            + " (" + COLUMN_ID
            + " INTEGER PRIMARY KEY UNIQUE NOT NULL, " + COLUMN_USER_ID + " VARCHAR(50), "
            + COLUMN_STEP_TITLE + " TEXT, " + COLUMN_STEP_ID + " TEXT, "
            + COLUMN_STEP_PARENT_STEP_ID + " TEXT, " 
            + COLUMN_STEP_INTRODUCTION + " TEXT, "
            + COLUMN_STEP_START_DUETIME + " LONG, " 
            + COLUMN_STEP_COMPLISH_DUETIME + " LONG, " 
            + COLUMN_STEP_EXTRA_DUE_INFO + " TEXT, " 
            + COLUMN_STEP_LIST_ORDER + " INTEGER, " 
            + COLUMN_STEP_MARK_FOR_DELETE + " INTEGER);";

    /**
     * Same statement that the isExist overload builds inline.
     */
    public static final String IS_EXISTS = "SELECT COUNT(*) FROM " + TABLE_NAME_CAREER_STEP + " WHERE "
            + COLUMN_USER_ID + " = ? AND " + COLUMN_STEP_ID + "=?";

    private static CareerStepDBUtils mInstance;
    /**
     * Static, but only set by the private constructor, so it is null until getInstance has run
     * once.
     */
    private static BaseDatabaseHelper mDatabaseHelper = null;

    /**
     * getCareerSteps depends on this order: rows come grouped by parent step ID, so sub-steps of
     * one parent arrive together, and within a group they follow LIST_ORDER and then start time.
     */
    private static final String SORT_STRING = COLUMN_STEP_PARENT_STEP_ID + " ASC, "
            + COLUMN_STEP_LIST_ORDER + " ASC, " + COLUMN_STEP_START_DUETIME + " ASC";

    private CareerStepDBUtils(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance and reassign
     * the static helper.
     */
    public static synchronized CareerStepDBUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CareerStepDBUtils(StudyAbroadApp.getContext());
        }
        return mInstance;
    }

    /**
     * Builds a two-level list in one pass over the sorted rows. gen returns a CareerStep for a
     * top-level step, and the step goes straight into the result. For any other step, the code
     * first tries the parent used for the previous sub-step. If that does not match, it scans the
     * parents read so far. Because only parents already in the result are searched, a sub-step
     * read before its parent is dropped. Any exception, a failed cast included, is logged and ends
     * the loop, and the partial list is returned.
     */
    public List<CareerStep> getCareerSteps(String userId) {
        List<CareerStep> result = new ArrayList<CareerStep>();
        Cursor cursor = null;
        CareerStep curParentCareerStep;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_CAREER_STEP, null, COLUMN_USER_ID + "=?",
                    new String[] { userId }, null, null, SORT_STRING);
            curParentCareerStep = null;
            while (cursor.moveToNext()) {
                BaseCareerStep step = gen(cursor);
                if (step instanceof CareerStep) {
                    // this is parent
                    result.add((CareerStep) step);
                } else if (curParentCareerStep != null && StrUtils.notNullString(curParentCareerStep.getStepId()).equals(step.getParentStepId())) {
                    // sub step and current read step is belongs to current parent
                    List<CareerTask> subTasks = CareerTaskDBUtils.getInstance().getCareerTasks(db, userId, step.getStepId());
                    // Tasks are read with the same db handle, keyed by the sub-step's own ID, so
                    // each category holds only its own tasks.
                    curParentCareerStep.addCat((CareerTaskCat) step, subTasks);
                } else {
                    // The loop has no break. A sub-step is attached to every parent whose step ID
                    // matches, and the last match becomes the current parent for the rows that
                    // follow.
                    for (CareerStep careerStep : result) {
                        // find the parent step for current step
                        if (StrUtils.notNullString(careerStep.getStepId()).equals(step.getParentStepId())) {
                            curParentCareerStep = careerStep;
                            List<CareerTask> subTasks = CareerTaskDBUtils.getInstance().getCareerTasks(db, userId, step.getStepId());
                            curParentCareerStep.addCat((CareerTaskCat) step, subTasks);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getCareerSteps", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }
    
    /**
     * Any failure to open the database is logged, and an empty map is returned, never null.
     */
    public Map<String, BaseCareerStep> getCareerStepsMap(String userId) {
        Map<String, BaseCareerStep> result = new HashMap<String, BaseCareerStep>();
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            result = getCareerStepsMap(db, userId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getCareerSteps", e);
        }
        return result;
    }
    
    /**
     * The map is keyed by step ID. If two rows share one ID, the later row in sort order replaces
     * the earlier one. Parent steps and sub-steps sit side by side in the map, not nested.
     */
    Map<String, BaseCareerStep> getCareerStepsMap(SQLiteDatabase db, String userId) {
        Map<String, BaseCareerStep> result = new HashMap<String, BaseCareerStep>();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME_CAREER_STEP, null, COLUMN_USER_ID + "=?",
                    new String[] { userId }, null, null, SORT_STRING);
            while (cursor.moveToNext()) {
                BaseCareerStep step = gen(cursor);
                result.put(step.getStepId(), step);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getCareerSteps", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }    
    
    /**
     * Returns null when the user ID is empty, when no row matches, or when opening or querying
     * fails. All of these cases look the same to the caller.
     */
    public BaseCareerStep getStep(String userId, String stepId) {
        BaseCareerStep result = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            result = getStep(db, userId, stepId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step by step id.", e);
        }
        return result;
    }

    /**
     * Only the first matching row is used, because nothing is ordered or unique here.
     * String.valueOf on a null stepId gives the text "null", so a null ID matches only a row whose
     * step ID is literally that string.
     */
    BaseCareerStep getStep(SQLiteDatabase db, String userId, String stepId) {
        BaseCareerStep result = null;

        if (!StrUtils.isEmpty(userId)) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME_CAREER_STEP, null, COLUMN_USER_ID + " = ? AND "
                        + COLUMN_STEP_ID + "=?", new String[] { userId, String.valueOf(stepId) }, null,
                        null, null);
                if (cursor.moveToFirst()) {
                    result = gen(cursor);
                }
            } catch (Exception e) {
                MLog.e(LOG_TAG, "Get step with db", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return result;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure and the new row ID otherwise, so true means a
     * row was added. Only SQLiteException is caught here. A null step returns false without
     * touching the database.
     */
    public boolean insert(String userId, BaseCareerStep step) {
        boolean result = false;

        if (step != null) {
            try {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                long ret = insert(db, userId, step);
                if(ret != -1)
                    result = true;
            } catch (SQLiteException e) {
                e.printStackTrace();
                MLog.e(LOG_TAG, "insert", e);
            }
        }
        return result;
    }

    /**
     * No existence check is made, so calling this for a step already stored adds a duplicate row.
     */
    long insert(SQLiteDatabase db, String userId, BaseCareerStep step) {
        ContentValues values = build(userId, step);
        long ret = db.insert(TABLE_NAME_CAREER_STEP, null, values);
        return ret;
    }

    /**
     * db.update returns the number of rows changed, never -1, so this reports false when no
     * row matched userId and stepId.
     */
    public boolean update(String userId, BaseCareerStep step) {
        boolean result = false;

        if (step != null) {
            SQLiteDatabase db = null;
            try {
                db = mDatabaseHelper.getWritableDatabase();
                // The transaction is committed even when no row matched, because the zero-row case
                // is not an error.
                db.beginTransaction();

                long ret = update(db, userId, step);
                db.setTransactionSuccessful();
                if(ret > 0)
                    result = true;
            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "update", e);
            } finally {
                if (db != null)
                   db.endTransaction();
            }
        }
        return result;
    }

    /**
     * A null result from getStep also covers an empty user ID or a failed read, and in those cases
     * the step is inserted. The lookup and the write run as separate calls, outside one
     * transaction.
     */
    public boolean insertOrUpdate(String userId, BaseCareerStep step) {
        boolean result = false;
        if (step == null)
            return result;
        
        BaseCareerStep existStep = getStep(userId, step.getStepId());
        if (existStep == null) {
            result = insert(userId, step);
        } else {
            result = update(userId, step);
        }
        return result;
    }

    /**
     * Rewrites every column from build, including USER_ID and MARK_FOR_DELETE. A step whose flag
     * is false therefore clears an earlier markForDelete. The result is the number of rows
     * changed.
     */
    long update(SQLiteDatabase db, String userId, BaseCareerStep step) {
        ContentValues values = build(userId, step);
        long ret = db.update(TABLE_NAME_CAREER_STEP, values, COLUMN_USER_ID + " = ? AND "
                + COLUMN_STEP_ID + "=?", new String[] { userId, String.valueOf(step.getStepId()) });
        return ret;
    }

    /**
     * Returns false both when no row exists and when the database cannot be opened.
     */
    public boolean isExist(String userId, String stepId) {
        boolean result = false;

        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            result = isExist(db, userId, stepId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        }
        return result;
    }

    // Sub-Method
    boolean isExist(SQLiteDatabase db, String userId, String stepId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME_CAREER_STEP + " WHERE "
                    + COLUMN_USER_ID + " = ? AND " + COLUMN_STEP_ID + "=?",
                    new String[] { userId, String.valueOf(stepId) });

            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Unlike insertOrUpdate, the check and the write share one writable handle, with no
     * transaction. ret holds a row ID from insert or a row count from update. An update that
     * matches no rows returns 0, which still counts as success.
     */
    public boolean updateWithCheck(String userId, CareerStep step) {
        boolean result = false;
        if (step != null) {
            try {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                long ret = 0;
                if (isExist(db, userId, step.getStepId()) == false) {
                    ret = insert(db, userId, step);
                } else {
                    ret = update(db, userId, step);
                }
                if(ret != -1)
                    result = true;

            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "updateWithCheck", e);
            }
        }
        return result;
    }

    public boolean deleteAll() {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            
            // Starts at -1 so that a delete that throws inside the inner try returns false. The
            // transaction is still committed, with nothing changed.
            long ret = -1;
            try {
                // A null where clause removes the rows of every user, not just one.
                ret = db.delete(TABLE_NAME_CAREER_STEP, null, null);
            } catch (Exception e) {
                MLog.e(LOG_TAG, "deleteAll ", e);
            }
            
            db.setTransactionSuccessful();
            if(ret != -1)
                result = true;
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll ", e);
        } finally {
            if (db != null)
               db.endTransaction();
        }
        return result;
    }
    
    /**
     * A soft delete: only the flag is set to 1, and the row stays readable by every getter here.
     * The result is true even when no row matched, because update reports 0 and not -1 then.
     */
    public boolean markForDelete(String userId, String stepid) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            long ret = markForDelete(db, userId, stepid);
            db.setTransactionSuccessful();
            
            if(ret != -1)
                result = true;
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (db != null)
               db.endTransaction();
        }
        return result;
    }
    
    long markForDelete(SQLiteDatabase db, String userId, String stepid) {
        // Stays -1 when the update throws, which the public markForDelete turns into false.
        long ret = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(CareerStepDBUtils.COLUMN_STEP_MARK_FOR_DELETE,
                    boolean2Int(true));
            ret = db.update(TABLE_NAME_CAREER_STEP, values, COLUMN_USER_ID + " = ? AND "
                    + COLUMN_STEP_ID + "=?", new String[] { userId, String.valueOf(stepid) });
        } catch (Exception e) {
            MLog.e(LOG_TAG, "markForDelete", e);
        }
        return ret;
    }

    /**
     * Removes the matching rows for good. delete returns a row count, so zero matches still gives
     * true. Only a thrown exception, which leaves -1, gives false.
     */
    public boolean delete(String userId, String stepid) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            long ret = delete(db, userId, stepid);
            db.setTransactionSuccessful();
            
            if(ret != -1)
                result = true;
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "delete", e);
        } finally {
            if (db != null)
               db.endTransaction();
        }
        return result;
    }
    
    long delete(SQLiteDatabase db, String userId, String stepid) {
        long ret = -1;
        try {
            ret = db.delete(TABLE_NAME_CAREER_STEP, COLUMN_USER_ID + " = ? AND "
                    + COLUMN_STEP_ID + "=?", new String[] { userId, String.valueOf(stepid) });
        } catch (Exception e) {
            MLog.e(LOG_TAG, "delete", e);
        }
        return ret;
    }

    // Sub-method
    private ContentValues build(String userId, BaseCareerStep step) {
        ContentValues values = new ContentValues();
        if (step != null) {
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_STEP_TITLE, step.getTitle());
            values.put(COLUMN_STEP_ID, step.getStepId());
            values.put(COLUMN_STEP_PARENT_STEP_ID, step.getParentStepId());
            values.put(COLUMN_STEP_INTRODUCTION, step.getIntroduction());
            
            // A missing date is stored as 0, and long2DateTime turns 0 back into null when the row
            // is read.
            values.put(COLUMN_STEP_START_DUETIME, dateTime2long(step.getStartDuetime()));
            values.put(COLUMN_STEP_COMPLISH_DUETIME, dateTime2long(step.getComplishDuetime()));
            
            values.put(COLUMN_STEP_EXTRA_DUE_INFO, step.getExtraDueInfo());
            
            values.put(COLUMN_STEP_LIST_ORDER, step.getListOrder());
            values.put(COLUMN_STEP_MARK_FOR_DELETE, boolean2Int(step.isMarkForDeleted()));
        }
        return values;
    }

    /**
     * The subclass is chosen from the parent step ID before any other field is read. The nested
     * checks return null as soon as any expected column is missing from the cursor. Because every
     * query here selects all columns, that happens only if the table lacks a column.
     */
    private BaseCareerStep gen(Cursor cursor) {
        BaseCareerStep result = null;

        int index = cursor.getColumnIndex(COLUMN_STEP_PARENT_STEP_ID);
        if (index != -1) {
            BaseCareerStep step = CommonUtils.genCareerStep(cursor.getString(index));
            
            // Set again after creation so the stored parent ID is kept whatever genCareerStep does
            // with it.
            step.setParentStepId(cursor.getString(index));
            
            index = cursor.getColumnIndex(COLUMN_ID);
            if (index != -1) {
                step.setId(cursor.getInt(index));
                index = cursor.getColumnIndex(COLUMN_STEP_TITLE);
                if (index != -1) {
                    step.setTitle(cursor.getString(index));
                    index = cursor.getColumnIndex(COLUMN_STEP_ID);
                    if (index != -1) {
                        step.setStepId(cursor.getString(index));
                        index = cursor.getColumnIndex(COLUMN_STEP_INTRODUCTION);
                        if (index != -1) {
                            step.setIntroduction(cursor.getString(index));
                            index = cursor.getColumnIndex(COLUMN_STEP_START_DUETIME);
                            if (index != -1) {
                                step.setStartDuetime(long2DateTime(cursor.getLong(index)));
                                index = cursor.getColumnIndex(COLUMN_STEP_COMPLISH_DUETIME);
                                if (index != -1) {
                                    step.setComplishDuetime(long2DateTime(cursor.getLong(index)));
                                    index = cursor.getColumnIndex(COLUMN_STEP_EXTRA_DUE_INFO);
                                    if (index != -1) {
                                        step.setExtraDueInfo(cursor.getString(index));
                                        index = cursor.getColumnIndex(COLUMN_STEP_LIST_ORDER);
                                        if (index != -1) {
                                            step.setListOrder(cursor.getInt(index));
                                            index = cursor.getColumnIndex(COLUMN_STEP_MARK_FOR_DELETE);
                                            if (index != -1) {
                                                step.setIsMarkForDeleted(int2Boolean(cursor.getInt(index)));
                                                result = step;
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

        return result;
    }
    
    /**
     * Null maps to 0, which long2DateTime reads back as no date.
     */
    public long dateTime2long(StudyDateTime dateTime) {
        return (dateTime == null) ? 0 : dateTime.getLocalTimeInMillis();
    }
    
    /**
     * Any value of 0 or less counts as no date. For example, 0 gives null, while 5000 gives new
     * StudyDateTime(5000).
     */
    public StudyDateTime long2DateTime(long mills) {
        return (mills <= 0) ? null : new StudyDateTime(mills);
    }
    
    public int boolean2Int(boolean bln) {
        return bln ? 1 : 0;
    }
    
    /**
     * Any positive value reads as true, and 0 or a negative value reads as false. This accepts the
     * 1 and 0 written by boolean2Int.
     */
    public boolean int2Boolean(int intVal) {
        return intVal > 0 ? true : false;
    }
}
