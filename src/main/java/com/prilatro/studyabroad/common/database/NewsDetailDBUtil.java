/*
 * Caches news articles per user in a local SQLite table and reads them back as News objects. A
 * singleton, created lazily from the application context, holds a shared database helper. Every
 * write turns a News into ContentValues through toContetnValues, and every read maps cursor rows
 * back through gen. Rows are matched by the pair of user id and news id; the insertOrUpdate
 * methods query that pair first and then update or insert. Most failures are logged and reported
 * as -1 or as an empty, null or partial list, and each list write runs inside a single
 * transaction.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailDBUtil {

	private static final String LOG_TAG = "NewsDetailDBUtil";

	public static final String TABLE_NAME_NEWS_DETAIL = "news_detail";

	/* Table columns of news detail list. */
	public static final String COLUMN_ID = "_ID";

	public static final String COLUMN_USER_ID = "USER_ID";

	public static final String COLUMN_NEWS_ID = "NEWS_ID";

	public static final String COLUMN_CONTENT = "CONTENT";
	
	public static final String COLUMN_REVIEWED_NUMBER = "REVIEWED_NUMBER";

	public static final String COLUMN_TITLE = "TITLE";

	public static final String COLUMN_SOURCE = "SOURCE";

	public static final String COLUMN_CATEGORY_ID = "CATEGORY_ID";

	public static final String COLUMN_UPDATE_TIME = "UPDATE_TIME";

	/**
	 * The schema puts no uniqueness constraint on the user/news pair, so only the insertOrUpdate
	 * methods keep one row per pair; a plain insert adds another row each time it is called.
	 */
	public static final String CREATE_NEWS_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME_NEWS_DETAIL
			+ " ("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL ,"
			+ COLUMN_USER_ID + " VARCHAR(50), " 
			+ COLUMN_NEWS_ID + " TEXT, "
			+ COLUMN_TITLE + " TEXT, " 
			+ COLUMN_SOURCE + " TEXT, " 
			+ COLUMN_REVIEWED_NUMBER + " INTEGER, "
			+ COLUMN_CATEGORY_ID + " TEXT, " 
			+ COLUMN_UPDATE_TIME + " LONG, " 
			+ COLUMN_CONTENT + " TEXT);";

	/**
	 * Bind the user id first and the news id second; the count returned is the number of rows
	 * cached for that pair.
	 */
	public static final String IS_EXISTS = "SELECT COUNT(*) FROM "
			+ TABLE_NAME_NEWS_DETAIL + " WHERE " + COLUMN_USER_ID + " = ? AND "
			+ COLUMN_NEWS_ID + "=?";
	
	/**
	 * Selection clause for the user's rows in one category, with the user id bound before the
	 * category id.
	 */
	public static final String GET_NEWS_BY_CATEGORY_ID = COLUMN_USER_ID + "=? AND " + COLUMN_CATEGORY_ID + "=?";
	
	/**
	 * Selection clause shared by lookups, updates and insertOrUpdate; the user id is bound before
	 * the news id.
	 */
	public static final String GET_NEWS_BY_ID = COLUMN_USER_ID + "=? AND " + COLUMN_NEWS_ID + "=?";

	private static NewsDetailDBUtil mInstance;

	/**
	 * Static, but assigned only in the private constructor, which getInstance runs once.
	 */
	private static BaseDatabaseHelper mDatabaseHelper = null;

	private NewsDetailDBUtil(Context context) {
		mDatabaseHelper = BaseDatabaseHelper.getInstance(context);
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; the helper always comes
	 * from the application context, never an activity context.
	 */
	public static synchronized NewsDetailDBUtil getInstance() {
		if (mInstance == null) {
			Context appContext = StudyAbroadApp.getContext();
			mInstance = new NewsDetailDBUtil(appContext);
		}
		return mInstance;
	}

	/******************************************************************
	 * Manual operations.
	 * 
	 *****************************************************************/
	public long insert(String userId, News news) {
		// -1 is also what SQLiteDatabase.insert returns on failure, so an empty user id, a null
		// news, a failed insert and a caught exception all give the caller the same code.
		long result = -1;
		if (!StrUtils.isEmpty(userId) && news != null) {
			try {
				SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
				ContentValues contentValues = toContetnValues(userId, news);
				result = database.insert(TABLE_NAME_NEWS_DETAIL, null,
						contentValues);
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get college by college id.", e);
			}
		}
		return result;
	}

	public long insertOrUpdate(String userId, News news) {
		long result = -1;
		if (!StrUtils.isEmpty(userId) && news != null) {
			Cursor queryCursor = null;
			try {
				SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
				ContentValues contentValues = toContetnValues(userId, news);
				queryCursor =
						database.query(TABLE_NAME_NEWS_DETAIL, null, GET_NEWS_BY_ID,
									new String[] { userId, news.getNewsId() },
									null, null, null);
				// A first row means the pair is already cached. Note that the update branch
				// returns a count of changed rows, while the insert branch returns the new row id.
				if (queryCursor.moveToFirst()) {
					// The cursor is closed before the update; the finally block checks isClosed so
					// it does not close it a second time.
					queryCursor.close();
					result = update(database, contentValues, userId, news.getNewsId());
				} else {
					result = database.insert(TABLE_NAME_NEWS_DETAIL, null,
										contentValues);
				}
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get college by college id.", e);
			} finally {
				if (queryCursor != null && !queryCursor.isClosed()) {
					queryCursor.close();
				}
			}
		}
		return result;
	}

	public long insert(String userId, List<News> newsList) {
		// Counts only rows whose insert succeeded, so an empty list returns 0. For example, three
		// news items where one insert returns -1 give a result of 2.
		long result = 0;
		if (!StrUtils.isEmpty(userId) && newsList != null) {
			SQLiteDatabase database = null;
			try {
				database = mDatabaseHelper.getWritableDatabase();
				// The transaction makes the whole list commit together. An exception skips
				// setTransactionSuccessful, so endTransaction in the finally block rolls back
				// every row and the method returns -1.
				database.beginTransaction();
				for (News news : newsList) {
					// A null element yields empty values. SQLiteDatabase.insert then fails,
					// returns -1 without throwing, and that element is not counted.
					ContentValues contentValues = toContetnValues(userId, news);
					long ret = database.insert(TABLE_NAME_NEWS_DETAIL, null,
							contentValues);
					if (ret != -1) {
						result++;
					}
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get college by college id.", e);
				result = -1;
			} finally {
				if (database != null) {
					database.endTransaction();
				}
			}
		} else {
			result = -1;
		}
		return result;
	}

	public long insertOrUpdate(String userId, List<News> newsList) {
		long result = 0;
		if (!StrUtils.isEmpty(userId) && newsList != null) {
			SQLiteDatabase database = null;
			Cursor queryCursor = null;
			try {
				database = mDatabaseHelper.getWritableDatabase();
				database.beginTransaction();
				for (News news : newsList) {
					ContentValues contentValues = toContetnValues(userId, news);
					// The cursor is reassigned on each pass and closed in both branches before the
					// next query. The finally block closes only the cursor left open when an
					// exception interrupts the loop.
					queryCursor =
							database.query(TABLE_NAME_NEWS_DETAIL, null, GET_NEWS_BY_ID,
										new String[] { userId, news.getNewsId() },
										null, null, null);
					if (queryCursor.moveToFirst()) {
						queryCursor.close();
						long ret =
										update(database, contentValues, userId,
												news.getNewsId());
						// The value here is the number of rows the update changed, so a match is
						// counted even when the update changes nothing.
						if (ret != -1) {
							result++;
						}
					} else {
						queryCursor.close();
						long ret =
										database.insert(TABLE_NAME_NEWS_DETAIL, null,
												contentValues);
						if (ret != -1) {
							result++;
						}
					}
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Insert or update news list.", e);
				result = -1;
			} finally {
				if (database != null) {
					database.endTransaction();
				}
				if (queryCursor != null && !queryCursor.isClosed()) {
					queryCursor.close();
				}
			}
		} else {
			result = -1;
		}
		return result;
	}

	public long update(String userId, News news) {
		// The user id is not checked here. If it is empty, toContetnValues returns empty values,
		// SQLiteDatabase.update throws on them, and the exception is logged and the method returns
		// -1.
		long result = -1;
		try {
			if (news != null) {
				SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
				ContentValues contentValues = toContetnValues(userId, news);
				result = update(database, contentValues, userId, news.getNewsId());
			}
		} catch (Exception e) {
			MLog.e(LOG_TAG, "update", e);
		}
		return result;
	}
	

	/**
	 * A null where clause removes every row for every user; the result is the number of rows
	 * deleted.
	 */
	public long deleteAll() {
		long result = -1;
		try {
			SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
			result =
					database.delete(TABLE_NAME_NEWS_DETAIL, null, null);
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "deleteAll", e);
		}
		return result;
	}

	/**
	 * Removes all cached news for one user; the result is the deleted row count. Only an
	 * SQLiteException is caught, so other exceptions reach the caller.
	 */
	public long delete(String userId) {
		long result = -1;
		try {
			SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
			result =
					database.delete(TABLE_NAME_NEWS_DETAIL, COLUMN_USER_ID + "=?",
							new String[] { userId });
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "deleteAll", e);
		}
		return result;
	}

	public long delete(String userId, String newsId) {
		long result = -1;
		try {
			SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
			result =
						database.delete(TABLE_NAME_NEWS_DETAIL, COLUMN_USER_ID
								+ "=? AND " + COLUMN_NEWS_ID + "=?",
								new String[] { userId, newsId });
		} catch (SQLiteException e) {
			MLog.e(LOG_TAG, "deleteAll", e);
		}
		return result;
	}

	/**
	 * The result is the number of rows changed, which can be more than one if plain insert has
	 * stored the same pair twice.
	 */
	private long update(SQLiteDatabase database, ContentValues contentValues,
			String userId, String newsId) {
		return database.update(TABLE_NAME_NEWS_DETAIL, contentValues,
				GET_NEWS_BY_ID, new String[] { userId, newsId });
	}

	/****************************************************************
	 * Query operations.
	 * 
	 ****************************************************************/


	/**
	 * Get one page of the user's news in a category, newest first.
	 * 
	 * @param userId
	 *            User id.
	 * @param category
	 *            Category id.
	 * @param page
	 *            Page number, starting at 1.
	 * @param pageSize
	 *            Page size.
	 * 
	 * @return The news list, or null if user id or category is empty.
	 */

	public List<News> getNewsOfCategoryByUser(String userId,
			String category, int page, int pageSize) {
		// The method returns null for an empty user id or category, an empty list when no rows
		// match, and the rows read so far if an exception stops the loop.
		List<News> newsList = null;
		if (!StrUtils.isEmpty(userId) && !StrUtils.isEmpty(category)) {
			newsList = new ArrayList<News>();
			Cursor cursor = null;
			try {
				SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
				// The limit string is "offset , count". For example, page 3 with pageSize 10 gives
				// "20 , 10", which skips the 20 newest rows and returns the next 10; page 1 always
				// starts at offset 0.
				cursor =
						database.query(TABLE_NAME_NEWS_DETAIL, null, GET_NEWS_BY_CATEGORY_ID,
								new String[] { userId, category }, null, null,
								COLUMN_UPDATE_TIME + " DESC ",
								String.valueOf((page - 1) * pageSize) + " , "
										+ String.valueOf(pageSize));
				// The query selects all columns, so gen finds every column it needs. A row is
				// skipped only if gen returns null.
				while (cursor.moveToNext()) {
					News newsCategory = gen(cursor);
					if (newsCategory != null) {
						newsList.add(newsCategory);
					}
				}
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get step with db", e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return newsList;
	}
	
	/**
	 * Same filter and order as the paged variant but with no limit, so the whole category is
	 * loaded into memory.
	 */
	public List<News> getAllNewsOfCategoryByUser(String userId,
			String category) {
		List<News> newsList = null;
		if (!StrUtils.isEmpty(userId) && !StrUtils.isEmpty(category)) {
			newsList = new ArrayList<News>();
			Cursor cursor = null;
			try {
				SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
				cursor =
						database.query(TABLE_NAME_NEWS_DETAIL, null, GET_NEWS_BY_CATEGORY_ID,
								new String[] { userId, category }, null, null,
								COLUMN_UPDATE_TIME + " DESC");
				while (cursor.moveToNext()) {
					News news = gen(cursor);
					if (news != null) {
						newsList.add(news);
					}
				}
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get step with db", e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return newsList;
	}

	/**
	 * Pages across every category of the user with the same offset arithmetic as
	 * getNewsOfCategoryByUser.
	 */
	public List<News> getNewsByUser(String userId,
			int page, int pageSize) {
		List<News> newsList = null;
		if (!StrUtils.isEmpty(userId)) {
			newsList = new ArrayList<News>();
			Cursor cursor = null;
			try {
				SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
				cursor =
						database.query(TABLE_NAME_NEWS_DETAIL, null, COLUMN_USER_ID + "=?",
								new String[] { userId }, null, null,
								COLUMN_UPDATE_TIME + " DESC",
							String.valueOf((page - 1) * pageSize) + " , "
									+ String.valueOf(pageSize));
				while (cursor.moveToNext()) {
						News news = gen(cursor);
					if (news != null) {
							newsList.add(news);
					}
				}
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get step with db", e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return newsList;
	}
	
	public List<News> searchNews(String userId,
			String term, int page, int pageSize) {
		List<News> newsList = null;
		if (!StrUtils.isEmpty(userId)) {
			newsList = new ArrayList<News>();
			Cursor cursor = null;
			try {
				SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
				// The term is wrapped in percent signs for a substring match on the title. A null
				// term becomes the text "null" through string concatenation, and any % or _ inside
				// the term acts as a wildcard.
				cursor =
						database.query(TABLE_NAME_NEWS_DETAIL, null, COLUMN_USER_ID + "=? AND " + COLUMN_TITLE + " LIKE ? " ,
								new String[] { userId, "%" + term + "%" }, null, null,
								COLUMN_UPDATE_TIME + " DESC",
							String.valueOf((page - 1) * pageSize) + " , "
									+ String.valueOf(pageSize));
				while (cursor.moveToNext()) {
						News news = gen(cursor);
					if (news != null) {
							newsList.add(news);
					}
				}
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get step with db", e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return newsList;
	}
	
	/**
	 * The method returns the first row for the pair, or null for an empty user id, no match or an
	 * exception; the news id itself is not checked before the query.
	 */
	public News getNewsByNewsId(String userId, String newsId) {
		News newsList = null;
		if (!StrUtils.isEmpty(userId)) {
			Cursor cursor = null;
			try {
				SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
				cursor =
						database.query(TABLE_NAME_NEWS_DETAIL, null, GET_NEWS_BY_ID,
								new String[] { userId, newsId }, null, null,
								null);
				if (cursor.moveToFirst()) {
						newsList = gen(cursor);
				}
			} catch (Exception e) {
				MLog.e(LOG_TAG, "Get step with db", e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return newsList;
	}

	/**
	 * The method looks up each column by name in a fixed order and returns null as soon as one is
	 * missing. The user id and _ID columns are never copied into the News.
	 */
	private News gen(Cursor c) {
		News news = new News();
		int columnIndex = c.getColumnIndex(COLUMN_NEWS_ID);
		if (columnIndex == -1) {
			news = null;
		} else {
			news.setNewsId(c.getString(columnIndex));
			columnIndex = c.getColumnIndex(COLUMN_TITLE);
			if (columnIndex == -1) {
				news = null;
			} else {
				news.setNewsTitle(c.getString(columnIndex));
				columnIndex = c.getColumnIndex(COLUMN_REVIEWED_NUMBER);
				if (columnIndex == -1) {
					news = null;
				} else {
					news.setReviewedNum(c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_UPDATE_TIME);
					if (columnIndex == -1) {
						news = null;
					} else {
						news.setUpdateTime(c.getLong(columnIndex));
						columnIndex = c.getColumnIndex(COLUMN_CONTENT);
						if (columnIndex == -1) {
							news = null;
						} else {
							news.setContent(c.getString(columnIndex));
							columnIndex = c.getColumnIndex(COLUMN_SOURCE);
							if (columnIndex == -1) {
								news = null;
							} else {
								news.setSource(c.getString(columnIndex));
								columnIndex = c.getColumnIndex(COLUMN_CATEGORY_ID);
								if (columnIndex == -1) {
									news = null;
								} else {
									news.setCategoryId(c.getString(columnIndex));
								}
							}
						}
					}
				}
			}
		}
		return news;
	}

	/**
	 * The method returns empty values when the user id is empty or news is null. Callers other
	 * than update(String, News) check both before they reach this point.
	 */
	private ContentValues toContetnValues(String userId, News news) {
		ContentValues cv = new ContentValues();
		if (!StrUtils.isEmpty(userId) && news != null) {
			cv.put(COLUMN_USER_ID, userId);
			cv.put(COLUMN_NEWS_ID, news.getNewsId());
			cv.put(COLUMN_CONTENT, news.getContent());
			cv.put(COLUMN_REVIEWED_NUMBER, news.getReviewedNum());
			cv.put(COLUMN_TITLE, news.getNewsTitle());
			cv.put(COLUMN_UPDATE_TIME, news.getUpdateTime());
			cv.put(COLUMN_SOURCE, news.getSource());
			cv.put(COLUMN_CATEGORY_ID, news.getCategoryId());
		}
		return cv;
	}

}
