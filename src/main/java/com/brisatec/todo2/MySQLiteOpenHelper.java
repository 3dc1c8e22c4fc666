package com.brisatec.todo2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens dailytodo.db. Rows come back in _id order, and MainActivity lists them last to first.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date is yyyyMMdd, status 0 open and 1 done
        db.execSQL("CREATE TABLE dailytodo (_id INTEGER PRIMARY KEY, title TEXT, date TEXT, status INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
