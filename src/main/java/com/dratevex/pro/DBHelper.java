/*
 * Process-wide access layer for the SQLite history of translated terms in the term table.
 * prepareContext builds a single instance on its first call, calling EslUtility.checkCopyDB and
 * then creating the static OpenHelper through which every query method opens the database; later
 * calls return the same instance and ignore their context. The instance methods look up, insert,
 * star and delete term rows and return Cursors the caller owns and must close. getZhang stands
 * apart: it reads a numbered text asset and turns its lines into HTML.
 */
package com.dratevex.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

public class DBHelper {
    public static final String TAG = "DBHelper";
    public static final String DB = "history.sqlite";
    public static final String TABLE_TERM = "term";
    public static final String TERM_ID = "_id";
    public static final String TERM_SOURCE = "source";
    public static final String TERM_TARGET = "target";
    public static final String TERM_LANG_PAIR = "langpair";
    public static final String TERM_UPDATED = "updated";
    public static final String TERM_CREATED = "created";
    public static final String TERM_STATUS = "status";
    public static final String TERM_OLD = "is_old";
    public static final String TERM_PAIR = "pair";
    public static final String TERM_PRE = "pre";
    public static final String TERM_NEXT = "next";
    public static final String TERM_SL_EL="sl_el";
    /**
     * Passed to SQLiteOpenHelper: a stored version below 225 triggers onUpgrade, and a higher one
     * triggers onDowngrade, which does nothing here.
     */
    public static final int VERSION = 225;
    /**
     * Single shared instance, null until the first prepareContext call.
     */
    public static DBHelper dbHelper = null;
    /**
     * Holds the context of the first prepareContext call for the life of the process.
     */
    public static Context mContext = null;

    /**
     * Only the first call does any work; a later call with a different context still gets the
     * instance built from the first.
     */
    public static DBHelper prepareContext(Context context) {
        if (dbHelper == null) {
            EslUtility.checkCopyDB(context);

            dbHelper = new DBHelper();

            mContext = context;
            openHelper=new OpenHelper(context);
        }
        return DBHelper.dbHelper;
    }
    public static void endContext() {
    }
    /**
     * Null until prepareContext runs, so every instance method requires prepareContext to have
     * been called first.
     */
    public static OpenHelper openHelper = null;

    public void close() {


    }

    /**
     * Type 1 keeps only starred rows (status=1); type 2 and any other value select all rows.
     * orderBy is pasted into the SQL as the id direction, so it must be ASC, DESC or empty; DESC
     * lists the highest ids first.
     */
    public Cursor queryForTerm(int type, String orderBy) {
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        String where = "";
        // 2:last
        if (type == 2) {
            where = " ";
        }
        // stars
        if (type == 1) {
            where = " where status=1 ";
        }

        Cursor cursor = sqLiteDatabase.rawQuery("select * from `" + TABLE_TERM + "`   " + where + "  order by  " + TERM_ID + " " + orderBy + "," + TERM_UPDATED + " DESC ", null);
        // On an empty result moveToFirst fails but the cursor is still returned, so callers should
        // check getCount before reading.
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Same filter as queryForTerm, but sorted by status in the given direction and then by updated
     * time, newest first; DESC puts status 2 rows before 1 before 0.
     */
    public Cursor queryForTermStarSort(int type, String orderBy) {
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        String where = "";
        // 2:last
        if (type == 2) {
            where = " ";
        }
        // stars
        if (type == 1) {
            where = " where status=1 ";
        }

        Cursor cursor = sqLiteDatabase.rawQuery("select * from `" + TABLE_TERM + "`   " + where + "  order by  " + TERM_STATUS + " " + orderBy + "," + TERM_UPDATED + " DESC ", null);
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns {code, status}: code is the existing row's id when source and pair already exist, else
     * the new row id, or -1 if the insert fails; status is the existing row's status, or 0 for a new
     * row.
     */
    public long[] insert(HashMap<String, String> cvs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();

        // A null source throws here. Only the lookup uses the trimmed text; a new row stores the
        // source exactly as given in cvs.
        String source = cvs.get(TERM_SOURCE).trim();
        String pair = cvs.get(TERM_PAIR);
        // code: 已存在记录的 id，否则为新插入记录的 id
        long code = 0L;

        // The lookup key is source plus pair; if several rows match, the first one returned is
        // used.
        Cursor cursor = db.query(TABLE_TERM, new String[]{TERM_ID, TERM_STATUS}, "source=? AND pair=?", new String[]{source, pair}, null, null, null);
        boolean hasQueryRecord = false;
        long id = 0;
        int status = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hasQueryRecord = cursor.getCount() > 0;
                status = cursor.getInt(cursor.getColumnIndex(TERM_STATUS));
            }
        }
        if (hasQueryRecord) {
            id = cursor.getLong(cursor.getColumnIndexOrThrow(TERM_ID));
            cursor.close();

            // A repeated term only has its updated time refreshed to the current seconds; its
            // target and other columns keep their old values.
            String sql = "update " + TABLE_TERM + " set " + TERM_UPDATED + "=" + new Date().getTime() / 1000 + " where " + TERM_ID + "=" + id;
            db.execSQL(sql);
            // 说明已经存在，不需要再插入
            code = id;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(TERM_SOURCE, cvs.get(TERM_SOURCE));
            contentValues.put(TERM_TARGET, cvs.get(TERM_TARGET));
            // New rows start at status 2, which the status=1 filters exclude and EfficientAdapter
            // shows with the inactive star.
            contentValues.put(TERM_STATUS, 2);
            contentValues.put(TERM_PAIR, cvs.get(TERM_PAIR));
            // The timestamp is stored in seconds, the same unit the update branch writes.
            contentValues.put(TERM_UPDATED, String.valueOf(new Date().getTime() / 1000));
            contentValues.put(TERM_NEXT, cvs.get(TERM_NEXT));
            contentValues.put(TERM_PRE, cvs.get(TERM_PRE));
            contentValues.put(TERM_LANG_PAIR, cvs.get(TERM_LANG_PAIR));
            contentValues.put(TERM_SL_EL, cvs.get(TERM_SL_EL));
            // New rows get is_old 0, while rows that existed before an upgrade receive the column
            // default of 1.
            contentValues.put(TERM_OLD, "0");
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
            code =  db.insert(TABLE_TERM, null, contentValues);



        }
        return new long[]{code,status};
    }

    public void deleteTerm(long contextID) {
        SQLiteDatabase db = openHelper.getWritableDatabase();

        // An id with no matching row deletes nothing.
        db.delete(TABLE_TERM, "_id=?", new String[]{contextID + ""});
    }

    /**
     * Reads asset <order>.txt as UTF-8 and adds <br/> after each line, so a blank or
     * whitespace-only line becomes a bare break: lines a, empty, b give a<br/><br/>b<br/>. Any
     * IOException, including a missing asset, yields an empty string.
     */
    public String getZhang(int order, Context ctx) {
        try {
            Log.v(TAG, "order:" + order);
            InputStream in = ctx.getAssets().open(order + ".txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            StringBuffer sb = new StringBuffer();

            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.trim().length() == 0) {
                    sb.append("<br/>");
                } else {
                    sb.append(line + "<br/>");
                }
            }

            in.close();
            br.close();

            Log.v(TAG, "getZhang:" + sb.toString());
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";

    }

    public Cursor queryForTerm(long contextId) {
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();

        // Returns at most one row, already moved to it; an unknown id gives an empty cursor.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from `" + TABLE_TERM + "` WHERE " + TERM_ID + "=" + contextId, null);
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * An id of -1 sets the status of every row. Returns 1 when the statement runs and 0 when it
     * throws SQLException.
     */
    public int updateStatus(long id, int status) {
        int tag = 1;
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            String where = "";
            if (id != -1) {
                where = " where " + TERM_ID + "=" + id;
            }
            db.execSQL("update " + TABLE_TERM + " set " + TERM_STATUS + "=" + status + " " + where);

            return tag;
        } catch (SQLException e) {
            e.printStackTrace();
            tag = 0;
        }
        return tag;
    }
    public String getRecentQuery(){
        return null;
    }

    public void deleteAllTerm(int statusQuery) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Status 1 removes only starred rows; any other value empties the whole table.
        if (statusQuery == 1) {

            db.delete(TABLE_TERM, TERM_STATUS + "=" + statusQuery, null);
        } else {
            db.delete(TABLE_TERM, null, null);
        }
    }

    public Cursor getItemObject(long id) {

        SQLiteDatabase db = openHelper.getWritableDatabase();
        String condition = "";
        // An id of -1 selects every row.
        if (id != -1) {
            condition = " where " + TERM_ID + "=" + id;
        }
        // Unlike the queryForTerm methods, this cursor is not moved, so callers must position it
        // before reading.
        Cursor c = db.rawQuery("select * from " + TABLE_TERM + " " + condition, null);
        return c;
    }


    /**
     * Opens the DB file at VERSION. onCreate creates no tables, so the queries only work when the
     * file already contains the term table.
     */
    private static final class OpenHelper extends SQLiteOpenHelper {
        Context ctx = null;

        public OpenHelper(Context context) {
            super(context, DB, null, VERSION);
            ctx = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }


        private void initDB(SQLiteDatabase db) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldver, int newver) {
            Log.v(TAG, "onUpgrade " + oldver + " to " + newver);
            try {
                if (newver == 3) {

                    if (oldver == 2) {
                        db.execSQL("ALTER TABLE term ADD COLUMN pre INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE term ADD COLUMN next INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE term ADD COLUMN langpair VARCHAR DEFAULT ''");
                        db.execSQL("ALTER TABLE term ADD COLUMN sl_el VARCHAR DEFAULT ''");
                        db.execSQL("ALTER TABLE term ADD COLUMN is_old INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE term ADD COLUMN status INTEGER DEFAULT 2");
                    }


                } else if (newver == VERSION) {
                    // Any stored version that reaches this point is below 225 and therefore below
                    // 255, so all six ALTER statements are attempted.
                    if (oldver < 255) {
                        // Rows that existed before the upgrade take these defaults: pre and next
                        // 0, empty langpair and sl_el, is_old 1 and status 2.
                        String[] str = new String[]{
                                "ALTER TABLE term ADD COLUMN pre INTEGER DEFAULT 0",
                                "ALTER TABLE term ADD COLUMN next INTEGER DEFAULT 0",
                                "ALTER TABLE term ADD COLUMN langpair VARCHAR DEFAULT ''",
                                "ALTER TABLE term ADD COLUMN sl_el VARCHAR DEFAULT ''",
                                "ALTER TABLE term ADD COLUMN is_old INTEGER DEFAULT 1",
                                "ALTER TABLE term ADD COLUMN status INTEGER DEFAULT 2"
                        };
                        // 列可能已存在，逐条执行并忽略失败
                        for (String s : str) {
                            try {
                                // SQLite rejects ADD COLUMN for a name that already exists, so
                                // each statement has its own try and one existing column does not
                                // stop the rest.
                                db.execSQL(s);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Errors thrown outside the per-column tries are only printed, so the upgrade
                // still counts as complete.
                e.printStackTrace();
            }

        }

    }
}
