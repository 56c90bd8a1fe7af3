/*
 * Caches the parsed azkar and the bookmark and history lists in static fields so that screens
 * share one copy, loading each one lazily on first request. Bookmark and history changes update
 * the cached list first and then the database through AzkarDataSource, keeping the cache in the
 * order the queries return. getAzkar must run before fixAzkarState, which reads the azkar field
 * directly.
 */
package com.selrivia.hisn_almuslim.azkarengine;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AzkarUtils {
    // the azkar
    private static List<Zkr> sAzkar;
    // corresponding links for the azkar, used with the fragment adapter
    private static List<Object> sAzkarLinks;
    // bookmarked zkr's checked from db
    private static List<Object> sBookmarkLinks;
    // azkar history from db
    private static List<Object> sHistoryLinks;

    public static List<Zkr> getAzkar(Context context) {
        if (sAzkar == null) {
            // Parsing and building the links happen together, so sAzkarLinks is non-null whenever
            // sAzkar is.
            sAzkar = new AzkarPullParser(context).parseAzkar();
            sAzkarLinks = new ArrayList<>(sAzkar.size());
            for (Zkr zkr : sAzkar) {
                sAzkarLinks.add(new PageLink(zkr.getIndex()));
            }
        }
        return sAzkar;
    }

    public static Zkr getZkr(Context context, PageLink pageLink) {
        // The zkr index doubles as the list position, because the parser numbers zkrs 0, 1, 2 in
        // document order and appends them in that same order.
        return getAzkar(context).get(pageLink.getZkrIndex());
    }

    public static List<Object> getAzkarLinks(Context context) {
        if (sAzkarLinks == null)
            getAzkar(context);

        return sAzkarLinks;
    }

    public static List<Object> getBookmarkLinks(Context context) {
        if (sBookmarkLinks == null)
            sBookmarkLinks = AzkarDataSource.getMe(context).getBookmarks();

        return sBookmarkLinks;
    }

    public static List<Object> getHistoryLinks(Context context) {
        if (sHistoryLinks == null)
            sHistoryLinks = AzkarDataSource.getMe(context).getHistoryInfo();

        return sHistoryLinks;
    }

    public static void addBookmarkLink(Context context, int zkrIndex, int pageIndex) {
        // A pair that is already present returns early and leaves both the cache and the database
        // untouched.
        for (Object object : getBookmarkLinks(context)) {
            PageLink bookmarkLink = (PageLink) object;
            if (bookmarkLink.getZkrIndex() == zkrIndex && bookmarkLink.getPageIndex() == pageIndex)
                // no need to add a zkr already added to the bookmark list
                return;
        }

        // insert according to index
        int pos = 0;
        // Finds the first entry whose zkr index is not smaller. With cached zkr indices 1, 3, 3, 7
        // and a new 3, pos stops at 1, so the new link goes before the existing 3s and the list
        // stays ascending, as getBookmarks sorts it.
        for (Object object : getBookmarkLinks(context)) {
            if (zkrIndex > ((PageLink) object).getZkrIndex())
                pos++;
            else
                break;
        }
        getBookmarkLinks(context).add(pos, new PageLink(zkrIndex, pageIndex));

        // save to db
        AzkarDataSource.getMe(context).addBookmark(zkrIndex, pageIndex);
    }

    public static void removeBookmarkLink(Context context, int zkrIndex, int pageIndex) {
        Object objectToRemove = null;
        for (Object object : getBookmarkLinks(context)) {
            if (((PageLink) object).getZkrIndex() == zkrIndex && ((PageLink) object).getPageIndex() == pageIndex) {
                objectToRemove = object;
                break;
            }
        }

        // The database delete runs even when the cache had no match, so a row missing from the
        // cache is still removed.
        if (objectToRemove != null)
            getBookmarkLinks(context).remove(objectToRemove);

        // save to db
        AzkarDataSource.getMe(context).removeBookmark(zkrIndex, pageIndex);
    }

    public static void updateBookmark(Context context, int zkrIndex, int pageIndex, boolean add) {
        if (add)
            addBookmarkLink(context, zkrIndex, pageIndex);
        else
            removeBookmarkLink(context, zkrIndex, pageIndex);
    }

    public static void addHistoryLink(Context context, int zkrIndex) {
        Object objectToRemove = null;
        // Drops the older entry for this zkr so that the history list holds one link per zkr,
        // matching the grouped query in getHistoryInfo.
        for (Object object : getHistoryLinks(context)) {
            if (((PageLink) object).getZkrIndex() == zkrIndex) {
                objectToRemove = object;
                break;
            }
        }
        if (objectToRemove != null)
            getHistoryLinks(context).remove(objectToRemove);

        PageLinkHistory pageLinkHistory = new PageLinkHistory();
        pageLinkHistory.setZkrIndex(zkrIndex);
        // The time is in seconds because setVisitTime multiplies by 1000; adding at index 0 keeps
        // the newest-first order.
        pageLinkHistory.setVisitTime(System.currentTimeMillis() / 1000);
        getHistoryLinks(context).add(0, pageLinkHistory);

        // save to db
        AzkarDataSource.getMe(context).addToHistory(zkrIndex);
    }

    public static void removeHistoryLinks(Context context) {
        AzkarDataSource.getMe(context).clearHistory();
        // If the cache was still null, getHistoryLinks loads it from the now-empty table before it
        // is cleared.
        getHistoryLinks(context).clear();
    }

    public static int[] getAzkarIndices(Context context) {
        int[] indices = new int[getAzkar(context).size()];
        int i = 0;
        for (Zkr zkr : getAzkar(context)) {
            indices[i] = zkr.getIndex();
            i++;
        }
        return indices;
    }

    public static void fixAzkarState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("azkar_preferences",
                Context.MODE_PRIVATE);

        int index = 0;

        // Each starred zkr found in the preferences is bookmarked at page 0 through
        // updateBookmark, which skips pairs that are already present.
        for (Zkr zkr : sAzkar) {
            if (prefs.getBoolean("starred_zkr" + (index++ - 1), false)) {
                // i'm not sure what is the page index to add to the db
                updateBookmark(context, zkr.getIndex(), 0, true);
            }
        }
    }
}
