/*
 * Drives ActivityMain through Robolectric the way a user would, then checks the list adapter,
 * toolbar title, drawer items, dialogs, and the bookmarks and history stored by AzkarDataSource.
 * Each test first clears the static caches, then seeds data if it needs to, then calls start().
 * The click helpers run any pending fragment transactions and advance the paused main looper, so
 * the asserts that follow see each step's result. Search tests poll with waitUntil instead of
 * idling for a fixed time, because filter results arrive asynchronously.
 */
package com.selrivia.hisn_almuslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.azkarengine.AzkarDataSource;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.dialogs.MDFAddPageToBookmarks;
import com.selrivia.hisn_almuslim.dialogs.MDFZkrMoreInfo;
import com.selrivia.hisn_almuslim.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen as a user drives it: start, drawer, search, bookmarks, history, details. */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {
    /**
     * Only start() sets this field, and every view helper below reads it, so each test calls
     * start() before it uses them.
     */
    private ActivityMain mActivity;

    @Before
    public void setUp() throws Exception {
        // This runs before any activity is built, so this test's first use of the bookmark list,
        // the history list and the data source starts from null.
        resetAzkarCaches();
        TestWork.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Pairs with TestWork.init in setUp, so the setup never carries over from one test to the
        // next.
        TestWork.reset();
    }

    /** The app keeps its lists and its database helper in statics; each test starts clean. */
    static void resetAzkarCaches() throws Exception {
        // getDeclaredField with setAccessible reaches these fields whatever their access, and
        // set(null, ...) works because they are static.
        for (String name : new String[]{"sBookmarkLinks", "sHistoryLinks"}) {
            Field field = AzkarUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field dataSource = AzkarDataSource.class.getDeclaredField("sDataSource");
        dataSource.setAccessible(true);
        // The old helper is closed before its reference is dropped, so the previous test's
        // database connection is not left open.
        if (dataSource.get(null) != null) {
            ((AzkarDataSource) dataSource.get(null)).close();
        }
        dataSource.set(null, null);
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due within it, including tasks posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Filtering runs on a worker thread and publishes on the main looper. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, about 2 s in all: each round gives 10 ms of real time to the
        // other thread, then 10 ms of looper time so its published result reaches the adapter.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Checking once more after the loop turns a timeout into a failed test instead of a silent
        // pass.
        assertTrue(condition.getAsBoolean());
    }

    private ActivityMain start() {
        // setup() takes the activity through create, start, resume and visible; the 100 ms idle
        // then runs the tasks posted during startup.
        mActivity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle(100);
        return mActivity;
    }

    private ListView list() {
        return mActivity.findViewById(R.id.list);
    }

    private List<Integer> shownZkrIndices() {
        List<Integer> indices = new ArrayList<>();
        // Counts through the adapter rather than the ListView's children, so rows that are not
        // laid out still count.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            indices.add(((PageLink) list().getAdapter().getItem(i)).getZkrIndex());
        }
        return indices;
    }

    private String rowTitle(int position) {
        // The row is built with no convertView, so its title comes from the adapter's own binding
        // and not from a recycled view.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private String toolbarTitle() {
        return ((Toolbar) mActivity.findViewById(R.id.appbar)).getTitle().toString();
    }

    private void clickNav(int id) {
        mActivity.findViewById(id).performClick();
        // Waits 300 ms, longer than the other helpers, which leaves time for tasks that a drawer
        // item posts after its click.
        idle(300);
    }

    private void clickRow(int position) {
        // Calls the list's item click listener with a freshly built row view and uses the position
        // as the row id too.
        list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
        idle(100);
    }

    private void longPressRow(int position) {
        // The listener is called directly with a null view, so a long-click handler that read the
        // row view would fail here.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, position);
        settle();
    }

    private void clickMenu(int id) {
        Toolbar toolbar = mActivity.findViewById(R.id.appbar);
        // Asserting visibility first makes the test fail when the current list does not offer this
        // action.
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        settle();
    }

    private void settle() {
        // DialogFragment.show() commits its transaction asynchronously; running the pending
        // transactions makes the new dialog fragment findable at once.
        mActivity.getFragmentManager().executePendingTransactions();
        idle(100);
    }

    private <T extends Fragment> T shownDialog(Class<T> type) {
        for (Fragment fragment : mActivity.getFragmentManager().getFragments()) {
            // Returns the first fragment of the type whose dialog is showing, so a dismissed
            // instance the manager still holds is skipped; the cast assumes T is a DialogFragment.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private MaterialDialog shownDialog(String tag) {
        // Looks the dialog up by the tag the activity shows it under, and fails if the tag is
        // missing or its dialog is not showing.
        DialogFragment fragment = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(fragment.getDialog().isShowing());
        return (MaterialDialog) fragment.getDialog();
    }

    private void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        settle();
    }

    private void pickListItem(MaterialDialog dialog, int position) {
        ListView listView = dialog.getListView();
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        settle();
    }

    private List<Integer> storedBookmarks() {
        List<Integer> pairs = new ArrayList<>();
        for (Object link : AzkarDataSource.getMe(mActivity).getBookmarks()) {
            // Packs each stored bookmark into one number, zkr index × 100 + page index: zkr 1 page
            // 1 gives 101 and zkr 2 page 0 gives 200. The packing stays unique only while page
            // indices are below 100.
            pairs.add(((PageLink) link).getZkrIndex() * 100 + ((PageLink) link).getPageIndex());
        }
        return pairs;
    }

    @Test
    public void firstStartShowsAllAzkarFromTheDataFile() {
        start();

        // 36 rows is the whole list, so a first launch lands on the all-azkar list.
        assertEquals(36, list().getAdapter().getCount());
        assertTrue(((TextView) list().getChildAt(0).findViewById(R.id.tv_title)).getText().length() > 0);
        assertEquals(mActivity.getString(R.string.all_azkar), toolbarTitle());
        // A first launch opens the drawer once and the intro.
        assertTrue(((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        List<String> started = new ArrayList<>();
        // Drains every started intent, keeping the class name, or the action for implicit intents,
        // because the intro need not be the first one started.
        for (Intent i; (i = shadowOf(mActivity).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(ActivityIntro.class.getName()));
    }

    @Test
    public void drawerSwitchesListsAndToolbarTitle() {
        // No activity exists yet, so the bookmark is written with the application context before
        // start().
        AzkarUtils.addBookmarkLink(RuntimeEnvironment.getApplication(), 5, 0);
        start();

        clickNav(R.id.nav_bookmarked_azkar);
        assertEquals(mActivity.getString(R.string.bookmarked_azkar), toolbarTitle());
        // Only zkr 5, the bookmark seeded above, is listed.
        assertEquals(List.of(5), shownZkrIndices());
        assertTrue(mActivity.findViewById(R.id.nav_bookmarked_azkar).isSelected());

        clickNav(R.id.nav_history);
        assertEquals(mActivity.getString(R.string.history), toolbarTitle());
        // No row was opened in this test, so the history list is empty and the empty note shows
        // the history text.
        assertEquals(0, list().getAdapter().getCount());
        TextView empty = mActivity.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(mActivity.getString(R.string.note_empty_history), empty.getText().toString());
        assertFalse(mActivity.findViewById(R.id.nav_bookmarked_azkar).isSelected());

        clickNav(R.id.nav_all_azkar);
        assertEquals(mActivity.getString(R.string.all_azkar), toolbarTitle());
        assertEquals(36, list().getAdapter().getCount());
    }

    @Test
    public void drawerOpensSettingsAboutFeedbackMailAndStorePage() {
        start();

        clickNav(R.id.nav_settings);
        assertEquals(ActivitySettings.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        clickNav(R.id.nav_about);
        assertEquals(ActivityAbout.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        clickNav(R.id.nav_feedback);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        clickNav(R.id.btn_rate_app);
        assertEquals("market", shadowOf(mActivity).getNextStartedActivity().getData().getScheme());
        // without a store app the store's web page opens in the browser
        shadowOf(mActivity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser only for the web store link, so only that intent resolves.
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getPlayStoreLink())), browser);
        clickNav(R.id.btn_rate_app);
        // The second click must start the web link, because the market intent now has no handler.
        assertEquals(Utils.getPlayStoreLink(), shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void locationItemAsksOnceThenGoesForGood() {
        start();

        clickNav(R.id.nav_location);
        settle();
        MaterialDialog message = shownDialog(ActivityMain.TAG_MESSAGE_DIALOG);
        assertEquals(mActivity.getString(R.string.setup_location_message), message.getContentView().getText().toString());
        // The item and its divider are hidden as soon as the dialog opens, before the user answers
        // it.
        assertEquals(View.GONE, mActivity.findViewById(R.id.nav_location).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.divider_attentions).getVisibility());
        press(message, DialogAction.NEGATIVE);
        assertEquals(mActivity.getString(R.string.setup_from_settings), ShadowToast.getTextOfLatestToast());

        // A second activity is built with the same preferences, so this shows the choice outlives
        // the first instance.
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.nav_location).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.nav_settings).getVisibility());
    }

    @Test
    @Config(qualifiers = "ar")
    public void searchFiltersTitlesAndEmptyQueryRestoresAll() throws Exception {
        start();
        Toolbar toolbar = mActivity.findViewById(R.id.appbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_search).isVisible());
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();

        // Typed without harakat and with a bare alef, it finds the titles written with both.
        searchView.setQuery("اذكار", false);
        waitUntil(() -> list().getAdapter().getCount() == 6);
        // Six titles match; the numbers are their indices in the full list, in list order.
        assertEquals(List.of(1, 13, 19, 27, 28, 29), shownZkrIndices());
        // Position 3 of the filtered list [1, 13, 19, 27, 28, 29] is zkr 27, whose title is typed
        // with harakat in the next query.
        assertTrue(rowTitle(3).contains("أَذْكَارُ الصَّبَاحِ"));
        // Typed with harakat, it finds the same titles.
        searchView.setQuery("أَذْكَارُ الصَّبَاحِ", false);
        waitUntil(() -> list().getAdapter().getCount() == 1);
        assertEquals(List.of(27), shownZkrIndices());

        // An empty query brings back all 36 rows instead of matching nothing.
        searchView.setQuery("", false);
        waitUntil(() -> list().getAdapter().getCount() == 36);

        searchView.setQuery("zzz", false);
        waitUntil(() -> list().getAdapter().getCount() == 0);
        TextView empty = mActivity.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A query with no match shows the search note, not the history one.
        assertEquals(mActivity.getString(R.string.note_empty_search_result), empty.getText().toString());
    }

    @Test
    public void searchOpensOnOneTapAndClosingItShowsTheWholeList() throws Exception {
        start();
        Toolbar toolbar = mActivity.findViewById(R.id.appbar);
        // One performIdentifierAction expands the action view; isIconified being false shows the
        // field is open without a second tap.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0));
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        assertFalse(searchView.isIconified());
        searchView.setQuery("zzz", false);
        waitUntil(() -> list().getAdapter().getCount() == 0);

        // Collapsing the action view clears the query, and the list then refills to all 36 rows.
        toolbar.collapseActionView();
        assertEquals("", searchView.getQuery().toString());
        waitUntil(() -> list().getAdapter().getCount() == 36);
    }

    @Test
    public void listChosenWhileSearchingShowsItsOwnRows() throws Exception {
        start();
        // The bookmark is added after start() with the activity as context, unlike the seeded
        // bookmark in drawerSwitchesListsAndToolbarTitle.
        AzkarUtils.addBookmarkLink(mActivity, 5, 0);
        Toolbar toolbar = mActivity.findViewById(R.id.appbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0));
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("zzz", false);
        waitUntil(() -> list().getAdapter().getCount() == 0);

        clickNav(R.id.nav_bookmarked_azkar);
        // A fixed sleep and idle give any filter run still in flight time to publish; the bookmark
        // row must still be shown afterwards.
        Thread.sleep(200);
        idle(100);
        assertEquals(List.of(5), shownZkrIndices());

        // the history list, whose rows show their visit times
        AzkarUtils.addHistoryLink(mActivity, 7);
        // Search is reopened from the all-azkar list, so the switch to history below also happens
        // mid-search.
        clickNav(R.id.nav_all_azkar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0));
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("zzz", false);
        waitUntil(() -> list().getAdapter().getCount() == 0);
        clickNav(R.id.nav_history);
        Thread.sleep(200);
        idle(100);
        assertEquals(List.of(7), shownZkrIndices());
    }

    @Test
    public void bookmarksAddedThroughDialogsAndRemovedAfterConfirmation() {
        start();
        clickNav(R.id.nav_bookmarked_azkar);

        // A zkr with two pages asks for the page.
        clickMenu(R.id.menu_add);
        // Row 1 of the picker is a zkr with two pages, so choosing it opens the page dialog;
        // selecting position 1 stores page index 1.
        pickListItem(shownDialog("azkar_list_dialog"), 1);
        MDFAddPageToBookmarks pagePicker = shownDialog(MDFAddPageToBookmarks.class);
        MaterialDialog pageDialog = (MaterialDialog) pagePicker.getDialog();
        Spinner pages = pageDialog.getCustomView().findViewById(R.id.spinner);
        assertEquals(2, pages.getCount());
        pages.setSelection(1);
        press(pageDialog, DialogAction.POSITIVE);
        assertEquals(mActivity.getString(R.string.added_to_bookmarks_list_message), ShadowToast.getTextOfLatestToast());

        // A zkr with one page is bookmarked at once.
        clickMenu(R.id.menu_add);
        // Row 2 has a single page, so it is stored at page 0 with no further dialog.
        pickListItem(shownDialog("azkar_list_dialog"), 2);

        // Rows follow zkr index order; zkr 1, stored at page index 1, gets " (2)", its page number
        // counted from one.
        assertEquals(List.of(1, 2), shownZkrIndices());
        assertTrue(rowTitle(0).endsWith(" (2)"));
        // Under storedBookmarks' packing, 101 is zkr 1 page 1 and 200 is zkr 2 page 0.
        assertEquals(List.of(101, 200), storedBookmarks());

        // On the bookmarks list a long press asks to remove the row, and the confirmation names
        // the zkr's title.
        longPressRow(0);
        MaterialDialog confirm = shownDialog("confirm_unbookmark_dialog");
        assertTrue(confirm.getContentView().getText().toString().contains(
                AzkarUtils.getAzkar(mActivity).get(1).getTitle()));
        press(confirm, DialogAction.POSITIVE);
        assertEquals(List.of(2), shownZkrIndices());
        // Confirming removes the row from both the adapter and the stored bookmarks.
        assertEquals(List.of(200), storedBookmarks());
    }

    @Test
    public void openedAzkarGoToHistoryWhichClearsAfterConfirmation() {
        start();
        // Opening a row starts ActivityContent with that row's index as zkr_index.
        clickRow(3);
        Intent content = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivityContent.class.getName(), content.getComponent().getClassName());
        assertEquals(3, content.getIntExtra("zkr_index", -1));
        // Zkr 3 is opened again after zkr 5, so history shows it once and first: visits 3, 5, 3
        // become [3, 5].
        clickRow(5);
        clickRow(3);

        clickNav(R.id.nav_history);
        assertEquals(List.of(3, 5), shownZkrIndices());
        View row = list().getAdapter().getView(0, null, list());
        TextView visitTime = row.findViewById(R.id.tv_extra_info);
        assertEquals(View.VISIBLE, visitTime.getVisibility());
        // The visits happened during the test, so the extra-info line starts with the "today"
        // label.
        assertTrue(visitTime.getText().toString().startsWith(mActivity.getString(R.string.today)));

        clickMenu(R.id.menu_clear);
        // Clearing needs confirmation, and it empties both the adapter and the stored history
        // info.
        press(shownDialog("confirm_dialog"), DialogAction.POSITIVE);
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.empty).getVisibility());
        assertTrue(AzkarDataSource.getMe(mActivity).getHistoryInfo().isEmpty());
    }

    @Test
    public void longPressShowsZkrDetailsWhoseButtonBookmarks() {
        // The preference is written before start(), so the activity has it from launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(appString(R.string.pref_key_use_arabic_digits), true).apply();
        start();
        clickRow(19);
        clickRow(19);

        longPressRow(19);
        MDFZkrMoreInfo details = shownDialog(MDFZkrMoreInfo.class);
        View view = ((MaterialDialog) details.getDialog()).getCustomView();
        // Row 19 is opened twice before the long press, and the expected text fills [r] with 2.
        String expected = mActivity.getString(R.string.zkr_more_info_message)
                .replace("[p]", "4").replace("[r]", "2");
        assertEquals(expected, ((TextView) view.findViewById(R.id.tv_message)).getText().toString());

        // The bookmark button dismisses the details dialog before the page dialog shows; the
        // assert accepts a dialog that is gone or merely hidden.
        view.findViewById(R.id.btn_add_to_bookmark).performClick();
        settle();
        assertFalse(details.getDialog() != null && details.getDialog().isShowing());
        MaterialDialog pageDialog = (MaterialDialog) shownDialog(MDFAddPageToBookmarks.class).getDialog();
        press(pageDialog, DialogAction.POSITIVE);
        // 1900 is zkr 19 at page 0, since POSITIVE is pressed without picking another page.
        assertEquals(List.of(1900), storedBookmarks());
        // The row's bookmark indicator becomes visible once zkr 19 is stored.
        assertEquals(View.VISIBLE, list().getAdapter().getView(19, null, list())
                .findViewById(R.id.bookmark_indicator).getVisibility());
    }

    /**
     * Reads from the application, so it works before start() sets mActivity.
     */
    private static String appString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
