package com.jaldeto.english.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldeto.english.util.Constants;

/**
 * Opens the named database in the app's databases folder, creating the tables that the DAO
 * queries read on first open.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, Constants.DEFAULT_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table idiom (id integer primary key, idiom text, meaning text,"
                + " is_favorite integer default 0, group_id integer)");
        db.execSQL("create table idiom_group (id integer primary key, group_name text,"
                + " page integer default 0, page_size integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
