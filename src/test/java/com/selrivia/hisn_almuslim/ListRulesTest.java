/*
 * Exercises the storage and presentation rules behind the app's lists under Robolectric. It covers
 * bookmarks through AzkarUtils and AzkarDataSource, history visits written straight into the
 * SQLite tables, and a database left at schema version 4 and then reopened. It also covers the
 * relative labels of visit times and the adapter filter. Results are compared as zkr * 100 + page
 * integers, so a whole ordered list fits in one assertEquals.
 */
package com.selrivia.hisn_almuslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.selrivia.hisn_almuslim.azkarengine.AzkarDBHelper;
import com.selrivia.hisn_almuslim.azkarengine.AzkarDataSource;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.azkarengine.PageLinkHistory;
import com.selrivia.hisn_almuslim.utils.TextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The rules under the lists: bookmark and history storage, the database upgrade, labels, search. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Called before every test and again after writes inside the tests, so later reads come
        // after this reset.
        MainListsTest.resetAzkarCaches();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** Links as zkr * 100 + page, in the given order. */
    private static List<Integer> pairs(List<?> links) {
        List<Integer> pairs = new ArrayList<>();
        for (Object link : links) {
            // For example zkr 5, page 1 becomes 501; pages of 100 or more would collide with the
            // next zkr.
            pairs.add(((PageLink) link).getZkrIndex() * 100 + ((PageLink) link).getPageIndex());
        }
        return pairs;
    }

    private void setPref(int key, Object value) {
        // Only Boolean is written as a boolean, and any other value is cast to String, so passing
        // another type throws ClassCastException. commit() writes synchronously before the test
        // reads the setting.
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                    .putBoolean(mApp.getString(key), (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                    .putString(mApp.getString(key), (String) value).commit();
        }
    }

    @Test
    public void bookmarksStayInZkrOrderWithoutDuplicatesInListAndDatabase() throws Exception {
        AzkarUtils.addBookmarkLink(mApp, 9, 0);
        AzkarUtils.addBookmarkLink(mApp, 2, 0);
        AzkarUtils.addBookmarkLink(mApp, 5, 1);
        AzkarUtils.addBookmarkLink(mApp, 5, 0);
        AzkarUtils.addBookmarkLink(mApp, 2, 0);
        // Five adds with (2, 0) repeated leave four links, ordered by zkr then page whatever the
        // insertion order.
        assertEquals(List.of(200, 500, 501, 900), pairs(AzkarUtils.getBookmarkLinks(mApp)));

        // A pair stored twice in the table is refused and the error swallowed.
        AzkarDataSource.getMe(mApp).addBookmark(9, 0);
        AzkarUtils.removeBookmarkLink(mApp, 5, 1);
        MainListsTest.resetAzkarCaches();
        // Read again after the cache reset, the list still holds 900 once and no longer holds 501.
        assertEquals(List.of(200, 500, 900), pairs(AzkarUtils.getBookmarkLinks(mApp)));
    }

    @Test
    public void historyKeepsOneRowPerZkrNewestFirstAndCountsEveryVisit() throws Exception {
        AzkarDBHelper helper = new AzkarDBHelper(mApp);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO history (zkr_index, visit_time) VALUES (3, datetime('now', '-3 days'))");
        db.execSQL("INSERT INTO history (zkr_index, visit_time) VALUES (3, datetime('now', '-2 days'))");
        // Sixty hours is two and a half days, older than zkr 3's latest visit two days ago, so zkr
        // 5 sorts after zkr 3.
        db.execSQL("INSERT INTO history (zkr_index, visit_time) VALUES (5, datetime('now', '-60 hours'))");
        // No visit_time is given here, and the assertions below expect this row to be the newest
        // and within a minute of now.
        db.execSQL("INSERT INTO history (zkr_index) VALUES (7)");
        helper.close();

        // a zkr is placed by its latest visit
        List<Object> history = AzkarUtils.getHistoryLinks(mApp);
        assertEquals(List.of(700, 300, 500), pairs(history));
        long visit = ((PageLinkHistory) history.get(0)).getVisitTime();
        assertTrue(Math.abs(System.currentTimeMillis() - visit) < 60_000);
        // Zkr 3 has one row in the list but two counted visits, and a zkr never visited counts
        // zero.
        assertEquals(2, AzkarDataSource.getMe(mApp).getHistoryVisitCount(3));
        assertEquals(0, AzkarDataSource.getMe(mApp).getHistoryVisitCount(9));

        AzkarUtils.addHistoryLink(mApp, 5);
        // A new visit moves zkr 5 to the front and raises its count to two.
        assertEquals(List.of(500, 700, 300), pairs(AzkarUtils.getHistoryLinks(mApp)));
        assertEquals(2, AzkarDataSource.getMe(mApp).getHistoryVisitCount(5));

        AzkarUtils.removeHistoryLinks(mApp);
        assertTrue(AzkarUtils.getHistoryLinks(mApp).isEmpty());
        assertTrue(AzkarDataSource.getMe(mApp).getHistoryInfo().isEmpty());
    }

    @Test
    public void upgradeFromVersion4KeepsBookmarksAndAllowsSeveralPagesPerZkr() throws Exception {
        // Version 4 kept one bookmark per zkr, without pages.
        File file = mApp.getDatabasePath(AzkarDBHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        // Built by hand before the app opens the file, so the app's first read meets a database at
        // version 4, and the test expects its bookmarks and history to survive.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE bookmarks (zkr_index INTEGER PRIMARY KEY);");
        old.execSQL(AzkarDBHelper.CREATE_TABLE_HISTORY);
        old.execSQL(AzkarDBHelper.CREATE_TABLE_TAGS);
        old.execSQL("INSERT INTO bookmarks (zkr_index) VALUES (7), (3);");
        old.execSQL("INSERT INTO history (zkr_index) VALUES (4);");
        old.setVersion(4);
        old.close();

        // Old bookmarks come back with page 0, sorted 3 then 7 though inserted 7 then 3.
        assertEquals(List.of(300, 700), pairs(AzkarUtils.getBookmarkLinks(mApp)));
        AzkarUtils.addBookmarkLink(mApp, 3, 2);
        MainListsTest.resetAzkarCaches();
        // The old table allowed one row per zkr; after the upgrade zkr 3 holds pages 0 and 2 side
        // by side.
        assertEquals(List.of(300, 302, 700), pairs(AzkarUtils.getBookmarkLinks(mApp)));
        assertEquals(1, AzkarDataSource.getMe(mApp).getHistoryVisitCount(4));
    }

    private String visitLabel(long daysAgo) {
        PageLinkHistory link = new PageLinkHistory();
        // Visit times here are in seconds, counted back in whole days of 86400 seconds from now.
        link.setVisitTime(System.currentTimeMillis() / 1000 - daysAgo * 24 * 60 * 60);
        return link.getFormattedVisitTime(mApp);
    }

    private String timeOfDay(long daysAgo) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((System.currentTimeMillis() / 1000 - daysAgo * 24 * 60 * 60) * 1000);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Twelve-hour clock: hour 0 shows as 12 with the am string and hour 13 as 1 with pm, so
        // 13:05 gives "1:05 " plus the pm string.
        return String.format("%d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, c.get(Calendar.MINUTE),
                mApp.getString(hour < 12 ? R.string.time_am : R.string.time_pm));
    }

    @Test
    public void visitTimeLabelsCountDaysThenShowTheDate() {
        // With this setting, digits are left as they are.
        setPref(R.string.pref_key_use_arabic_digits, true);
        String sep = mApp.getString(R.string.comma) + " ";

        // Same day gives today, one day yesterday, two days two_days_ago, and six days the
        // days_ago string with [n] replaced by 6, each followed by the separator and time.
        assertEquals(mApp.getString(R.string.today) + sep + timeOfDay(0), visitLabel(0));
        assertEquals(mApp.getString(R.string.yesterday) + sep + timeOfDay(1), visitLabel(1));
        assertEquals(mApp.getString(R.string.two_days_ago) + sep + timeOfDay(2), visitLabel(2));
        assertEquals(mApp.getString(R.string.days_ago).replace("[n]", "6") + sep + timeOfDay(6), visitLabel(6));

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((System.currentTimeMillis() / 1000 - 7 * 24 * 60 * 60) * 1000);
        // At seven days the label becomes a date: year-month-day while the digit setting is true,
        // and day/ month/ year passed through TextUtils.convertDigits when it is false.
        assertEquals(String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DATE)) + sep + timeOfDay(7), visitLabel(7));
        setPref(R.string.pref_key_use_arabic_digits, false);
        assertEquals(TextUtils.convertDigits(mApp, String.format("%d/ %d/ %04d", c.get(Calendar.DATE),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)) + sep + timeOfDay(7)), visitLabel(7));
    }

    private List<Integer> filter(AzkarListAdapter adapter, String query) throws Exception {
        // The filter publishes its results asynchronously, so the lambda sets a flag in this
        // one-element array and the test waits on it before reading the adapter.
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        MainListsTest.waitUntil(() -> done[0]);
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            indices.add(adapter.getItem(i).getZkrIndex());
        }
        return indices;
    }

    private String rowTitle(AzkarListAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, null).findViewById(R.id.tv_title))
                .getText().toString();
    }

    @Test
    public void filterMatchesTrimmedQueryCaseInsensitivelyAndEmptyQueryRestoresAllAzkar() throws Exception {
        AzkarUtils.addBookmarkLink(mApp, 4, 0);
        AzkarListAdapter adapter = new AzkarListAdapter(mApp);
        adapter.updateListContent(AzkarListFragment.ALL_LIST_INDEX);

        // English titles on an English device; content search numbers the pages of the hits.
        assertEquals(List.of(10, 11, 12), filter(adapter, "  MOSQUE "));
        assertEquals(List.of(7, 19, 23), filter(adapter, "after"));
        // With the default search behavior each hit's title ends with a page count in parentheses;
        // setting "0" keeps the same hits but drops that count.
        assertTrue(rowTitle(adapter, 0).endsWith("After ablution (1)"));
        setPref(R.string.pref_key_search_behavior, "0");
        assertEquals(List.of(7, 19, 23), filter(adapter, "after"));
        assertTrue(rowTitle(adapter, 0).endsWith("After ablution"));
        assertEquals(List.of(), filter(adapter, "zzz"));

        // Whichever list was shown, an empty query gives all azkar.
        adapter.updateListContent(AzkarListFragment.BOOKMARKS_LIST_INDEX);
        assertEquals(1, adapter.getCount());
        // Though the bookmarks list showed one item, the empty query returns all 36 azkar.
        assertEquals(36, filter(adapter, "").size());
    }

    @Test
    public void filterFindsArabicTitlesWhateverTheHarakatSetting() throws Exception {
        setPref(R.string.pref_key_titles_language, "2");
        setPref(R.string.pref_key_harakat, false);
        AzkarListAdapter adapter = new AzkarListAdapter(mApp);
        adapter.updateListContent(AzkarListFragment.ALL_LIST_INDEX);

        assertEquals(List.of(10, 11, 12), filter(adapter, "المسجد"));
        // With harakat off the title shows the unmarked spelling, not the marked form.
        assertTrue(rowTitle(adapter, 0).contains("المسجد"));
        assertFalse(rowTitle(adapter, 0).contains("الْمَسْجِدِ"));

        setPref(R.string.pref_key_harakat, true);
        adapter.updateItemsLook();
        // After updateItemsLook applies the new setting, the unmarked query still matches while
        // rows now show the marked spelling.
        assertEquals(List.of(10, 11, 12), filter(adapter, "المسجد"));
        assertTrue(rowTitle(adapter, 0).contains("الْمَسْجِدِ"));
    }
}
