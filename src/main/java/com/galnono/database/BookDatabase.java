/*
 * Opens a SQLite database shipped with the app through SQLiteAssetHelper and provides two
 * operations on main_table_two: reading every chapter row and writing back one chapter's reading
 * progress. Callers share one instance from getInstance. Reads return a cursor that the caller
 * must close, while the write closes the database it opened.
 */
package com.galnono.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.galnono.model.Chapter;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class BookDatabase extends SQLiteAssetHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "data";

    /**
     * The order of these columns in getChapter's select fixes the cursor positions that
     * MainActivity reads by index.
     */
    private static final String COL_1 = "_index";
    private static final String COL_2 = "_category";
    private static final String COL_3 = "_text";
    private static final String COL_4 = "_favourites";
    private static final String COL_5 = "_avancement";
    /**
     * Process-wide single instance, created from the application context of the first context
     * passed in.
     */
    public static BookDatabase instance;

    String sqlTables = "main_table_two";

    public BookDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static BookDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BookDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns all rows with no filter or ordering, already moved to the first row; the caller owns
     * and closes the cursor.
     */
    public Cursor getChapter() {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {COL_1, COL_2, COL_3, COL_4, COL_5};

        qb.setTables(sqlTables);
        Cursor c = qb.query(db, sqlSelect, null, null, null, null, null);
        c.moveToFirst();
        return c;
    }

    public void saveChapterAvancement(Chapter chapter) {
        SQLiteDatabase myDB = getWritableDatabase();
        // The update is committed only if it changed at least one row; otherwise endTransaction in
        // the finally block rolls it back, and it also does so if update throws.
        myDB.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(COL_5, chapter.getAvancement());
            // Rows are matched on _index; for a chapter with index 3 and progress 57 this sets
            // _avancement to 57 where _index = 3.
            if (myDB.update(sqlTables, values, COL_1 + " = " + chapter.getIndex(), null) > 0) {
                myDB.setTransactionSuccessful();
            }
        } finally {
            myDB.endTransaction();
        }
        // The next getReadableDatabase or getWritableDatabase call opens the database again.
        myDB.close();
    }

}
