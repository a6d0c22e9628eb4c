/*
 * Wraps SQLiteOpenHelper so the app opens a ready-made database file instead of building tables.
 * The constructor makes sure the file exists before any open, and both lifecycle hooks are left
 * empty.
 */
package com.jaldeto.english.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldeto.english.util.Constants;
import com.jaldeto.english.util.FileUtil;

import java.io.File;

/**
 * Opens the named database in the app's databases folder. On first open it is a copy of the
 * bundled idiom data, which is kept from then on.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, Constants.DEFAULT_DB_VERSION);
        File file = context.getDatabasePath(name);
        // The copy runs only when FileUtil.checkFile rejects the path; DaoAdapter1Test shows an
        // existing file, with its favorites, being kept.
        if (!FileUtil.checkFile(file.getPath())) {
            try {
                FileUtil.copyFile(context, file.getPath(), file.getParent());
            } catch (Exception e) {
                // Any copy failure escapes the constructor as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables come with the copied file, whose user_version of 0 still brings it here.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
