/*
 * Feeds a ListView with PageLink rows taken from one of three lists (all azkar, bookmarks or visit
 * history), or from title search results built by the nested filter. mLinks holds the rows on
 * show, and updateListContent or publishResults replaces it. mBookmarkLinks is set only by
 * updateListContent, so that call must come before rows are drawn, because each row's bookmark
 * icon is checked against it. Display settings (harakat, title language, typeface) are read in the
 * constructor and read again by updateItemsLook. getFilter reads the search preference into
 * mSearchContent, which together with mSearchMode decides whether a row shows its page number.
 */
package com.selrivia.hisn_almuslim;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.azkarengine.PageLinkHistory;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;
import com.selrivia.hisn_almuslim.utils.TextUtils;
import com.selrivia.hisn_almuslim.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AzkarListAdapter extends ArrayAdapter<PageLink> implements Filterable {

    private final Context mContext;
    /**
     * Bookmarked links, reloaded on every updateListContent call and scanned for every row drawn.
     */
    private List<Object> mBookmarkLinks;
    /**
     * Rows on show, typed Object but holding PageLink elements that getItem and updateRow cast;
     * null until the first updateListContent call.
     */
    private List<Object> mLinks;
    /**
     * Loaded once here and searched by the filter, so later changes to the azkar set are not seen
     * by search.
     */
    private final List<Zkr> mAllAzkar;
    private AzkarFilter mAzkarFilter;
    private boolean mHarakat;
    private Typeface mTypeface;
    /**
     * True after a filter with a non-empty query; an empty query or updateListContent sets it
     * false again.
     */
    private boolean mSearchMode = false;
    private boolean mSearchContent;
    private boolean mEnglishTitles;
    /**
     * Read only once; together with mEnglishTitles it chooses the bookmark icon's padding.
     */
    private final boolean mArUi;
    private int mListContent;

    public AzkarListAdapter(Context context) {
        // Resource id 0 because rows are inflated in getView; the base adapter's own list stays
        // unused, since getCount and getItem are overridden to read mLinks.
        super(context, 0);

        mContext = context;
        mAllAzkar = AzkarUtils.getAzkar(mContext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Harakat are shown unless the preference turns them off.
        mHarakat = preferences.getBoolean(context.getString(R.string.pref_key_harakat), true);
        mEnglishTitles = TextUtils.isEnglishTitles(context);
        mTypeface = TextUtils.getCustomFont(context, mEnglishTitles);
        mArUi = Utils.isArabic(context);
    }

    /**
     * Bookmarks are reloaded on every call, even for the other lists, because each row's bookmark
     * icon is checked against them. Unknown values fall back to the full list. A new list leaves
     * search mode.
     */
    public void updateListContent(int newListContent) {
        mBookmarkLinks = AzkarUtils.getBookmarkLinks(mContext);
        mSearchMode = false;
        switch (newListContent) {
            case AzkarListFragment.BOOKMARKS_LIST_INDEX:
                mLinks = mBookmarkLinks;
                mListContent = AzkarListFragment.BOOKMARKS_LIST_INDEX;
                break;
            case AzkarListFragment.RECENT_LIST_INDEX:
                mLinks = AzkarUtils.getHistoryLinks(mContext);
                mListContent = AzkarListFragment.RECENT_LIST_INDEX;
                break;
            case AzkarListFragment.ALL_LIST_INDEX:
            default:
                mLinks = AzkarUtils.getAzkarLinks(mContext);
                mListContent = AzkarListFragment.ALL_LIST_INDEX;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View existingView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; either way its ViewHolder is
        // refilled for this position.
        if (existingView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view  = layoutInflater.inflate(R.layout.azkar_list_item, parent, false);

            ImageView bookmark = view.findViewById(R.id.bookmark_indicator);
            TextView extraInfo = view.findViewById(R.id.tv_extra_info);
            ViewHolder vh = new ViewHolder(view.findViewById(R.id.tv_title), bookmark, extraInfo);
            view.setTag(vh);

            updateRow(vh, pos);
            existingView = view;
        } else {
            ViewHolder vh = (ViewHolder) existingView.getTag();
            updateRow(vh, pos);
        }

        return existingView;
    }

    private void updateRow(ViewHolder vh, int pos) {
        final PageLink pageLink = (PageLink) mLinks.get(pos);

        final Zkr zkr = AzkarUtils.getZkr(mContext, pageLink);
        String title;
        if (mEnglishTitles) {
            title = zkr.getTitleEn();
        } else {
            if (mHarakat) {
                title = zkr.getTitle();
            } else {
                title = TextUtils.simplifyArabicText(zkr.getTitle(), false);
            }
        }

        // Only bookmark rows and content-search rows of a multi-page zkr get a page suffix,
        // 1-based; search hits always point at page index 0, so they show "(1)".
        boolean pageIndicator = (mListContent == AzkarListFragment.BOOKMARKS_LIST_INDEX ||
                (mSearchMode && mSearchContent)) && zkr.getContents().size() > 1;
        // For example id "12", title T and bookmark page index 1 give "12- T (2)" before digit
        // conversion; id "0" gets no number prefix.
        vh.titleView.setText(TextUtils.convertDigits(mContext, (zkr.getId().equals("0") ? "" : (zkr.getId() + "- ")) +
                title + (pageIndicator ? (" (" + (pageLink.getPageIndex() + 1) + ")") : "")));

        boolean bookmarked = false;
        // Matches on zkr index only, so a zkr shows as bookmarked when any one of its pages is
        // bookmarked.
        for (Object l : mBookmarkLinks) {
            if (((PageLink) l).getZkrIndex() == pageLink.getZkrIndex()) {
                bookmarked = true;
                break;
            }
        }
        vh.bookmark.setVisibility(bookmarked ? View.VISIBLE : View.GONE);
        vh.extraInfoView.setVisibility(mListContent == AzkarListFragment.RECENT_LIST_INDEX ?
                View.VISIBLE : View.GONE);

        vh.titleView.setTypeface(mTypeface);
        if (mListContent == AzkarListFragment.RECENT_LIST_INDEX) {
            // In the recent list each row is cast to PageLinkHistory to read its visit time.
            PageLinkHistory historyLink = (PageLinkHistory) pageLink;
            String timeStamp = historyLink.getFormattedVisitTime(mContext);
            vh.extraInfoView.setText(timeStamp);
        }

        RelativeLayout.LayoutParams bookmarkLP = (RelativeLayout.LayoutParams) vh.bookmark.getLayoutParams();
        RelativeLayout.LayoutParams extraInfoLP = (RelativeLayout.LayoutParams) vh.extraInfoView.getLayoutParams();
        // grid_4 when the UI language and the title language differ (Arabic UI with English
        // titles, or the reverse), grid_3 when they match.
        int paddingDimen = ((mArUi && mEnglishTitles) || (!mArUi && !mEnglishTitles) ? R.dimen.grid_4 : R.dimen.grid_3);

        // English titles put the icon and time on the right and Arabic titles on the left. Each
        // branch clears the opposite rule (value 0) because recycled rows keep the rules from
        // earlier binds, and both align rules must not be set at once.
        if (mEnglishTitles) {
            bookmarkLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            bookmarkLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            vh.bookmark.setPadding(0, 0, mContext.getResources().getDimensionPixelSize(paddingDimen), 0);

            extraInfoLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            extraInfoLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            bookmarkLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            bookmarkLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            vh.bookmark.setPadding(mContext.getResources().getDimensionPixelSize(paddingDimen), 0, 0, 0);

            extraInfoLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            extraInfoLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }

        // Changing the rules in place does not trigger a layout pass, so one is requested here.
        vh.bookmark.requestLayout();
        vh.extraInfoView.requestLayout();
    }

    /**
     * Rereads the display settings and redraws; mArUi and mAllAzkar are not refreshed here.
     */
    public void updateItemsLook() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mHarakat = preferences.getBoolean(mContext.getString(R.string.pref_key_harakat), true);

        mEnglishTitles = TextUtils.isEnglishTitles(mContext);
        mTypeface = TextUtils.getCustomFont(mContext, mEnglishTitles);

        notifyDataSetChanged();
    }

    public int getCount() {
        // Zero before the first updateListContent call, so getView is never reached with a null
        // list.
        return (mLinks == null ? 0 : mLinks.size());
    }

    public PageLink getItem(int position) {
        return (PageLink) mLinks.get(position);
    }

    @Override
    public Filter getFilter() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The preference is stored as a string; the default "1" turns content search on, and any
        // other number turns it off.
        int searchBehavior = Integer.parseInt(
                preferences.getString(mContext.getString(R.string.pref_key_search_behavior), "1"));
        mSearchContent = (searchBehavior == 1);

        // Created once and reused, so every search runs through the same filter instance.
        if (mAzkarFilter == null) {
            mAzkarFilter = new AzkarFilter();
        }

        return mAzkarFilter;
    }

    /**
     * Kept as the row view's tag so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView titleView;
        public ImageView bookmark;
        public TextView extraInfoView;

        public ViewHolder(TextView titleView, ImageView bookmark, TextView extraInfoView) {
            this.titleView = titleView;
            this.bookmark = bookmark;
            this.extraInfoView = extraInfoView;
        }
    }

    private class AzkarFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // An empty query always restores the full azkar list, even when the search started
            // from another list, and leaves search mode.
            if (constraint == null || constraint.length() == 0) {
                results.values = AzkarUtils.getAzkarLinks(mContext);
                results.count = AzkarUtils.getAzkarLinks(mContext).size();
                mSearchMode = false;
            } else {
                ArrayList<Object> filteredList = new ArrayList<>();
                // Matching is a case-insensitive substring test of the trimmed query, with or
                // without harakat, against each title. Each hit links to the first page (index 0).
                final String query = TextUtils.simplifyArabicTextForSearch(constraint.toString().trim()).toLowerCase();
                for (Zkr zkr : mAllAzkar) {
                    if (TextUtils.getZkrTitle(zkr, mContext, true)
                            .toLowerCase().contains(query)) {
                        PageLink pageLink = new PageLink(zkr.getIndex(), 0);
                        filteredList.add(pageLink);
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();

                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread, so this flag is set before the new rows are published.
                mSearchMode = true;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered or full list replaces the rows; bookmarks are not reloaded here.
            mLinks = (List) results.values;
            notifyDataSetChanged();
        }
    }
}
