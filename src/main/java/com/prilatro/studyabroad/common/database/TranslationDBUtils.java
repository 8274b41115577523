/*
 * Stores and looks up translation records in an SQLite table, each holding a numeric type, a
 * unique identifier, a Chinese name and an English name. Public methods get a readable or writable
 * database from the shared BaseDatabaseHelper and pass it to package-private overloads that take a
 * SQLiteDatabase, so a caller already holding a database can reuse them. Rows are turned into
 * Translation objects by gen, and objects into column values by build. Most public methods catch
 * and log failures and return null, -1, "" or false instead of throwing. updateWithCheck inserts
 * or updates by first counting rows that match type and identifier.
 */
package com.prilatro.studyabroad.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.prilatro.studyabroad.common.entity.Translation;
import com.prilatro.studyabroad.common.utils.MLog;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton; the private constructor is called only from getInstance, and only
 * while no instance exists yet.
 */
public class TranslationDBUtils {
    private static TranslationDBUtils mInstance = null;

    /**
     * Synchronized so that two threads calling this at the same moment cannot both see null and
     * build two instances.
     */
    public static synchronized TranslationDBUtils getInstance() {
        if (mInstance == null)
            mInstance = new TranslationDBUtils();

        return mInstance;
    }

    private static final String LOG_TAG = TranslationDBUtils.class.getSimpleName();

    /**
     * Static, but set by the constructor, so it stays null until getInstance has run once.
     */
    private static BaseDatabaseHelper mDatabaseHelper = null;

    private TranslationDBUtils() {
        mDatabaseHelper = BaseDatabaseHelper.getInstance();
    }

    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_TRANSLATION_TYPE = "type";
    public static final String COLUMN_TRANSLATION_ENNAME = "ENName";
    public static final String COLUMN_TRANSLATION_CHNAME = "CHName";
    public static final String COLUMN_TRANSLATION_UNIQUEIDENTIFIER = "uniqueidentifier";
    public static final String TABLE_NAME_TRANSLATION = "TRANSLATION";
    /**
     * The only key is _ID; nothing in the schema stops two rows from sharing the same type and
     * uniqueidentifier, so avoiding duplicates is left to callers such as updateWithCheck.
     */
    public static final String CREATE_TRANSLATION_TABLE = "CREATE TABLE "
            + "IF NOT EXISTS " + TABLE_NAME_TRANSLATION + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY UNIQUE NOT NULL, "
            + COLUMN_TRANSLATION_TYPE + " INTEGER, "
            + COLUMN_TRANSLATION_CHNAME + " TEXT, "
            + COLUMN_TRANSLATION_ENNAME + " TEXT, "
            + COLUMN_TRANSLATION_UNIQUEIDENTIFIER + " INTEGER);";
    /**
     * Counts rows matching both type and identifier; isExist treats any count above zero as
     * present.
     */
    public static final String IS_EXISTS = "SELECT COUNT(*) FROM " + TABLE_NAME_TRANSLATION
            + " WHERE " + COLUMN_TRANSLATION_TYPE + " = ?"
            + " AND " + COLUMN_TRANSLATION_UNIQUEIDENTIFIER + "=?";

    /**
     * Returns an empty list when no row has this type, and null when opening the database or
     * querying fails.
     */
    public List<Translation> getTrans(int type) {
        List<Translation> trans = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            trans = getTrans(db, type);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get trans by key.", e);
        }
        return trans;
    }

    /**
     * Same lookup as getTrans, but keeps only each row's Chinese name, in cursor order; a row
     * whose CHName column is NULL adds a null entry.
     */
    public List<String> getTranCHNameList(int type) {
        List<String> trans = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            trans = getTranCHNameList(db, type);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get trans by key.", e);
        }
        return trans;
    }

    /**
     * Returns -1 for an empty name, for no matching row, or on error. If several rows share the
     * type and Chinese name, the first row the cursor returns supplies the identifier.
     */
    public int getUniqueIdentifier(int type, String cnName) {
        if (StrUtils.isEmpty(cnName)) {
            return -1;
        }
        int identifier = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_TRANSLATION, null, COLUMN_TRANSLATION_TYPE + " = ?"
                            + " AND " + COLUMN_TRANSLATION_CHNAME + "=?", new String[]{String.valueOf(type), cnName},
                    null, null, null);
            if (cursor.moveToFirst()) {
                Translation tran = gen(cursor);
                identifier = tran.getUniqueIdentifier();
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get trans by key.", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return identifier;
    }

    /**
     * Mirrors getUniqueIdentifier but matches on the English name and returns the whole record, or
     * null.
     */
    public Translation getTranslationByTypeAndENName(int type, String enName) {
        if (StrUtils.isEmpty(enName)) {
            return null;
        }
        Translation tran = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_TRANSLATION, null, COLUMN_TRANSLATION_TYPE + " = ?"
                            + " AND " + COLUMN_TRANSLATION_ENNAME + "=?", new String[]{String.valueOf(type), enName},
                    null, null, null);
            if (cursor.moveToFirst()) {
                tran = gen(cursor);
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get trans by type and en name.", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tran;
    }

    /**
     * Returns "" both when no row matches and on error, so callers cannot tell the two apart. The
     * return inside try still runs the finally block, so the cursor is closed.
     */
    public String getCNName(int type, int uniqueIdentifier) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME_TRANSLATION, null, COLUMN_TRANSLATION_TYPE + " = ?" + " AND "
                            + COLUMN_TRANSLATION_UNIQUEIDENTIFIER + "=?",
                    new String[]{String.valueOf(type), String.valueOf(uniqueIdentifier)},
                    null, null, null);
            if (cursor.moveToFirst()) {
                Translation tran = gen(cursor);
                return tran.getCHName();
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get cn name by type.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Returns null both for a missing row and on a failure to open the database.
     */
    public Translation getTran(int type, int uniqueIdentifier) {
        Translation tran = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            tran = getTran(db, type, uniqueIdentifier);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "Get value by key.", e);
        }
        return tran;
    }

    public boolean isExist(int type, int uniqueIdentifier) {
        boolean isExist = false;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            isExist = isExist(db, type, uniqueIdentifier);
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        }
        return isExist;
    }

    /**
     * Package-private so that updateWithCheck can run the check on the writable database it
     * already holds. For example, a COUNT(*) of 2 gives true, and 0 gives false.
     */
    boolean isExist(SQLiteDatabase db, int type, int uniqueIdentifier) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(IS_EXISTS,
                    new String[]{String.valueOf(type), String.valueOf(uniqueIdentifier)});
            if (cursor.moveToFirst()) {
                isExist = cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            MLog.e(LOG_TAG, "isExist", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isExist;
    }

    /**
     * Check and write run on the same database, but not inside a transaction. Only -1, the insert
     * failure value, counts as failure, so an update that changes 0 rows still returns true here.
     * A null tran throws NullPointerException at getType, which the SQLiteException catch does not
     * handle.
     */
    public boolean updateWithCheck(Translation tran) {
        boolean isSuccess = false;
        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            long ret;
            if (!isExist(db, tran.getType(), tran.getUniqueIdentifier())) {
                ret = insert(db, tran);
            } else {
                ret = update(db, tran);
            }
            if (ret != -1)
                isSuccess = true;
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "updateWithCheck", e);
        }
        return isSuccess;
    }

    /**
     * The finally block closes the cursor after either return. moveToNext starts from before the
     * first row, so every matching row is read.
     */
    List<Translation> getTrans(SQLiteDatabase db, int type) {
        Cursor cursor = null;
        List<Translation> list = new ArrayList<Translation>();
        try {
            cursor = db.query(TABLE_NAME_TRANSLATION, null, COLUMN_TRANSLATION_TYPE + " = ?",
                    new String[]{String.valueOf(type)}, null, null, null);
            while (cursor.moveToNext()) {
                Translation tran = gen(cursor);
                list.add(tran);
            }
            return list;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Get trans from db.", e);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    List<String> getTranCHNameList(SQLiteDatabase db, int type) {
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        try {
            cursor = db.query(TABLE_NAME_TRANSLATION, null, COLUMN_TRANSLATION_TYPE + " = ?",
                    new String[]{String.valueOf(type)}, null, null, null);
            while (cursor.moveToNext()) {
                Translation tran = gen(cursor);
                list.add(tran.getCHName());
            }
            return list;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Get trans from db.", e);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads only the first matching row; the return inside the loop means the loop body runs at
     * most once.
     */
    Translation getTran(SQLiteDatabase db, int type, int uniqueIdentifier) {
        Translation tran = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME_TRANSLATION, null, COLUMN_TRANSLATION_TYPE + " = ?" + " AND "
                            + COLUMN_TRANSLATION_UNIQUEIDENTIFIER + "=?",
                    new String[]{String.valueOf(type), String.valueOf(uniqueIdentifier)},
                    null, null, null);
            while (cursor.moveToFirst()) {
                tran = gen(cursor);
                return tran;
            }
            return tran;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Get tran from db.", e);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * db.insert returns the new row id, or -1 on error. Because build leaves out _ID, SQLite
     * assigns it as the INTEGER PRIMARY KEY.
     */
    public boolean insert(Translation tran) {
        boolean isSuccess = false;
        if (tran == null) {
            return isSuccess;
        }

        try {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            long ret = insert(db, tran);
            if (ret != -1) {
                isSuccess = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            MLog.e(LOG_TAG, "insert", e);
        }
        return isSuccess;
    }

    /**
     * Runs the write inside a transaction, and only a positive count of changed rows counts as
     * success, unlike updateWithCheck.
     */
    public boolean update(Translation tran) {
        boolean isSuccess = false;
        if (tran == null) {
            return isSuccess;
        }

        SQLiteDatabase db = null;
        try {
            db = mDatabaseHelper.getWritableDatabase();
            // The transaction must begin before the write, and setTransactionSuccessful must run
            // before endTransaction in finally, or the change is rolled back. If update throws, it
            // is never marked successful, so endTransaction rolls back.
            db.beginTransaction();
            long ret = update(db, tran);
            db.setTransactionSuccessful();
            if (ret > 0) {
                isSuccess = true;
            }
        } catch (SQLiteException e) {
            MLog.e(LOG_TAG, "update", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * Package-private and with no catch, so SQLiteDatabase errors reach the caller. The public
     * insert catches only SQLiteException.
     */
    long insert(SQLiteDatabase db, Translation tran) {
        if (tran == null)
            return -1;

        ContentValues values = build(tran);
        long ret = db.insert(TABLE_NAME_TRANSLATION, null, values);
        return ret;
    }

    /**
     * Rewrites every row sharing this type and identifier, not a single row by _ID, and returns
     * how many rows changed. For example, it returns 2 if two rows share the pair and 0 if none
     * do.
     */
    long update(SQLiteDatabase db, Translation tran) {
        if (tran == null)
            return -1;

        ContentValues values = build(tran);
        long ret = db.update(TABLE_NAME_TRANSLATION, values, COLUMN_TRANSLATION_TYPE + " = ?"
                        + " AND " + COLUMN_TRANSLATION_UNIQUEIDENTIFIER + " = ?",
                new String[]{String.valueOf(tran.getType()), String.valueOf(tran.getUniqueIdentifier())});
        return ret;
    }

    /**
     * Leaves out _ID, so an insert gets a fresh id and an update keeps each row's existing id.
     */
    private ContentValues build(Translation tran) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TRANSLATION_TYPE, tran.getType());
        values.put(COLUMN_TRANSLATION_CHNAME, tran.getCHName());
        values.put(COLUMN_TRANSLATION_ENNAME, tran.getENName());
        values.put(COLUMN_TRANSLATION_UNIQUEIDENTIFIER, tran.getUniqueIdentifier());
        return values;
    }

    /**
     * Looks columns up by name, so column order in the cursor does not matter. The callers'
     * queries pass a null projection, which selects every column. It returns null as soon as any
     * expected column is missing from the cursor, and callers that call a getter on the result
     * then throw, which their catch blocks log.
     */
    private Translation gen(Cursor cursor) {
        Translation tran = new Translation();
        int index = cursor.getColumnIndex(COLUMN_ID);
        if (index == -1)
            return null;
        tran.setId(cursor.getInt(index));

        index = cursor.getColumnIndex(COLUMN_TRANSLATION_TYPE);
        if (index == -1)
            return null;
        tran.setType(cursor.getInt(index));

        index = cursor.getColumnIndex(COLUMN_TRANSLATION_ENNAME);
        if (index == -1)
            return null;
        tran.setENName(cursor.getString(index));

        index = cursor.getColumnIndex(COLUMN_TRANSLATION_CHNAME);
        if (index == -1)
            return null;
        tran.setCHName(cursor.getString(index));

        index = cursor.getColumnIndex(COLUMN_TRANSLATION_UNIQUEIDENTIFIER);
        if (index == -1)
            return null;
        tran.setUniqueIdentifier(cursor.getInt(index));
        return tran;
    }
}
