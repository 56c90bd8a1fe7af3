/*
 * Wraps the database from AzkarDBHelper behind one shared instance and turns rows into PageLink
 * and PageLinkHistory objects. Every query or write first calls open(), so callers need no setup,
 * and a close() is undone by the next call. Reads and writes go straight to the database, while
 * AzkarUtils keeps the in-memory lists that mirror these tables.
 */
package com.selrivia.hisn_almuslim.azkarengine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AzkarDataSource {

    private static final String TAG = AzkarDataSource.class.getSimpleName();
    /**
     * Lazily created by getMe and built with the context of the first caller; contexts passed
     * later are ignored.
     */
    private static AzkarDataSource sDataSource;
    private final AzkarDBHelper mHelper;
    private SQLiteDatabase mDatabase;
    /**
     * vt is the latest visit_time as Unix seconds, the unit PageLinkHistory.setVisitTime expects.
     */
    public static final String[] GET_HISTORY_COLUMNS = {"zkr_index",
            "max(strftime('%s', visit_time)) as vt"};
    /**
     * These names must match the getColumnIndex lookups in getBookmarks.
     */
    public static final String[] GET_BOOKMARKS_COLUMNS = {"zkr_index", "page_index"};

    public AzkarDataSource(Context context) {
        mHelper = new AzkarDBHelper(context);
    }

    /**
     * Returns the same instance on every later call, whatever context is passed.
     */
    public static AzkarDataSource getMe(Context context) {
        if (sDataSource == null)
            sDataSource = new AzkarDataSource(context);

        return sDataSource;
    }

    public void open() {
        // getWritableDatabase returns the already open database when there is one, so calling this
        // before every operation is cheap.
        mDatabase = mHelper.getWritableDatabase();
    }

    public void close() {
        mHelper.close();
        Log.i(TAG, AzkarDBHelper.DATABASE_NAME + " closed.");
    }

    public void addBookmark(int zkrIndex, int pageIndex) {
        open();
        String sql = "INSERT INTO bookmarks (zkr_index, page_index) VALUES ("
                + zkrIndex
                + ", "
                + pageIndex
                + ");";
        // A duplicate zkr and page pair breaks the bookmarks primary key; the exception is caught
        // and logged, so adding the same pair twice changes nothing.
        try {
            mDatabase.execSQL(sql);
            Log.i(TAG, "zkr " + zkrIndex + " at "
                    + pageIndex + " is added to bookmarks");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void removeBookmark(int zkrIndex, int pageIndex) {
        open();
        String sql = "DELETE FROM bookmarks WHERE zkr_index="
                + zkrIndex + " AND page_index=" + pageIndex;
        // Deleting a pair that is not stored matches no rows and does nothing.
        mDatabase.execSQL(sql);
        Log.i(TAG, "zkr " + zkrIndex + " at "
                + pageIndex + " is removed from bookmarks");
    }

    public List<Object> getBookmarks() {
        open();
        // Sorted by zkr_index, the same order AzkarUtils.addBookmarkLink keeps when it inserts
        // into the cached list.
        Cursor cursor = mDatabase.query("bookmarks", GET_BOOKMARKS_COLUMNS,
                null, null, null, null, "zkr_index");

        List<Object> bookmarkLinks = new ArrayList<>();

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PageLink link = new PageLink();
                link.setZkrIndex(cursor.getInt(cursor.getColumnIndex("zkr_index")));
                link.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));

                bookmarkLinks.add(link);
            }
        }

        cursor.close();

        return bookmarkLinks;
    }

    public void addTag(String tag, int zkrIndex) {
        open();
        String sql = "INSERT INTO tags (tag_name, zkr_index) VALUES (?, ?)";
        // Bound arguments let tag text contain quotes without breaking the statement.
        mDatabase.execSQL(sql, new Object[]{tag, zkrIndex});
        Log.d(TAG, "tag " + tag + " is added for " + zkrIndex);
    }

    public void removeTag(int tagId) {
        open();
        String sql = "DELETE FROM tags WHERE t_id=" + tagId;
        mDatabase.execSQL(sql);
        Log.d(TAG, "tag " + tagId + " is removed");
    }

    public void addToHistory(int zkrIndex) {
        open();
        String sql = "INSERT INTO history (zkr_index) values ("
                + zkrIndex
                + ");";
        // visit_time defaults to CURRENT_TIMESTAMP, so each call adds a new row, and repeated
        // visits add up in getHistoryVisitCount.
        mDatabase.execSQL(sql);
        Log.d(TAG, "zkr " + zkrIndex + " is added to history");
    }

    public void clearHistory() {
        open();
        String sql = "DELETE FROM history;";
        mDatabase.execSQL(sql);
        Log.d(TAG, "history table is cleared");
    }

    public int getHistoryVisitCount(int zkrIndex) {
        open();
        String sql = "SELECT COUNT(*) AS vc FROM history WHERE zkr_index=" + zkrIndex;

        Cursor cursor = mDatabase.rawQuery(sql, null);

        int visitCount = 0;
        // COUNT(*) always yields one row, so a zkr with no visits gets 0 from the query itself.
        if (cursor.moveToNext())
            visitCount = cursor.getInt(cursor.getColumnIndex("vc"));
        cursor.close();
        return visitCount;
    }

    /**
     * Grouping by zkr_index yields one PageLinkHistory per zkr with its latest visit, ordered by vt
     * with the newest first.
     */
    public List<Object> getHistoryInfo() {
        open();
        Cursor cursor = mDatabase.query("history", GET_HISTORY_COLUMNS,
                null, null,
                "zkr_index", null, "vt DESC");

        List<Object> historyLinks = new ArrayList<>();

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PageLinkHistory pageLinkHistory = new PageLinkHistory();
                pageLinkHistory.setZkrIndex(cursor.getInt(cursor.getColumnIndex("zkr_index")));
                // vt is seconds since the epoch; setVisitTime converts it to milliseconds.
                pageLinkHistory.setVisitTime(cursor.getInt(cursor.getColumnIndex("vt")));
                historyLinks.add(pageLinkHistory);
            }
        }
        cursor.close();

        return historyLinks;
    }
}
