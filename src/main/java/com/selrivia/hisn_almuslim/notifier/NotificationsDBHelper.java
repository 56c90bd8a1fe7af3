/*
 * Opens and maintains the SQLite file notifications.db with two tables. The notifications table
 * holds one row per reminder: time of day in minutes, interval, icon, ringtone, alarm type and an
 * enabled flag. The indices table links each reminder id to its zkr indices. onCreate builds both
 * tables on first open. onUpgrade drops and rebuilds them, which discards every stored row.
 */
package com.selrivia.hisn_almuslim.notifier;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationsDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "notifications.db";
    public static final String CREATE_TABLE_NOTIFICATIONS =
            "CREATE TABLE notifications (n_id INTEGER PRIMARY KEY, title VARCHAR(100), message VARCHAR(250), day_minutes INTEGER, interval INTEGER, icon VARCHAR(20), ringtone VARCHAR(250), alarm_type INTEGER, enabled TINYINT(1));";
    /**
     * The composite key allows each zkr index only once per notification.
     */
    public static final String CREATE_TABLE_INDICES =
            "CREATE TABLE indices(n_id INTEGER, zkr_index INTEGER, PRIMARY KEY(n_id, zkr_index));";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    public static final int VERSION = 1;

    public NotificationsDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create the tables
        db.execSQL(CREATE_TABLE_NOTIFICATIONS);
        db.execSQL(CREATE_TABLE_INDICES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drop the old tables and create them again
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("DROP TABLE IF EXISTS indices");
        db.execSQL(CREATE_TABLE_NOTIFICATIONS);
        db.execSQL(CREATE_TABLE_INDICES);
    }
}
