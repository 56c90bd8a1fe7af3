/*
 * Manages the SQLite file that holds user state for the azkar: bookmarks keyed by zkr and page, a
 * timestamped log of visits, and tags. Android calls onCreate for a fresh install and onUpgrade
 * when the stored version is lower than VERSION. Both paths end with the same three tables.
 */
package com.selrivia.hisn_almuslim.azkarengine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AzkarDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "azkar.db";
    public static final int VERSION = 5;

    /**
     * The composite key lets one zkr have several bookmarked pages but rejects the same zkr and
     * page twice.
     */
    public static final String CREATE_TABLE_BOOKMARKS = "CREATE TABLE bookmarks " +
            "(zkr_index INTEGER, " +
            "page_index INTEGER DEFAULT 0, " +
            "PRIMARY KEY(zkr_index, page_index));";
    /**
     * visit_time is filled by SQLite on insert, so callers only supply zkr_index.
     */
    public static final String CREATE_TABLE_HISTORY = "CREATE TABLE history " +
            "(h_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "visit_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
            "zkr_index INT);";
    public static final String CREATE_TABLE_TAGS = "CREATE TABLE tags " +
            "(t_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_name VARCHAR(20), zkr_index INT);";

    public AzkarDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_BOOKMARKS);
        db.execSQL(CREATE_TABLE_HISTORY);
        db.execSQL(CREATE_TABLE_TAGS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 4 lose all their tables and get the current schema directly. For example,
        // an upgrade from 3 to 5 runs only this block, because the next one needs oldVersion to be
        // exactly 4.
        if (oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS azkar");
            db.execSQL("DROP TABLE IF EXISTS tags"); // to be recreated
            db.execSQL("DROP TABLE IF EXISTS content");
            db.execSQL("DROP TABLE IF EXISTS history"); // to be recreated
            db.execSQL("DROP TABLE IF EXISTS bookmarks"); // to be recreated

            db.execSQL(CREATE_TABLE_BOOKMARKS);
            db.execSQL(CREATE_TABLE_HISTORY);
            db.execSQL(CREATE_TABLE_TAGS);
        }

        if (oldVersion == 4 && newVersion == 5) {
            db.execSQL("ALTER TABLE bookmarks ADD page_index INTEGER DEFAULT 0;");
            // SQLite cannot add a primary key to an existing table, so the widened table is
            // renamed and its rows are copied into a fresh one with the composite key.
            db.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_old;");
            db.execSQL("CREATE TABLE bookmarks " +
                    "(zkr_index INTEGER, " +
                    "page_index INTEGER DEFAULT 0, " +
                    "PRIMARY KEY(zkr_index, page_index));");
            db.execSQL("INSERT INTO bookmarks (zkr_index, page_index) SELECT zkr_index, page_index FROM bookmarks_old;");
        }
        Log.i("AzkarDBHelper", DATABASE_NAME + " updated from " + oldVersion + " to " + newVersion);
    }
}
