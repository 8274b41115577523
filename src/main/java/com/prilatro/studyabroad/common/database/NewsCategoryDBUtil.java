/*
 * Stores each user's news categories in a local SQLite table, one row per user and category,
 * holding the title, order count, update time and subscribed flag. Calls go through one shared
 * instance. Writes turn a NewsCategory into column values, reads turn each cursor row back into a
 * NewsCategory, and both match rows on the pair of user id and category id. Batch writes run
 * inside one transaction, so a failure part-way leaves the table as it was. Errors are caught and
 * logged, and the caller gets a sentinel value such as -1, 0 or null instead.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached only through getInstance, so every caller shares one object and the one database helper
 * it sets up.
 */
public class NewsCategoryDBUtil {
    private static final String LOG_TAG = "NewsCategoryDBUtil";

    /**
     * Static but assigned only in the constructor, so the helper exists once getInstance has made
     * the first instance, and every method here relies on that.
     */
    private static BaseDatabaseHelper mDatabaseHelper = null;
    private static NewsCategoryDBUtil mInstance;

    private NewsCategoryDBUtil(Context context) {
        mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance. It uses the
     * application context, so no activity is held by the singleton.
     */
    public static synchronized NewsCategoryDBUtil getInstance() {
        if (null == mInstance) {
            mInstance = new NewsCategoryDBUtil(StudyAbroadApp.getContext());
        }
        return mInstance;
    }

    public static final String TABLE_NAME_NEWS_CATEGORY = "news_cat";
    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_USER_ID = "USER_ID";
    public static final String COLUMN_CATEGORY_ID = "CATEGORY_ID";
    public static final String COLUMN_TITLE = "TITLE";
    public static final String COLUMN_ORDER_COUNT = "ORDER_COUNT";
    public static final String COLUMN_UPDATE_TIME = "UPDATE_TIME";
    public static final String COLUMN_IS_SUBSCRIBED = "IS_SUBSCRIBED";

    /**
     * _ID is filled in by SQLite. Nothing in the schema makes USER_ID plus CATEGORY_ID unique, so
     * the insertOrUpdate methods look a row up before writing, while insert adds a row even if the
     * pair is already there.
     */
    public static final String CREATE_NEWS_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_NEWS_CATEGORY + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ," +
            COLUMN_USER_ID + " VARCHAR(50), " +
            COLUMN_CATEGORY_ID + " TEXT, " +
            COLUMN_TITLE + " TEXT, " +
            COLUMN_ORDER_COUNT + " INTEGER, " +
            COLUMN_UPDATE_TIME + " LONG, " +
            COLUMN_IS_SUBSCRIBED + " INTEGER);";

    // 查询语句

    /**
     * 是否存在语句
     */
    public static final String IS_EXISTS = "SELECT " + "COUNT(*)" + " FROM " + TABLE_NAME_NEWS_CATEGORY + " WHERE " +
            COLUMN_USER_ID + " = ? AND " + COLUMN_CATEGORY_ID + "=?";

    /**
     * 获取单个分类
     */
    public static final String GET_CATEGORY_BY_ID = COLUMN_USER_ID + "=? AND " + COLUMN_CATEGORY_ID + "=?";

    /**
     * The quoted 1 still matches rows stored as the number 1, because SQLite converts text to a
     * number when comparing it with a column of INTEGER affinity.
     */
    public static final String GET_SUBSCRIBED_CATEGORY = COLUMN_USER_ID + " = ? AND " + COLUMN_IS_SUBSCRIBED + " = '" + 1 + "'";

    /**
     * 插入一个分类数据
     *
     * @return >=0：成功；小于0：失败
     */
    public long insert(String userId, NewsCategory newsCat) {
        // Rejects an empty user id or a null category before the database is opened, returning the
        // same -1 that db.insert gives when it fails.
        if (StrUtils.isEmpty(userId) || null == newsCat) return -1;
        long ret = -1;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = toContetnValues(userId, newsCat);
            // On success ret holds the new row id. Any exception leaves it at -1.
            ret = db.insert(TABLE_NAME_NEWS_CATEGORY, null, values);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
        }
        return ret;
    }

    /**
     * 针对一个分类，如果数据库不存在则 insert a new item，否则则 update it.
     *
     * @param userId
     * @param newsCat
     * @return
     */
    public long insertOrUpdate(String userId, NewsCategory newsCat) {
        if (StrUtils.isEmpty(userId) || null == newsCat) return -1;
        long ret = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = toContetnValues(userId, newsCat);
            cursor = db.query(TABLE_NAME_NEWS_CATEGORY, null, GET_CATEGORY_BY_ID, new String[]{userId, newsCat.getCategoryId()},
                    null, null, null);
            // A match means the pair already has a row. The cursor is closed before updating, and
            // the finally block only closes it again if it is still open.
            if (cursor.moveToFirst()) {
                cursor.close();
                // On this path the result is the number of rows updated, not a row id. The insert
                // branch returns the new row id, or -1.
                ret = update(db, values, userId, newsCat.getCategoryId());
            } else {
                ret = db.insert(TABLE_NAME_NEWS_CATEGORY, null, values);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 插入多个分类
     *
     * @param userId
     * @param newsCats :数据源
     * @return : 成功插入的行数
     */
    public long insert(String userId, List<NewsCategory> newsCats) {
        if (StrUtils.isEmpty(userId) || null == newsCats) return -1;
        // Starts at 0 so an empty list returns 0.
        long ret = 0;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (NewsCategory newsCat : newsCats) {
                ContentValues values = toContetnValues(userId, newsCat);
                // A failed single insert returns -1 without throwing, so it is left out of the
                // count while the loop goes on with the rest.
                if (-1 != db.insert(TABLE_NAME_NEWS_CATEGORY, null, values)) {
                    ret++;
                }
            }
            // Must come after the loop. If an exception skips it, endTransaction rolls back every
            // insert from this call and the method returns -1.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            ret = -1;
        } finally {
            if (db != null) {
                // Inside finally so the transaction always ends, whether it commits or rolls back.
                db.endTransaction();
            }
        }
        return ret;
    }

    /**
     * 如果分类列表数据已存在，则更新，否则插入
     *
     * @param userId
     * @param newsCats
     * @return
     */
    public long insertOrUpdate(String userId, List<NewsCategory> newsCats) {
        if (StrUtils.isEmpty(userId) || null == newsCats) return -1;
        long ret = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            // The same cursor variable is reused for each category, so each pass closes its cursor
            // on both branches before the next query replaces it.
            for (NewsCategory newsCat : newsCats) {
                ContentValues values = toContetnValues(userId, newsCat);
                cursor = db.query(TABLE_NAME_NEWS_CATEGORY, null, GET_CATEGORY_BY_ID, new String[]{userId, newsCat.getCategoryId()},
                        null, null, null);
                if (cursor.moveToFirst()) {
                    cursor.close();
                    // ret counts each category whose update or insert did not report -1. The sum
                    // mixes updates and inserts.
                    if (-1 != update(db, values, userId, newsCat.getCategoryId())) {
                        ret++;
                    }
                } else {
                    cursor.close();
                    if (-1 != db.insert(TABLE_NAME_NEWS_CATEGORY, null, values)) {
                        ret++;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get college by college id.", e);
            // The transaction was not marked successful, so every write from this call is rolled
            // back, and -1 tells the caller that nothing was saved.
            ret = -1;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 更新分类
     *
     * @param userId
     * @param newsCat
     * @return
     */
    public long update(String userId, NewsCategory newsCat) {
        // Only the category is checked here, not the user id, unlike insert. The row to change is
        // found by the user id and the category's id.
        if (null == newsCat) return -1;
        long ret = -1;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ret = update(db, toContetnValues(userId, newsCat), userId, newsCat.getCategoryId());
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "update", e);
        }
        return ret;
    }

    /**
     * 删除所有分类
     *
     * @return
     */
    public long deleteAll() {
        long ret;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            // A null where clause deletes every row for every user. The result is the number of
            // rows removed.
            ret = db.delete(TABLE_NAME_NEWS_CATEGORY, null, null);
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
            ret = -1;
        }
        return ret;
    }

    /**
     * 根据用户id删除分类
     *
     * @param userId
     * @return
     */
    public long delete(String userId) {
        long ret;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            // Removes only this user's rows and returns how many went, or -1 if SQLite raised an
            // error.
            ret = db.delete(TABLE_NAME_NEWS_CATEGORY, COLUMN_USER_ID + "=?", new String[]{userId});
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
            ret = -1;
        }
        return ret;
    }

    public long delete(String userId, String cateId) {
        long ret;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            // Removes the one user and category pair. A pair that does not exist gives 0, not -1.
            ret = db.delete(TABLE_NAME_NEWS_CATEGORY, COLUMN_USER_ID + "=? AND " + COLUMN_CATEGORY_ID + "=?", new String[]{userId, cateId});
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "deleteAll", e);
            ret = -1;
        }
        return ret;
    }

    /**
     * Shared by the public update methods. It takes an already open database so it can run inside
     * a caller's transaction, and returns the count of rows changed.
     */
    private long update(SQLiteDatabase db, ContentValues values, String userId, String catId) {
        return db.update(TABLE_NAME_NEWS_CATEGORY, values, COLUMN_USER_ID + "=? AND " +
                COLUMN_CATEGORY_ID + "=?", new String[]{userId, catId});
    }

    public List<NewsCategory> getSubscribedCategory(String userId) {
        // An empty user id gives null. A query error instead gives the list built so far, since
        // the list is created before the query runs.
        if (StrUtils.isEmpty(userId)) return null;

        List<NewsCategory> newsCategories = null;
        Cursor cursor = null;
        try {
            newsCategories = new ArrayList<>();
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_NEWS_CATEGORY, null, GET_SUBSCRIBED_CATEGORY, new String[]{userId},
                    null, null, null);
            // No order is set, so rows come back in whatever order SQLite returns them. Rows that
            // gen cannot map are skipped.
            while (cursor.moveToNext()) {
                NewsCategory newsCategory = gen(cursor);
                if (null != newsCategory) {
                    newsCategories.add(newsCategory);
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return newsCategories;
    }

    /**
     * @param userId   用户id
     * @param page     页码
     * @param pageSize 每页数量
     * @return
     */
    public List<NewsCategory> getAllCategoryByUser(String userId, int page, int pageSize) {
        // page counts from zero and pageSize is the number of rows per page.
        if (StrUtils.isEmpty(userId)) return null;

        List<NewsCategory> newsCategories = null;
        Cursor cursor = null;
        try {
            newsCategories = new ArrayList<>();
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_NEWS_CATEGORY, null, COLUMN_USER_ID + "=?", new String[]{userId},
                    null, null, COLUMN_UPDATE_TIME + " DESC",
                    String.valueOf(page * pageSize) + "," + String.valueOf(pageSize));
            while (cursor.moveToNext()) {
                NewsCategory newsCategory = gen(cursor);
                if (null != newsCategory) {
                    newsCategories.add(newsCategory);
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return newsCategories;
    }

    /**
     * 获取全部的分类
     *
     * @param userId
     * @return
     */
    public List<NewsCategory> getAllCategoryByUser(String userId) {
        if (StrUtils.isEmpty(userId)) return null;

        List<NewsCategory> newsCategories = null;
        Cursor cursor = null;
        try {
            newsCategories = new ArrayList<>();
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_NEWS_CATEGORY, null, COLUMN_USER_ID + "=?", new String[]{userId},
                    null, null, COLUMN_UPDATE_TIME + " DESC");
            while (cursor.moveToNext()) {
                NewsCategory newsCategory = gen(cursor);
                if (null != newsCategory) {
                    newsCategories.add(newsCategory);
                }
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return newsCategories;
    }

    /**
     * 根据id
     *
     * @param userId
     * @param catId
     * @return
     */
    public NewsCategory getCategoryByCategoryId(String userId, String catId) {
        // Only the user id is checked, and the first matching row is used. No match, or an error,
        // gives null.
        if (StrUtils.isEmpty(userId)) return null;

        NewsCategory newsCategory = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_NEWS_CATEGORY, null, GET_CATEGORY_BY_ID, new String[]{userId, catId},
                    null, null, null);
            if (cursor.moveToFirst()) {
                newsCategory = gen(cursor);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get step with db", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return newsCategory;
    }

    /**
     * 记录订阅的分类
     *
     * @param userId
     * @param catId
     * @return
     */
    public int manageSubscribeCategory(String userId, String catId, boolean isSubscribe) {
        // Returns the number of rows changed. 0 covers a bad argument, a category that was never
        // stored, and a caught error.
        if (StrUtils.isEmpty(userId) || StrUtils.isEmpty(catId)) return 0;
        int ret = 0;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ret = updateScubscribeStatus(db, isSubscribe, userId, catId);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "subscribeCategory failed to store into database!", e);
        }
        return ret;
    }

    /**
     * 记录一次性订阅的分类
     *
     * @param userId
     * @param catIds
     * @param isSubscribe
     * @return
     */
    public int manageSubscribeCategory(String userId, List<String> catIds, boolean isSubscribe) {
        if (StrUtils.isEmpty(userId) || null == catIds || catIds.isEmpty()) return 0;
        int ret = 0;
        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            // Each category is updated on its own, and the counts add up. For example, three ids
            // of which two exist give 2.
            for (int i = 0; i < catIds.size(); i++) {
                ret += updateScubscribeStatus(db, isSubscribe, userId, catIds.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MLog.e(LOG_TAG, "subscribeCategory failed to store into database!", e);
            // Reset to 0 because the transaction is not committed, so no subscription change from
            // this call is kept.
            ret = 0;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return ret;
    }

    private int updateScubscribeStatus(SQLiteDatabase db, boolean isSubscribe, String userId, String catId) {
        int ret;
        // The current ORDER_COUNT is read first so it changes only with the state: subscribing
        // raises it by one (3 becomes 4), unsubscribing lowers it by one.
        NewsCategory cat = getCategoryByCategoryId(userId, catId);
        // Only rows that already exist can change. A category id with no row gives 0, and no row
        // is created.
        if (null == cat) return 0;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_IS_SUBSCRIBED, isSubscribe ? 1 : 0);
        // The flag is always written, but the count moves only when the state really changes.
        // Setting a subscribed category to subscribed again leaves ORDER_COUNT as it was.
        cv.put(COLUMN_ORDER_COUNT, cat.getOrderCount() + (cat.isSubscribed() == isSubscribe ? 0 : isSubscribe ? 1 : -1));
        ret = db.update(TABLE_NAME_NEWS_CATEGORY, cv, COLUMN_USER_ID + "=? AND " +
                COLUMN_CATEGORY_ID + "=?", new String[]{userId, catId});
        return ret;
    }

    /**
     * Columns are looked up by name, which works because every query here selects all columns. If
     * any expected column is missing it returns null instead of a partial object, and the list
     * readers skip such rows.
     */
    private NewsCategory gen(Cursor cursor) {
        NewsCategory ret = new NewsCategory();
        // categoryId
        int index = cursor.getColumnIndex(COLUMN_CATEGORY_ID);
        if (-1 == index) {
            return null;
        }
        ret.setCategoryId(cursor.getString(index));
        // categoryTitle
        index = cursor.getColumnIndex(COLUMN_TITLE);
        if (-1 == index) {
            return null;
        }
        ret.setCategoryTitle(cursor.getString(index));

        // orderCount
        index = cursor.getColumnIndex(COLUMN_ORDER_COUNT);
        if (-1 == index) {
            return null;
        }
        ret.setOrderCount(cursor.getInt(index));

        // updateTime
        index = cursor.getColumnIndex(COLUMN_UPDATE_TIME);
        if (-1 == index) {
            return null;
        }
        ret.setUpdateTime(cursor.getLong(index));

        // isSubscribe
        index = cursor.getColumnIndex(COLUMN_IS_SUBSCRIBED);
        if (-1 == index) {
            return null;
        }
        // The stored 0 or 1 is passed on as an int, matching how toContetnValues writes the flag.
        ret.setSubScribed(cursor.getInt(index));

        return ret;
    }

    private ContentValues toContetnValues(String userId, NewsCategory newsCat) {
        ContentValues value = new ContentValues();
        // Returns an empty set of values for bad input. The public insert methods reject that
        // input before getting here, so in practice only update can pass it on.
        if (StrUtils.isEmpty(userId) || null == newsCat) return value;
        // _ID is left out so that SQLite's autoincrement assigns it on insert and an update never
        // changes it.
        value.put(COLUMN_USER_ID, userId);
        value.put(COLUMN_CATEGORY_ID, newsCat.getCategoryId());
        // The boolean is stored as 1 or 0, which is the value the subscribed query and
        // updateScubscribeStatus compare against.
        value.put(COLUMN_IS_SUBSCRIBED, (newsCat.isSubscribed() ? 1 : 0));
        value.put(COLUMN_ORDER_COUNT, newsCat.getOrderCount());
        value.put(COLUMN_TITLE, newsCat.getCategoryTitle());
        value.put(COLUMN_UPDATE_TIME, newsCat.getUpdateTime());
        return value;
    }
}
