/*
 * Stores saved birthdays in one SQLite table and wraps its insert, query, update and delete calls.
 * A caller creates an instance, calls open, which must come before any other method, uses it, and
 * then calls close. The queries return all eight columns in the fixed order of COLUMNS, which is
 * what callers' positional reads rely on. Rows are matched by their _id.
 */
package com.galsania.birthdaycakephotoframe.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved birthdays. Callers read the columns by position: 0 id, 1 name, 2 day, 3 month,
 * 4 year, 5 category, 6 mobile, 7 photo.
 */
public class BirthdayDatabase {
    private static final String DATABASE_NAME = "birthdays.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "birthdays";
    /**
     * Column order is the contract: reordering it changes every positional read such as getInt(2)
     * for the day.
     */
    private static final String[] COLUMNS = {"_id", "name", "day", "month", "year", "category", "mobile", "photo"};

    private final Helper helper;
    /**
     * Null until open is called.
     */
    private SQLiteDatabase db;

    public BirthdayDatabase(Context context) {
        helper = new Helper(context);
    }

    /**
     * Returns this so that construction and opening can be chained.
     */
    public BirthdayDatabase open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    /** Returns the new row's id, or -1 when nothing was stored. */
    public long insertEntry(String name, int day, int month, int year, String category, String mobile, byte[] photo) {
        // name is NOT NULL in the table, so a null name gives -1 instead of a row.
        return db.insert(TABLE, null, values(name, day, month, year, category, mobile, photo));
    }

    public Cursor getAllEntries() {
        // Ordered by _id, which is the order in which the rows were added.
        return db.query(TABLE, COLUMNS, null, null, null, null, "_id");
    }

    public Cursor getRecord(int id) {
        // The cursor has one row or none, because _id is the primary key.
        return db.query(TABLE, COLUMNS, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    /** Returns the number of rows changed. */
    public long updateRecord(int id, String name, int day, int month, int year, String category, String mobile, byte[] photo) {
        // All fields are replaced. A null photo stores NULL and removes the picture.
        return db.update(TABLE, values(name, day, month, year, category, mobile, photo), "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Changes only the photo column and returns the number of rows changed.
     */
    public long updatePhoto(int id, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put("photo", photo);
        return db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns the number of rows removed, 0 when the id doesn't exist.
     */
    public long deleteRecord(int id) {
        return db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues values(String name, int day, int month, int year, String category, String mobile, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("day", day);
        values.put("month", month);
        values.put("year", year);
        values.put("category", category);
        values.put("mobile", mobile);
        values.put("photo", photo);
        return values;
    }

    /**
     * Creates the table the first time the database file is opened.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps a deleted row's id from being used again.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
                    + "day INTEGER, month INTEGER, year INTEGER, category TEXT, mobile TEXT, photo BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
