/*
 * Stores notifications in SQLite through NotificationsDBHelper: each notification is one row in
 * the notifications table, plus one row per zkr index in the indices table, and the two are linked
 * by n_id. getMe hands out one shared instance. addNotification and getNotifications each call
 * open first, so callers never open the database themselves. addNotification replaces a
 * notification by deleting its old rows before inserting new ones. getNotifications rebuilds each
 * ZkrNotification from its row and its index rows.
 */
package com.selrivia.hisn_almuslim.notifier;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NotificationsDataSource {

    private static final String TAG = NotificationsDataSource.class.getSimpleName();
    /**
     * Static instance of this class
     */
    private static NotificationsDataSource sDataSource;
    /**
     * Communication with the database is done via this {@link NotificationsDBHelper} instance
     */
    private final NotificationsDBHelper mHelper;
    /**
     * The actual database
     */
    private SQLiteDatabase mDatabase;

    public NotificationsDataSource(Context context) {
        mHelper = new NotificationsDBHelper(context);
    }

    // Use this method to get an instance of this class
    public static NotificationsDataSource getMe(Context context) {
        // The first context passed builds the helper; later calls return that same instance
        // whatever context they pass.
        if (sDataSource == null) {
            sDataSource = new NotificationsDataSource(context);
        }
        return sDataSource;
    }

    public void open() {
        // mDatabase stays null until this runs, which is why every query method below calls open
        // before touching it.
        mDatabase = mHelper.getWritableDatabase();
    }

    public void close() {
        mHelper.close();
        Log.i(TAG, "notifications.db closed.");
    }

    /**
     * Add the passed {@link ZkrNotification} to the database
     *
     * @param notification A {@link ZkrNotification} object
     */
    public void addNotification(ZkrNotification notification) {
        open();
        String query;

        // Perform deletion first
        query = "DELETE FROM indices WHERE n_id=" + notification.getId();
        // Both tables are cleared for this id before inserting. Adding the same id twice therefore
        // replaces it, and a notification re-added with fewer indices leaves no stale index rows
        // behind.
        mDatabase.execSQL(query);
        query = "DELETE FROM notifications WHERE n_id=" + notification.getId();
        mDatabase.execSQL(query);

        // Perform insertion
        query = "INSERT INTO notifications "
                + "(n_id, title, message, day_minutes, interval, icon, ringtone, alarm_type, enabled)"
                + " VALUES ("
                + notification.getId() + ", ?, ?, "
                + notification.getDayMinutes() + ", "
                + notification.getInterval() + ", ?, ?, "
                + notification.getAlarmType() + ", "
                + (notification.isEnabled() ? 1 : 0) + ");";
        // Text values are bound as arguments so quotes in them can't break the statement
        mDatabase.execSQL(query, new Object[]{
                String.valueOf(notification.getTitle()),
                String.valueOf(notification.getMessage()),
                String.valueOf(notification.getIcon()),
                String.valueOf(notification.getRingtoneUriString())});

        // A null array writes no index rows; getNotifications turns zero index rows back into
        // null, so the round trip keeps null.
        if (notification.getZkrIndices() != null) {
            int nId = notification.getId();
            query = "";
            for (int i = 0; i < notification.getZkrIndices().length; i++) {
                int index = notification.getZkrIndices()[i];
                // Builds a single multi-row insert. For example, id 3 with indices {5, 9} gives
                // "INSERT INTO indices (n_id, zkr_index) VALUES (3, 5), (3, 9)".
                if (i == 0) {
                    query = "INSERT INTO indices (n_id, zkr_index) VALUES (" + nId + ", " + index + ")";
                } else {
                    query += ", (" + nId + ", " + index + ")";
                }
            }
            mDatabase.execSQL(query);
        }

        Log.i(TAG, "Notification with the id " + notification.getId() + " is added to the database");
    }

    /**
     * Fetch notifications from the database
     *
     * @return A list of {@link ZkrNotification} objects representing notifications
     */
    public List<ZkrNotification> getNotifications() {

        open();

        List<ZkrNotification> notifications = new ArrayList<>();
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM notifications", null);

        while (cursor.moveToNext()) {


            // Columns are looked up by name, so their position in the SELECT * result doesn't
            // matter.
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String message = cursor.getString(cursor.getColumnIndex("message"));
            int dayMinutes = cursor.getInt(cursor.getColumnIndex("day_minutes"));
            long interval = cursor.getLong(cursor.getColumnIndex("interval"));
            int id = cursor.getInt(cursor.getColumnIndex("n_id"));
            String ringtoneUriString = cursor.getString(cursor.getColumnIndex("ringtone"));
            String icon = cursor.getString(cursor.getColumnIndex("icon"));
            int alarmType = cursor.getInt(cursor.getColumnIndex("alarm_type"));
            // Enabled is stored as 0 or 1 (see addNotification); any nonzero value reads back as
            // true.
            boolean enabled = cursor.getInt(cursor.getColumnIndex("enabled")) != 0;

            // Loading zkrIndices
            String query = "SELECT zkr_index FROM indices WHERE n_id=" + id;
            Cursor zkrIndexCursor = mDatabase.rawQuery(query, null);
            // The array is sized from the row count, so each index row fills exactly one slot, in
            // the order the query returns them.
            int[] zkrIndices = new int[zkrIndexCursor.getCount()];
            int i = 0;
            while (zkrIndexCursor.moveToNext()) {
                zkrIndices[i] = zkrIndexCursor.getInt(zkrIndexCursor.getColumnIndex("zkr_index"));
                i++;
            }
            zkrIndexCursor.close();

            // The constructor fills defaults for the alarm type, interval and ringtone; the
            // setters below overwrite them with the stored values.
            ZkrNotification notification = new ZkrNotification(id, title, message, icon);
            notification.setAlarmType(alarmType);
            notification.setDayMinutes(dayMinutes);
            notification.setInterval(interval);
            notification.setRingtoneUriString(ringtoneUriString);
            // Zero index rows become null, matching the null check in addNotification.
            notification.setZkrIndices(zkrIndices.length == 0 ? null : zkrIndices);
            notification.setEnabled(enabled);

            notifications.add(notification);
        }

        cursor.close();
        Log.i(TAG, cursor.getCount() + " notifications retrieved from the database");
        return notifications;
    }
}
