/*
 * Stores career tasks for each user in one SQLite table and converts rows to CareerTask objects
 * and back. A lazily created singleton holds the shared database helper. Public methods open the
 * database themselves, log and swallow errors, and return an empty list, null or false. Their
 * package-private twins take an already open SQLiteDatabase, so a caller can run several steps on
 * one handle. Reads go through gen and writes through build, which also turn due times into millis
 * and booleans into 0 or 1. A status change clears the finished-update flag and
 * finishUpdateTaskStatusToServer sets it again, so getUnfinishedUpdateStatusCareerTasks lists the
 * tasks whose status change is not yet marked done.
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
import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CareerTaskDBUtils {

    private static final String LOG_TAG = CareerTaskDBUtils.class.getSimpleName();
    public static final String TABLE_NAME_CAREER_TASK = "CAREER_TASK";
    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_USER_ID = "USER_ID";
    public static final String COLUMN_TASK_ID = "TASK_ID";
    public static final String COLUMN_CAT_ID = "CAT_ID";
    public static final String COLUMN_STEP_ID = "STEP_ID";
	public static final String COLUMN_TASK_TITLE = "TITLE";
	public static final String COLUMN_TASK_CONTENT = "CONTENT";
	public static final String COLUMN_TASK_SOURCE = "SOURCE";
	public static final String COLUMN_TASK_LIST_ORDER = "LIST_ORDER";
	public static final String COLUMN_TASK_MARK_FOR_DELETE = "MARK_FOR_DELETE";
	public static final String COLUMN_TASK_IS_FINISHED_UPDATE_STATUS = "IS_FINISHED_UPDATE_STATUS";
	public static final String COLUMN_TASK_DUETIME = "DUETIME";
	public static final String COLUMN_TASK_STATUS = "STATUS";

	/**
	 * Orders by list position first; tasks with equal LIST_ORDER fall back to the earliest due
	 * time.
	 */
	private static final String SORT_STRING = COLUMN_TASK_LIST_ORDER + " ASC, " + COLUMN_TASK_DUETIME + " ASC";
	/**
	 * Orders by due time first. Tasks stored without a due time hold 0 (see dateTime2long), so
	 * they sort ahead of every dated task.
	 */
	private static final String SORT_STRING_TIME_FIRST = COLUMN_TASK_DUETIME + " ASC, " + COLUMN_TASK_LIST_ORDER + " ASC";

	/**
	 * Counts matching rows instead of fetching them, and isExist reads column 0 of the single
	 * result row. The schema has no unique index on USER_ID and TASK_ID, so a count above 1 is
	 * possible and still reads as true.
	 */
	public static final String IS_EXISTS = "SELECT COUNT(*) FROM " + TABLE_NAME_CAREER_TASK + " WHERE " + COLUMN_USER_ID + " = ? AND " + COLUMN_TASK_ID + "=?";

    /**
     * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it on insert, since build never supplies
     * it. Booleans are stored as INTEGER 0 or 1, and DUETIME as millis where 0 means no due time.
     * IF NOT EXISTS lets the statement run again on an existing database without error.
     */
    public static final String CREATE_CAREER_TASK_TABLE = "CREATE TABLE IF NOT EXISTS " +
			TABLE_NAME_CAREER_TASK +
			" (" +
			COLUMN_ID + " INTEGER PRIMARY KEY UNIQUE NOT NULL, " +
			COLUMN_USER_ID + " VARCHAR(50), " +
			COLUMN_TASK_TITLE + " TEXT, " +
			COLUMN_CAT_ID + " TEXT, " +
			COLUMN_STEP_ID + " TEXT, " +
			COLUMN_TASK_ID + " TEXT, " +
			COLUMN_TASK_LIST_ORDER + " INTEGER, " +
			COLUMN_TASK_CONTENT + " TEXT, " +
			COLUMN_TASK_DUETIME + " LONG, " +
			COLUMN_TASK_STATUS + " INTEGER, " +
			COLUMN_TASK_SOURCE + " INTEGER, " +
			COLUMN_TASK_IS_FINISHED_UPDATE_STATUS + " INTEGER, " +
			COLUMN_TASK_MARK_FOR_DELETE + " INTEGER" +
			");";


    /**
     * Private, so instances come only from getInstance. It stores the helper in a static field
     * that every call uses.
     */
    private 	CareerTaskDBUtils(Context context){
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so two threads that call it first cannot each build an instance. It uses the
     * context from StudyAbroadApp rather than one passed in by the caller.
     */
    public static synchronized CareerTaskDBUtils getInstance(){
        if(mInstance == null){
            mInstance = new CareerTaskDBUtils(StudyAbroadApp.getContext());
        }
        return mInstance;
    }

    private static CareerTaskDBUtils 		mInstance;
    /**
     * Static but assigned in the constructor, so it stays null until getInstance has created the
     * instance.
     */
    private static BaseDatabaseHelper 		mDatabaseHelper = null;


    /**
     * Returns every task of the user, ordered by due time. Each task gets its category title and,
     * when the category has a parent, that parent's id and title. Categories and steps come from
     * one map loaded through CareerStepDBUtils on the same open database, and only when the cursor
     * has rows, so an empty result costs no second query. On any exception the error is logged and
     * the tasks collected so far are returned.
     */
    public List<CareerTask> getCareerTasks(String userId) {
        List<CareerTask> tasks = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor = null;
        CareerTask task;
        try{
            db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_CAREER_TASK
                    , null
                    , COLUMN_USER_ID + "=?"
                    , new String[]{userId}
                    , null
                    , null
					, SORT_STRING_TIME_FIRST
            );

            if(cursor.getCount() > 0) {
                Map<String, BaseCareerStep> categories = CareerStepDBUtils.getInstance().getCareerStepsMap(db, userId);
                while (cursor.moveToNext()) {
                    task = gen(cursor);
					BaseCareerStep category = categories.get(task.getCatId());
					if(category == null || category.isStep()) {
						// Skip tasks whose category is missing or is actually a step.
						continue;
					}

					task.setCatTitle(category.getTitle());

					// The category's parent id is looked up in the same map. When it is found, the
					// task's stored STEP_ID is replaced by the parent's id, so the returned step
					// comes from the category tree rather than from the task row.
					BaseCareerStep step = categories.get(category.getParentStepId());
					if(step != null){
						task.setStepId(step.getStepId());
						task.setStepTitle(step.getTitle());
					}
                    tasks.add(task);
                }
            }

        }catch (Exception e){
            MLog.e(LOG_TAG, "getCareerSteps", e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return tasks;
    }

	/**
	 * Opens a readable database and delegates to the twin below. If opening throws, the error is
	 * logged and an empty list is returned.
	 */
	public List<CareerTask> getCareerTasks(String userId, String catId) {
		List<CareerTask> tasks = new ArrayList<>();
		SQLiteDatabase db;
		try{
			db = mDatabaseHelper.getReadableDatabase();
			return getCareerTasks(db, userId, catId);
		}catch (Exception e){
			MLog.e(LOG_TAG, "getCareerSteps", e);
		}
		return tasks;
	}

	/**
	 * Returns the tasks of one category, ordered by LIST_ORDER then due time. An empty userId
	 * returns an empty list without a query. String.valueOf turns a null catId into the text
	 * "null", so it matches no row unless CAT_ID holds that text.
	 */
	List<CareerTask> getCareerTasks(SQLiteDatabase db, String userId, String catId) {
		List<CareerTask> tasks = new ArrayList<>();
		CareerTask task;		Cursor cursor = null;
		if(!StrUtils.isEmpty(userId)) {
			try {
				cursor = db.query(TABLE_NAME_CAREER_TASK,
						null,
						COLUMN_USER_ID + "=? AND " + COLUMN_CAT_ID + "=?",
						new String[]{userId, String.valueOf(catId)},
						null,
						null,
						SORT_STRING);
				while (cursor.moveToNext()) {
					task = gen(cursor);
					tasks.add(task);
				}
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get step with db", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return tasks;

	}

	public List<CareerTask> getUnfinishedUpdateStatusCareerTasks(String userId){
		List<CareerTask> tasks = new ArrayList<>();
		SQLiteDatabase db;
		try{
			db = mDatabaseHelper.getReadableDatabase();
			return getUnfinishedUpdateStatusCareerTasks(db, userId);
		}catch (Exception e){
			MLog.e(LOG_TAG, "getCareerSteps", e);
		}
		return tasks;
	}

	/**
	 * Selects rows whose finished-update flag is 0: boolean2Int(false) gives 0, which is bound as
	 * the text "0". updateTaskStatus sets this flag to 0 and finishUpdateTaskStatusToServer sets
	 * it to 1, so a task stays in this list between those two calls.
	 */
	List<CareerTask> getUnfinishedUpdateStatusCareerTasks(SQLiteDatabase db, String userId){
		List<CareerTask> tasks = new ArrayList<>();
		CareerTask task;		Cursor cursor = null;
		if(!StrUtils.isEmpty(userId)){
			try{
				cursor = db.query(TABLE_NAME_CAREER_TASK
						,null
						,COLUMN_USER_ID + "=? AND " + COLUMN_TASK_IS_FINISHED_UPDATE_STATUS + "=?"
						,new String[]{userId, String.valueOf(boolean2Int(false))}
						,null
						,null
						,SORT_STRING
				);
				while (cursor.moveToNext()) {
					task = gen(cursor);
					tasks.add(task);
				}
			}catch (Exception e){
				MLog.e(LOG_TAG, "Get unfinished update status step list with db", e);
			}finally {
				if(cursor != null){
					cursor.close();
				}
			}
		}
		return tasks;
	}

	/**
	 * Returns null in three cases: the database cannot be opened, userId is empty, or no row
	 * matches.
	 */
	public CareerTask getTask(String userId, String taskId){
		CareerTask task = null;
		SQLiteDatabase db;
		try{
			db = mDatabaseHelper.getReadableDatabase();
			task = getTask(db, userId, taskId);
		}catch (Exception e){
			MLog.e(LOG_TAG, "Get step by step id.", e);
		}
		return task;
	}

	CareerTask getTask(SQLiteDatabase db, String userId, String taskId){
		CareerTask task = null;

		if(!StrUtils.isEmpty(userId)) {
			Cursor cursor = null;
			try {
				cursor = db.query(TABLE_NAME_CAREER_TASK
					, null
					, COLUMN_USER_ID + " = ? AND " + COLUMN_TASK_ID + "=?"
					, new String[]{userId, String.valueOf(taskId)}
					, null
					, null
					, null
				);
				// Only the first matching row is read. The query has no sort order, so if a user
				// has duplicate task ids, this code does not decide which row is chosen.
				if (cursor.moveToFirst()) {
					task = gen(cursor);
				}
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get step with db", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		return task;
	}

	/**
     * Insert a task into database.
     * @param userId	the owner of the task.
     * @param task	the task to be persisted into database.
     * @return   True if no error happen, otherwise, false.
     */
    public boolean insert(String userId, CareerTask task){
        // db.insert returns the new row id, or -1 on failure, so any other id counts as success. A
        // null task is rejected before the database is opened. Only SQLiteException is caught
        // here.
        boolean ret = false;
        if(task != null) {
            try {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                if(insert(db, userId, task) != -1){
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
	 * Inserts without looking for an existing row with the same user and task id. updateWithCheck
	 * does that check before calling it.
	 */
	long insert(SQLiteDatabase db, String userId, CareerTask task){
		ContentValues values = build(userId, task);
		return db.insert(TABLE_NAME_CAREER_TASK, null, values);
	}

    /**
     * Update information for task.
     * @param userId	the owner of the task.
     * @param task 	the task want to update.
     * @return  If update without error happen, return true, otherwise, false.
     */
    public boolean update(String userId, CareerTask task){
        // Returns true only when at least one row matched. A task not yet stored gives 0 rows and
        // false; unlike insertOrUpdate, it is not inserted.
        boolean ret = false;
        if(task != null) {
            SQLiteDatabase db = null;
            long updateId = -1;
            try {
                db = mDatabaseHelper.getWritableDatabase();
                // The transaction is closed in finally. endTransaction commits if
                // setTransactionSuccessful ran, and rolls back if the update threw first.
                db.beginTransaction();
                updateId = update(db, userId, task);
                db.setTransactionSuccessful();

                if (updateId > 0) {
                    ret = true;
                }
            } catch (SQLiteException e) {
                MLog.e(LOG_TAG, "update", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }

        return ret;
    }

    /**
     * This method need to have a user id and a career task, as a result, it may insert or update the career task based on
     * whether the career task is in local db already.
     * @param userId	the owner of the task.
     * @param task	the task to insert or update.
     * @return True, if no error happen, otherwise false.
     */
    public boolean insertOrUpdate(String userId, CareerTask task){
        boolean ret = false;
        if(task != null){
            // The lookup and the write each open the database on their own and share no
            // transaction. If getTask fails, it returns null, and that leads to an insert.
            if(getTask(userId, task.getTaskId()) == null){
                ret = insert(userId, task);
            }else{
                ret = update(userId, task);
            }
        }
        return ret;
    }

	/**
	 * Overwrites every column that build fills, matched on user and task id, and returns the
	 * number of rows changed (0 when nothing matched). USER_ID is rewritten with the same value
	 * used in the WHERE clause.
	 */
	long update(SQLiteDatabase db, String userId, CareerTask task){
		ContentValues  values = build(userId, task);
		return db.update(TABLE_NAME_CAREER_TASK
				,values
				, COLUMN_USER_ID + " = ? AND " + COLUMN_TASK_ID + "=?"
				,new String[]{userId, String.valueOf(task.getTaskId())}
		);
	}

	/**
	 * Writes the new status and resets the finished-update flag to 0 in one update, so the task
	 * shows up again in getUnfinishedUpdateStatusCareerTasks. An empty taskId returns false
	 * without opening the database. If the update throws, result stays -1 and false is returned.
	 */
	public boolean updateTaskStatus(String userId, String taskId, int toStatus){
		boolean ret = false;
		if(!StrUtils.isEmpty(taskId)){
			SQLiteDatabase db = null;
			long result = -1;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put(COLUMN_TASK_STATUS, toStatus);
				values.put(COLUMN_TASK_IS_FINISHED_UPDATE_STATUS, boolean2Int(false));
				// db.update returns the number of matched rows, so a taskId with no row still
				// gives a result of 0 and a return value of false.
				result = db.update(TABLE_NAME_CAREER_TASK
						,values
						, COLUMN_USER_ID + " = ? AND " + COLUMN_TASK_ID + "=?"
						, new String[]{userId, String.valueOf(taskId)}
				);
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				MLog.e(LOG_TAG, "update", e);
			} finally {
				if(db != null){
					db.endTransaction();
				}
			}
			if(result > 0){
				ret = true;
			}
		}
		return ret;
	}


	/**
	 * Sets only the finished-update flag, to 1, which drops the task from
	 * getUnfinishedUpdateStatusCareerTasks. Other columns stay as they are. Returns true only when
	 * a row matched.
	 */
	public boolean finishUpdateTaskStatusToServer(String userId, String taskId){
		boolean ret = false;
		if(!StrUtils.isEmpty(taskId)){
			SQLiteDatabase db = null;
			long result = -1;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put(COLUMN_TASK_IS_FINISHED_UPDATE_STATUS, boolean2Int(true));
				result = db.update(TABLE_NAME_CAREER_TASK
						,values
						, COLUMN_USER_ID + " = ? AND " + COLUMN_TASK_ID + "=?"
						, new String[]{userId, String.valueOf(taskId)}
				);
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				MLog.e(LOG_TAG, "update", e);
			} finally {
				if(db != null){
					db.endTransaction();
				}
			}
			if(result > 0){
				ret = true;
			}
		}
		return ret;
	}

    /**
     * Check whether the task is already exist in db.
     * @param userId	the owner of the task.
     * @param taskId	the id of the task to look for.
     * @return True if the task exists, otherwise false.
     */
    public boolean isExist(String userId, String taskId){
        // Returns false both when no row matches and when the database cannot be opened, so
        // callers cannot tell the two cases apart.
        boolean ret = false;
        SQLiteDatabase db;
        try {
            db = mDatabaseHelper.getReadableDatabase();
            ret = isExist(db, userId, taskId);
        }catch (Exception e){
            MLog.e(LOG_TAG, "isExist", e);
        }
        return ret;
    }

	boolean isExist(SQLiteDatabase db, String userId, String taskId){
		boolean ret = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(CareerTaskDBUtils.IS_EXISTS, new String[]{userId, String.valueOf(taskId)});
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					ret = true;
				}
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
	 * Update the task, if this task not exist, insert it.
	 * @param userId	the owner of the task.
	 * @param task	the task to update or insert.
	 * @return True, if no error happen, otherwise false.
	 */
	public boolean updateWithCheck(String userId, CareerTask task){
		// The check and the write use the same writable handle but no transaction. result is
		// either the new row id from insert or the changed-row count from update, and only the
		// value -1 maps to false.
		boolean ret = false;
		if(task != null) {
			long result = -1;
			try {
				SQLiteDatabase db = null;
				db = mDatabaseHelper.getWritableDatabase();
				if (!isExist(db, userId, task.getTaskId())) {
					result = insert(db, userId, task);
				} else {
					result = update(db, userId, task);
				}
				if (result != -1) {
					ret = true;
				}
			} catch (SQLiteException e) {
				MLog.e(LOG_TAG, "updateWithCheck", e);
			}
		}
		return ret;
	}

	/**
	 * Removes the rows of every user, not just one; with a null where clause db.delete returns the
	 * number of rows removed. An error from the delete is caught inside the transaction, so the
	 * transaction is still marked successful. row then stays -1 and false is returned.
	 */
	public boolean deleteAll(){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			long row = -1;
			try{
				row = db.delete(TABLE_NAME_CAREER_TASK,
						null, null);
			}catch (Exception e){
				MLog.e(LOG_TAG, "deleteAll ", e);
			}
			db.setTransactionSuccessful();
			if (row != -1) {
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
	 * Only flags the row, which stays in the table. The read methods here do not filter on
	 * MARK_FOR_DELETE, so flagged tasks are still returned by them. Returns true whenever the
	 * inner update did not fail, including when it matched no row (row 0).
	 */
	public boolean markForDelete(String userId, String taskid){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			long row = markForDelete(db, userId, taskid);
			db.setTransactionSuccessful();
			if (row != -1) {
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
	 * Catches every exception and returns -1, so the caller's transaction is still marked
	 * successful after a failed update.
	 */
	long markForDelete(SQLiteDatabase db, String userId, String taskid){
		long row = -1;
		try{
			ContentValues values = new ContentValues();
			values.put(COLUMN_TASK_MARK_FOR_DELETE, boolean2Int(true));
			row = db.update(TABLE_NAME_CAREER_TASK
					,values
					, COLUMN_USER_ID + " = ? AND " + COLUMN_TASK_ID + "=?"
					,new String[]{userId, String.valueOf(taskid)});
		}catch (Exception e){
			MLog.e(LOG_TAG, "markForDelete", e);
		}
		return row;
	}

	public boolean delete(String userId, String taskid){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			long row = delete(db, userId, taskid);
			db.setTransactionSuccessful();
			if (row != -1) {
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
	 * Removes the row for good, unlike markForDelete. Returns the number of rows removed (0 when
	 * nothing matched), and -1 only if db.delete threw.
	 */
	long delete(SQLiteDatabase db, String userId, String taskid){
		long row = -1;
		try{
			row = db.delete(TABLE_NAME_CAREER_TASK,
					COLUMN_USER_ID + " = ? AND " + COLUMN_TASK_ID + "=?",
					new String[]{userId, String.valueOf(taskid)});
		}catch (Exception e){
			MLog.e(LOG_TAG, "delete", e);
		}
		return row;
	}

	/**
	 * Maps a task to column values for both insert and update. _ID is left out, so SQLite assigns
	 * it on insert and update leaves it unchanged. A null due time becomes 0 and booleans become 0
	 * or 1. A null task gives empty values.
	 */
	private ContentValues build(String userId, CareerTask task){
		ContentValues values = new ContentValues();

		if (task != null) {
			values.put(COLUMN_USER_ID, userId);
			values.put(COLUMN_TASK_TITLE, task.getTitle());
			values.put(COLUMN_CAT_ID, task.getCatId());
			values.put(COLUMN_STEP_ID, task.getStepId());
			values.put(COLUMN_TASK_ID, task.getTaskId());
			values.put(COLUMN_TASK_LIST_ORDER, task.getListOrder());
			values.put(COLUMN_TASK_CONTENT, task.getContent());
			values.put(COLUMN_TASK_DUETIME, dateTime2long(task.getDuetime()));
			values.put(COLUMN_TASK_STATUS, task.getStatus());
			values.put(COLUMN_TASK_SOURCE, task.getTaskSource());
			values.put(COLUMN_TASK_IS_FINISHED_UPDATE_STATUS, boolean2Int(task.isFinishedUpdateStatus()));
			values.put(COLUMN_TASK_MARK_FOR_DELETE, boolean2Int(task.isMarkForDeleted()));
		}
		return values;
	}

	/**
	 * Builds a task from the current cursor row, looking up each column by name. It returns null
	 * if any expected column is absent; every query in this class passes a null column list, so
	 * all columns are present. Category and step titles are not stored; only
	 * getCareerTasks(String) sets them.
	 */
	private CareerTask gen(Cursor cursor){
		CareerTask task = new CareerTask();
        int columnIndex = -1;

        if((columnIndex=cursor.getColumnIndex(COLUMN_ID)) == -1){
            return null;
        }
        task.setId(cursor.getInt(columnIndex));

        if((columnIndex=cursor.getColumnIndex(COLUMN_TASK_TITLE)) == -1){
            return null;
        }
		task.setTitle(cursor.getString(columnIndex));

		if((columnIndex=cursor.getColumnIndex(COLUMN_CAT_ID)) == -1){
			return null;
		}
		task.setCatId(cursor.getString(columnIndex));

		if((columnIndex=cursor.getColumnIndex(COLUMN_STEP_ID)) == -1){
			return null;
		}
		task.setStepId(cursor.getString(columnIndex));

		if((columnIndex=cursor.getColumnIndex(COLUMN_TASK_ID)) == -1){
			return null;
		}
		task.setTaskId(cursor.getString(columnIndex));

		if((columnIndex=cursor.getColumnIndex(COLUMN_TASK_LIST_ORDER)) == -1){
			return null;
		}
		task.setListOrder(cursor.getInt(columnIndex));

		if((columnIndex=cursor.getColumnIndex(COLUMN_TASK_CONTENT)) == -1){
			return null;
		}
		task.setContent(cursor.getString(columnIndex));

		if((columnIndex=cursor.getColumnIndex(COLUMN_TASK_DUETIME)) == -1){
			return null;
		}
		// A stored value of 0 or below becomes null through long2DateTime. This reverses what
		// build writes for a missing due time.
		task.setDuetime(long2DateTime(cursor.getLong(columnIndex)));

		if((columnIndex=cursor.getColumnIndex(COLUMN_TASK_STATUS)) == -1){
			return null;
		}
		task.setStatus(cursor.getInt(columnIndex));

		if((columnIndex=cursor.getColumnIndex(COLUMN_TASK_SOURCE)) == -1){
			return null;
		}
		task.setTaskSource(cursor.getInt(columnIndex));

		if((columnIndex=cursor.getColumnIndex(COLUMN_TASK_IS_FINISHED_UPDATE_STATUS)) == -1){
			return null;
		}
		task.setIsFinishedUpdateStatus(int2Boolean(cursor.getInt(columnIndex)));

		if((columnIndex=cursor.getColumnIndex(COLUMN_TASK_MARK_FOR_DELETE)) == -1){
			return null;
		}
		task.setIsMarkForDeleted(int2Boolean(cursor.getInt(columnIndex)));

		return task;
	}

	/**
	 * Null maps to 0, which long2DateTime reads back as null, so a missing due time survives the
	 * round trip.
	 */
	public long dateTime2long(StudyDateTime time){
		return (time == null ? 0 : time.getLocalTimeInMillis());
	}

	/**
	 * Any value at or below 0 means no due time. For example, 0 and -5 both give null, while 1
	 * gives a StudyDateTime.
	 */
	public StudyDateTime long2DateTime(long time){
		return (time <= 0 ? null : new StudyDateTime(time));
	}

	public int boolean2Int(boolean value){
		return (value ? 1 : 0);
	}

	/**
	 * Any positive value reads as true, so 1 and 2 both give true, while 0 and negative values
	 * give false.
	 */
	public boolean int2Boolean(int value){
		return (value > 0);
	}
}
