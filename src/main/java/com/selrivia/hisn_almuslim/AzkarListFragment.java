/*
 * Hosts the azkar list and switches it between the full list, bookmarks and history, using the
 * three index constants it shares with the adapter. The starting list comes from saved state or,
 * on a first start, from a preference. setListContent pushes the choice to the adapter, the
 * empty-list message and the menu, where search, add-bookmark and clear-history each show only for
 * their own list. Search text reaches the adapter's filter through the SearchView listener. Item
 * clicks go to the host activity through AzkarListListener, which onAttach requires. Long clicks
 * remove bookmarks through a confirm dialog, and dialogs restored after recreation are found by
 * tag in onCreate and given this fragment as their listener again.
 */
package com.selrivia.hisn_almuslim;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFAddPageToBookmarks;
import com.selrivia.hisn_almuslim.dialogs.MDFAzkarList;
import com.selrivia.hisn_almuslim.dialogs.MDFConfirm;
import com.selrivia.hisn_almuslim.dialogs.MDFMessage;
import com.selrivia.hisn_almuslim.dialogs.MDFZkrMoreInfo;
import com.selrivia.hisn_almuslim.utils.Utils;

public class AzkarListFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SearchView.OnQueryTextListener,
        MDFAzkarList.OnZkrSelectedListener,
        BaseDialogFragment.DialogFragmentListener {

    /**
     * Tags are used to show each dialog, to find it again after recreation and to tell the button
     * clicks apart in onDialogButtonClick.
     */
    private static final String CONFIRM_DIALOG_TAG = "confirm_dialog";
    private static final String UNBOOKMARK_CONFIRM_DIALOG_TAG = "confirm_unbookmark_dialog";
    private static final String AZKAR_LIST_DIALOG_TAG = "azkar_list_dialog";

    private static final String KEY_LIST_CONTENT = "list_content";
    private static final String KEY_UNBOOKMARK_ZKR_INDEX = "unbookmark_zkr_index";
    private static final String KEY_UNBOOKMARK_PAGE_INDEX = "unbookmark_page_index";

    /**
     * List indices, also the values of the starting-list preference and the argument to the
     * adapter's updateListContent.
     */
    public static final int ALL_LIST_INDEX = 0;
    public static final int BOOKMARKS_LIST_INDEX = 1;
    public static final int RECENT_LIST_INDEX = 2;

    private AzkarListListener mCallback;
    private AzkarListAdapter mAdapter;
    private TextView mEmptyView;
    private MenuItem mAddMenuItem;
    private MenuItem mClearMenuItem;
    private MenuItem mSearchMenuItem;
    private boolean mDualPane;
    /**
     * Zkr and page of a bookmark waiting for removal confirmation. They are saved across
     * recreation so a restored dialog still removes the right page, and -1 blocks removal.
     */
    private int mUnbookmarkZkrIndex;
    private int mUnbookmarkPageIndex;
    private int mListContent;
    private MDFAzkarList mAzkarListDialog;
    /**
     * When true, updateMenu hides all three list items; setting it does not refresh the menu until
     * the next updateMenu call.
     */
    private boolean mForceHideMenu = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // Saved state wins over the preference, so a rotation keeps the list the user switched
            // to.
            mListContent = savedInstanceState.getInt(KEY_LIST_CONTENT);
            mUnbookmarkZkrIndex = savedInstanceState.getInt(KEY_UNBOOKMARK_ZKR_INDEX, -1);
            mUnbookmarkPageIndex = savedInstanceState.getInt(KEY_UNBOOKMARK_PAGE_INDEX, -1);
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The preference is stored as a string and parsed, with the full list as default.
            mListContent = Integer.parseInt(preferences.getString(
                    getString(R.string.pref_key_starting_list), Integer.toString(ALL_LIST_INDEX)));
        }

        // A dialog restored by the fragment manager is found by its tag and given this fragment as
        // listener again, so its button clicks still reach onDialogButtonClick.
        BaseDialogFragment confirmDialogFragment = (BaseDialogFragment) getFragmentManager().findFragmentByTag(
                CONFIRM_DIALOG_TAG);
        if (confirmDialogFragment != null) {
            confirmDialogFragment.setDialogFragmentListener(this);
        }

        // Kept in a field so showAddToBookmarksDialog reuses the restored dialog rather than
        // building a second one.
        mAzkarListDialog = (MDFAzkarList) getFragmentManager().findFragmentByTag(
                AZKAR_LIST_DIALOG_TAG);
        if (mAzkarListDialog != null) {
            mAzkarListDialog.setOnZkrSelectedListener(this);
        }

        BaseDialogFragment confirmUnbookmarkDialogFragment = (BaseDialogFragment) getFragmentManager().findFragmentByTag(
                UNBOOKMARK_CONFIRM_DIALOG_TAG);
        if (confirmUnbookmarkDialogFragment != null) {
            confirmUnbookmarkDialogFragment.setDialogFragmentListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Picks up display settings that may have changed while paused; the adapter is null
            // until onCreateView runs.
            mAdapter.updateItemsLook();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LIST_CONTENT, mListContent);
        outState.putInt(KEY_UNBOOKMARK_ZKR_INDEX, mUnbookmarkZkrIndex);
        outState.putInt(KEY_UNBOOKMARK_PAGE_INDEX, mUnbookmarkPageIndex);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mDualPane = getResources().getBoolean(R.bool.dual_pane);
        View view = inflater.inflate(R.layout.fragment_azkar_list, container, false);

        ListView listView = view.findViewById(R.id.list);
        mEmptyView = view.findViewById(R.id.empty);
        mAdapter = new AzkarListAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        if (mDualPane) {
            // In dual-pane layouts the scrollbar goes on the left for right-to-left languages and
            // on the right otherwise.
            if (Utils.isRTL(getActivity())) {
                listView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
            } else {
                listView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
            }
        }

        // Applies the list chosen in onCreate to the new adapter, empty view and menu.
        setListContent(mListContent);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement AzkarListListener; otherwise attaching fails with a
            // ClassCastException naming the package.
            mCallback = (AzkarListListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getPackageName()
                    + " must implement AzkarListListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_azkar_list, menu);
        mAddMenuItem = menu.findItem(R.id.menu_add);
        mSearchMenuItem = menu.findItem(R.id.menu_search);
        mClearMenuItem = menu.findItem(R.id.menu_clear);
        // The toolbar opens and closes only androidx collapsible views, so the framework search
        // view is opened on expand, and cleared and iconified on collapse, from here.
        mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ((SearchView) item.getActionView()).onActionViewExpanded();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ((SearchView) item.getActionView()).onActionViewCollapsed();
                return true;
            }
        });

        // The search view is set up after a short delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the 50 ms delay, and getResources
                // would then fail.
                if (isAdded()) {
                    SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
                    searchView.setOnQueryTextListener(AzkarListFragment.this);
                    searchView.setQueryHint(getResources().getString(R.string.search));
                }
            }

        }, 50);

        // The menu item fields are null until this point, so updateMenu calls made earlier skip
        // them and this call sets their visibility.
        updateMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == mAddMenuItem) {
            showAddToBookmarksDialog();
            return true;
        } else if (item == mClearMenuItem && mAdapter.getCount() > 0) {
            final MDFConfirm mdfConfirm = MDFConfirm.newInstance(getString(R.string.clear_history_message));
            mdfConfirm.setDialogFragmentListener(this);
            mdfConfirm.show(getFragmentManager(), CONFIRM_DIALOG_TAG);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogDismiss(BaseDialogFragment dialogFragment, String tag) {
    }

    @Override
    public void onDialogButtonClick(BaseDialogFragment dialogFragment,
                                    String tag,
                                    DialogAction action) {
        // Positive on the clear-history dialog deletes the stored history and redraws the rows.
        if (tag.equals(CONFIRM_DIALOG_TAG) && action == DialogAction.POSITIVE) {
            AzkarUtils.removeHistoryLinks(getActivity());
            mAdapter.notifyDataSetChanged();
        }

        // Both indices must have been recorded by a bookmark long click; -1 in either one skips
        // the removal.
        if (tag.equals(UNBOOKMARK_CONFIRM_DIALOG_TAG) && action == DialogAction.POSITIVE &&
                mUnbookmarkZkrIndex != -1 && mUnbookmarkPageIndex != -1) {
            AzkarUtils.removeBookmarkLink(getActivity(), mUnbookmarkZkrIndex, mUnbookmarkPageIndex);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        mCallback.onAzkarListItemClick(mAdapter.getItem(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        PageLink pageLink = mAdapter.getItem(position);
        if (mListContent == BOOKMARKS_LIST_INDEX) {
            // The message template gets the zkr title for [t] and the 1-based page for [p], so
            // page index 0 shows as 1.
            final String zkrTitle = AzkarUtils.getAzkar(getActivity()).get(pageLink.getZkrIndex()).getTitle();
            MDFMessage mdfMessage = MDFMessage.newInstance(
                    getString(R.string.remove_bookmark_confirm_message)
                            .replace("[t]", zkrTitle).replace("[p]", Integer.toString(pageLink.getPageIndex() + 1)),
                    getString(R.string.dialog_positive_text_ok),
                    getString(R.string.dialog_negative_text_cancel));
            mdfMessage.show(getFragmentManager(), UNBOOKMARK_CONFIRM_DIALOG_TAG);
            mdfMessage.setDialogFragmentListener(this);

            // The target is recorded for the later positive click, which removes that exact zkr
            // and page.
            mUnbookmarkZkrIndex = pageLink.getZkrIndex();
            mUnbookmarkPageIndex = pageLink.getPageIndex();
        } else {
            // In the other lists a long click opens the info dialog for that zkr, shown without a
            // tag.
            MDFZkrMoreInfo mdfZkrMoreInfo = MDFZkrMoreInfo.newInstance(pageLink.getZkrIndex());
            mdfZkrMoreInfo.show(getFragmentManager(), null);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // getFilter rereads the search preference on each call before filtering. Only the full
        // list is searched; the query cleared when another list hides the search is not.
        if (mListContent == ALL_LIST_INDEX) {
            mAdapter.getFilter().filter(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; filtering
        // already happens per keystroke.
        return false;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the message and icon for the current list; unknown values fall back to the
     * search-result message. The icon is tinted with the empty view's text color using SRC_IN.
     */
    private void updateEmptyView() {
        int msgResId;
        Drawable drawable = null;
        switch (mListContent) {
            case BOOKMARKS_LIST_INDEX:
                msgResId = R.string.note_empty_bookmarks;
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.empty_list_bookmarks);
                break;
            case RECENT_LIST_INDEX:
                msgResId = R.string.note_empty_history;
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.empty_list_history);

                break;
            case ALL_LIST_INDEX:
            default:
                msgResId = R.string.note_empty_search_result;
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.empty_list_search_result);
        }

        if (drawable != null) {
            drawable.setColorFilter(mEmptyView.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_IN);
            mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        mEmptyView.setText(msgResId);
    }

    private void updateMenu() {
        // -1 matches no list index, so a forced hide leaves all three items invisible.
        int listContent = -1;
        if (!mForceHideMenu) {
            listContent = mListContent;
        }
        if (mSearchMenuItem != null) {
            boolean searchVisible = listContent == ALL_LIST_INDEX;
            // An expanded search is collapsed before being hidden, which also clears the query
            // through the collapse listener.
            if (MenuItemCompat.isActionViewExpanded(mSearchMenuItem) && !searchVisible) {
                MenuItemCompat.collapseActionView(mSearchMenuItem);
            }
            mSearchMenuItem.setVisible(searchVisible);
        }
        if (mAddMenuItem != null) {
            mAddMenuItem.setVisible(listContent == BOOKMARKS_LIST_INDEX);
        }
        if (mClearMenuItem != null) {
            mClearMenuItem.setVisible(listContent == RECENT_LIST_INDEX);
        }
    }

    public void setForceHideMenu(boolean forceHideMenu) {
        mForceHideMenu = forceHideMenu;
    }

    public interface AzkarListListener {
        void onAzkarListItemClick(PageLink pageLink);
    }

    public int getListContent() {
        return mListContent;
    }

    /**
     * Callable before onCreateView, in which case only the index is stored for onCreateView to
     * apply to the adapter.
     */
    public void setListContent(int listContent) {
        mListContent = listContent;

        if (mAdapter != null) {
            mAdapter.updateListContent(listContent);
        }

        updateEmptyView();
        updateMenu();
    }

    private void showAddToBookmarksDialog() {
        // Built lazily with the full list, unless onCreate already found one restored by tag.
        if (mAzkarListDialog == null) {
            mAzkarListDialog = MDFAzkarList.newInstance(getString(R.string.dialog_title_add_to_bookmarks), ALL_LIST_INDEX);
        }

        mAzkarListDialog.setOnZkrSelectedListener(this);
        mAzkarListDialog.show(getActivity().getFragmentManager(), AZKAR_LIST_DIALOG_TAG);
    }

    @Override
    public void onZkrSelected(Zkr zkr) {
        // A multi-page zkr opens a page picker; a single-page one bookmarks page 0 directly and
        // redraws.
        if (zkr.getContents().size() > 1) {
            MDFAddPageToBookmarks mdfAddPageToBookmarks = MDFAddPageToBookmarks.newInstance(zkr.getIndex());
            mdfAddPageToBookmarks.show(getFragmentManager(), null);
        } else {
            AzkarUtils.addBookmarkLink(getActivity(), zkr.getIndex(), 0);
            notifyDataSetChanged();
        }
    }
}
