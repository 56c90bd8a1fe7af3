/*
 * Hosts the main screen: a navigation drawer, a list of azkar and, on dual-pane layouts, a content
 * pane beside the list. onCreate picks the layout from a resource flag and wires up the fragments
 * and toolbar. It then runs first-run and upgrade steps driven by a stored version code, sets up
 * notifications, and decides whether to show a share dialog. A list click, a notification intent
 * or a restored state all lead to showZkr, which records the zkr in history and either fills the
 * side pane or starts a separate content activity. Dialog buttons come back through
 * onDialogButtonClick, told apart by fragment tag.
 */
package com.selrivia.hisn_almuslim;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.azkarengine.Zkr;
import com.selrivia.hisn_almuslim.components.NavigationItem;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFLocation;
import com.selrivia.hisn_almuslim.dialogs.MDFMessage;
import com.selrivia.hisn_almuslim.dialogs.MDFShareApp;
import com.selrivia.hisn_almuslim.notifier.NotifierUtils;
import com.selrivia.hisn_almuslim.prefs.LocationPreference;
import com.selrivia.hisn_almuslim.utils.Utils;

import java.util.List;
import java.util.Calendar;

/**
 * Listens to three fragment callbacks: dialog buttons, drawer item selection and list item clicks.
 */
public class ActivityMain extends ActivityBase
        implements BaseDialogFragment.DialogFragmentListener,
        NavigationDrawerFragment.NavigationDrawerListener,
        AzkarListFragment.AzkarListListener {
    /**
     * Intent extras read by processNotificationIntent; a notification sets the flag and the zkr
     * index to open one zkr directly.
     */
    public static final String KEY_LAUNCHED_FROM_NOTIFICATION = "launched_from_notification";
    public static final String KEY_ZKR_INDEX = "selected_zkr_index";
    public static final String TAG_MESSAGE_DIALOG = "message_dialog";
    public static final String TAG_LOCATION_DIALOG = "location_dialog";
    /**
     * Once true, the drawer's location item is removed on every launch, so the location prompt is
     * offered only once.
     */
    public static final String PREF_KEY_LOCATION_NOTIFIED = "location__notified";
    private static final String PREF_KEY_REMINDERS_INITIALIZED = "reminders_initialized";
    private static final String PREF_KEY_VERSION = "last_launched_version";
    /**
     * Holds 0 when unset, -1 once the share dialog has been shown, or else the epoch millis after
     * which it should appear.
     */
    private static final String PREF_KEY_SHARE_DIALOG_TIME = "share_dialog_time";
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private AzkarListFragment mAzkarListFragment;
    private ContentFragment mContentFragment;
    private DrawerLayout mDrawerLayout;
    private MDFLocation mLocationDialog;
    /**
     * True when the layout puts the content fragment on the same screen as the list; every
     * mContentFragment use is guarded by it or by its callers.
     */
    private boolean mDualPane;
    /**
     * Index of the zkr last shown, or -1 if none yet; saved in onSaveInstanceState and read back
     * in onCreate before onRestoreInstanceState uses it.
     */
    private int mSelectedZkrIndex = -1;
    /**
     * Read again in each onResume, so a change made in settings takes effect when the user
     * returns.
     */
    private boolean mVolumeNavigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, each XML's defaults are written only for keys that are not yet
        // stored, so user choices survive.
        PreferenceManager.setDefaultValues(this, R.xml.preference_appearance, false);
        PreferenceManager.setDefaultValues(this, R.xml.preference_notifications, false);
        PreferenceManager.setDefaultValues(this, R.xml.preference_reading, false);
        PreferenceManager.setDefaultValues(this, R.xml.preference_miscellaneous, false);

        int layout;
            mDualPane = getResources().getBoolean(R.bool.dual_pane);

    if (!mDualPane) {
        layout = R.layout.activity_main_single_pane;
    } else {
        layout = R.layout.activity_main_dual_pane;
    }

    setContentView(layout);
        FragmentManager fragmentManager = getFragmentManager();
        mNavigationDrawerFragment = (NavigationDrawerFragment) fragmentManager.findFragmentById(R.id.frag_navigation_drawer);
        mAzkarListFragment = (AzkarListFragment) fragmentManager.findFragmentById(R.id.frag_list);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Null in single-pane layouts; fields below touch it only when mDualPane is set.
        mContentFragment = (ContentFragment) fragmentManager.findFragmentById(R.id.frag_content);

        setSupportActionBar(getToolbar());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hamburger);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateToolbarTitle(getListContent());

        mNavigationDrawerFragment.setup(mDrawerLayout);
        mDrawerLayout.setDrawerShadow(R.drawable.shadow_vertical_ltr, Gravity.LEFT);
        mDrawerLayout.setDrawerShadow(R.drawable.shadow_vertical_rtl, Gravity.RIGHT);

        if (savedInstanceState != null) {
            mSelectedZkrIndex = savedInstanceState.getInt(KEY_ZKR_INDEX);
        }
        // In dual pane a fresh start with no notification opens the first zkr so the content pane
        // is not empty; a notification intent has already shown its own zkr.
        if (!processNotificationIntent(getIntent()) && savedInstanceState == null && mDualPane) {
            showZkr(AzkarUtils.getAzkar(this).get(0));
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefEditor = pref.edit();

        if (pref.getBoolean(PREF_KEY_LOCATION_NOTIFIED, false)) {
            mNavigationDrawerFragment.removeNavigation(R.id.nav_location);
        }

        // -1 means no version was ever stored, which, unless an older key below raises it, marks a
        // first run.
        int lastLaunchedVersion = pref.getInt(PREF_KEY_VERSION, -1);
        int thisVersion;
        try {
            thisVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            thisVersion = -1;
        }

        /*
         * Store the current version code as the last launched version. Older versions of the
         * app kept keys named 'updated_to_BUILD' instead; those are removed here and their
         * build digit is used as the last launched version.
         */
        prefEditor.putInt(PREF_KEY_VERSION, thisVersion);
        if (pref.contains("WHATS_NEW_1.1")) {
            // Editor.clear() is applied before any put on commit, so the version code stored above
            // still survives the wipe.
            prefEditor.clear();
            Toast.makeText(this, R.string.note_clear_preference, Toast.LENGTH_LONG).show();
        } else {
            // Reads come from pref, not the editor, so keys removed here stay visible to the later
            // checks in this method until apply.
            for (String key : pref.getAll().keySet()) {
                if (key.contains("updated_to_")) {
                    prefEditor.remove(key);

                    // The character right after the 11-character prefix is read as one digit; a
                    // key "updated_to_7" yields 7, which raises lastLaunchedVersion from -1 to 7.
                    int value = key.charAt(11) - '0';
                    if (value > lastLaunchedVersion) {
                        lastLaunchedVersion = value;
                    }
                }
                if (key.equals("first_launch")) {
                    prefEditor.remove(key);
                }
            }
        }

        // Example: no stored version and no old keys leaves -1, so this is a first run and the
        // intro screen opens while the upgrade branches are skipped.
        boolean firstRun = lastLaunchedVersion == -1;
        boolean remindersInitialized = pref.getBoolean(PREF_KEY_REMINDERS_INITIALIZED, false);
        boolean recreateActivity = false;

        // Take actions if the app has been upgraded from version 7 or older
        if (lastLaunchedVersion <= 7 && !firstRun) {
            Log.d("ActivityMain", "Taking action for last-version-7");

            /* Fix the stored state of all Azkar */
            AzkarUtils.fixAzkarState(this);
            if (mAzkarListFragment != null) {
                mAzkarListFragment.notifyDataSetChanged();
            }

            /* Clear the old azkar preferences */
            getSharedPreferences("azkar_preferences", MODE_PRIVATE).edit().clear().apply();

            if (pref.contains("last_reminders_update")) {
                prefEditor.remove("last_reminders_update");
            }

            /* Remove preferences that are no longer used */
            if (pref.contains("latitude")) {
                prefEditor.remove("latitude");
            }
            if (pref.contains("longitude")) {
                prefEditor.remove("longitude");
            }
            if (pref.contains("morning_time_offset")) {
                prefEditor.remove("morning_time_offset");
            }
            if (pref.contains("evening_time_offset")) {
                prefEditor.remove("evening_time_offset");
            }

            int colorBlue = ContextCompat.getColor(this, R.color.blue);
            // An unset colour also reads as blue through the default, so both the old blue and no
            // choice at all are moved to the app colour.
            if (pref.getInt(getString(R.string.pref_key_toolbar_color), colorBlue) == colorBlue) {
                prefEditor.putInt(getString(R.string.pref_key_toolbar_color), ContextCompat.getColor(this, R.color.appcolor));
                // The new toolbar colour only shows once the activity is rebuilt, which happens
                // after the editor is applied below.
                recreateActivity = true;
            }

            // Forces the notification setup further down to run again for these upgraded installs.
            remindersInitialized = false;
        }

        if (lastLaunchedVersion <= 11 && !firstRun) {
            // Reinitialize notifications
            remindersInitialized = false;
        }

        // On a first run no changelog is shown, even though thisVersion is larger than -1.
        if (thisVersion > lastLaunchedVersion && !firstRun) {
            Utils.showChangelogDialog(this);
        }

        // Initialize notifications
        if (!remindersInitialized) {
            NotifierUtils.initializeNotifications(this);
            prefEditor.putBoolean(PREF_KEY_REMINDERS_INITIALIZED, true);
        }

        if (firstRun) {
            Intent intent = new Intent(this, ActivityIntro.class);
            startActivity(intent);
        }

        // All edits made above are written here in one step, before recreate, so the rebuilt
        // activity reads the new values.
        prefEditor.apply();
        if (recreateActivity) {
            recreate();
        }

        long time = pref.getLong(PREF_KEY_SHARE_DIALOG_TIME, 0);
        // Example: on the first launch time is 0, so the dialog is put off by two days; a launch
        // after that date shows it, and showShareDialog then stores -1 so it never returns.
        if (time == 0) {
            postponeShareDialog();
        } else if (time != -1 && time < Calendar.getInstance().getTimeInMillis()) {
            showShareDialog();
        }

        // After recreation the fragment manager restores these dialogs without their listener, so
        // it is attached again here or their buttons would go unhandled.
        MDFMessage messageDialog = (MDFMessage) getFragmentManager().findFragmentByTag(TAG_MESSAGE_DIALOG);
        if (messageDialog != null) {
            messageDialog.setDialogFragmentListener(this);
        }

        mLocationDialog = (MDFLocation) getFragmentManager().findFragmentByTag(TAG_LOCATION_DIALOG);
        if (mLocationDialog != null) {
            mLocationDialog.setDialogFragmentListener(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        }

        // The stored value is a string index: 0 gives the light background, 1 dark, and any other
        // value sepia.
        String backgroundPref = pref.getString(getString(R.string.pref_key_background_color), "0");
        int backgroundColorIndex = Integer.parseInt(backgroundPref);
        pref.getInt(getString(R.string.pref_key_toolbar_color), 0);

        View navigationViewLayout = findViewById(R.id.navigation_view);

        if ( backgroundColorIndex == 0 ){

            navigationViewLayout.setBackgroundColor(getResources().getColor(R.color.window_background_light));

        }else if ( backgroundColorIndex == 1 ){

            navigationViewLayout.setBackgroundColor(getResources().getColor(R.color.window_background_dark));

        }else{

            navigationViewLayout.setBackgroundColor(getResources().getColor(R.color.window_background_sepia));

        }
    }

    /**
     * POST_NOTIFICATIONS exists only from API 33, which is why onCreate calls this solely on those
     * versions; 100 is the request code, and the result is not handled here.
     */
    private void requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        mVolumeNavigation = pref.getBoolean(getString(R.string.pref_key_volume_buttons_navigation), true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key-down of a volume key is consumed so the system volume does not change while the
        // keys page content; paging itself happens on key-up.
        if (mVolumeNavigation && mDualPane && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In single pane, or with the option off, volume keys fall through to the default
        // handling.
        if (mVolumeNavigation && mDualPane) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mContentFragment.nextPage();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mContentFragment.prevPage();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a notification tapped while the activity is already running, then stores the
        // intent so getIntent returns the latest one.
        processNotificationIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_ZKR_INDEX, mSelectedZkrIndex);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Re-opens the saved zkr in the side pane; an index of -1 falls back to the first zkr, so
        // the pane is never left empty.
        if (mDualPane) {
            if (mSelectedZkrIndex == -1) {
                mSelectedZkrIndex = 0;
            }
            showZkr(AzkarUtils.getAzkar(this).get(mSelectedZkrIndex));
        }
    }

    @Override
    public boolean hasDrawer() {
        return true;
    }

    @Override
    public void onDrawerOpened() {

    }

    @Override
    public void onDrawerClosed() {

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only then does the normal back handling run.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNavItemSelected(NavigationItem navItem) {
        int id = navItem.getId();

        // The delayed actions run 230 ms after being posted, while the drawer, closed at the end
        // of this method, is still animating shut.
        final Handler handler = new Handler();

        if (id == R.id.btn_rate_app) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.gotoPlayStore(ActivityMain.this);
                }
            }, 230);

        } else if (id == R.id.nav_all_azkar) {
            // The list content codes match the titles chosen in updateToolbarTitle.
            mAzkarListFragment.setListContent(AzkarListFragment.ALL_LIST_INDEX);
        } else if (id == R.id.nav_bookmarked_azkar) {
            mAzkarListFragment.setListContent(AzkarListFragment.BOOKMARKS_LIST_INDEX);
        } else if (id == R.id.nav_history) {
            mAzkarListFragment.setListContent(AzkarListFragment.RECENT_LIST_INDEX);
        } else if (id == R.id.nav_location) {


            String message = getString(R.string.setup_location_message);
            MDFMessage dialog = MDFMessage.newInstance(message, getString(R.string.dialog_positive_text_yes),
                    getString(R.string.dialog_negative_text_no));
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), TAG_MESSAGE_DIALOG);
            dialog.setDialogFragmentListener(this);

            // The location prompt is shown once: its item is removed and the flag stored, so
            // onCreate removes the item on later launches too.
            mNavigationDrawerFragment.removeNavigation(navItem);
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(PREF_KEY_LOCATION_NOTIFIED, true).apply();
        } else if (id == R.id.nav_settings) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ActivityMain.this, ActivitySettings.class);
                    startActivity(intent);
                }
            }, 230);

        } else if (id == R.id.nav_about) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ActivityMain.this, ActivityAbout.class);
                    startActivity(intent);
                }
            }, 230);

        } else if (id == R.id.nav_feedback) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.contactDeveloper(ActivityMain.this, true);
                }
            }, 230);

        }

        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Runs after every selection, so the title follows the list shown; items that leave the
        // list unchanged just set the same title again.
        updateToolbarTitle(getListContent());
    }

    private void updateToolbarTitle(int listContent) {
        // 0 is kept for an unknown list code, in which case the title is left as it was.
        int id = 0;

        if (listContent == AzkarListFragment.ALL_LIST_INDEX) {
            id = R.string.all_azkar;
        } else if (listContent == AzkarListFragment.BOOKMARKS_LIST_INDEX) {
            id = R.string.bookmarked_azkar;
        } else if (listContent == AzkarListFragment.RECENT_LIST_INDEX) {
            id = R.string.history;
        }

        if (id != 0) {
            getSupportActionBar().setTitle(id);
        }
    }

    @Override
    public void onAzkarListItemClick(PageLink pageLink) {
        // Opens the zkr at the linked page rather than its first page.
        showZkr(pageLink.getZkrIndex(), pageLink.getPageIndex());
    }

    @Override
    public void onDialogDismiss(BaseDialogFragment dialog, String tag) {

    }

    @Override
    public void onDialogButtonClick(BaseDialogFragment dialog, String tag, DialogAction which) {
        // The message dialog asks whether to set a location; Yes opens the location dialog, whose
        // result comes back through the tag branch below.
        if (tag.equals(TAG_MESSAGE_DIALOG)) {
            if (which == DialogAction.POSITIVE) {

                mLocationDialog = MDFLocation.newInstance();
                mLocationDialog.setCancelable(false);
                mLocationDialog.show(getFragmentManager(), TAG_LOCATION_DIALOG);
                mLocationDialog.setDialogFragmentListener(this);
            } else if (which == DialogAction.NEGATIVE) {
                Toast.makeText(this, R.string.setup_from_settings, Toast.LENGTH_SHORT).show();
            }

        } else if (tag.equals(TAG_LOCATION_DIALOG)) {

            if (which == DialogAction.POSITIVE) {
                double latitude = ((MDFLocation) dialog).getLatitude();
                double longitude = ((MDFLocation) dialog).getLongitude();

                // Only when a location was actually entered are dynamic times turned on, the
                // location stored as one string, and the notification times rescheduled from it.
                if (!LocationPreference.isNotSet(latitude, longitude)) {
                    String value = LocationPreference.generateValue(latitude, longitude);
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                    pref.edit()
                            .putBoolean(getString(R.string.pref_key_dynamic_times), true)
                            .putString(getString(R.string.pref_key_location), value)
                            .apply();
                    NotifierUtils.setDynamicTimesUpdaterTime(this);
                    NotifierUtils.updateDynamicTimes(this);
                }
            } else if (which == DialogAction.NEGATIVE) {
                Toast.makeText(this, R.string.setup_from_settings, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showZkr(Zkr zkr) {
        showZkr(zkr, 0);
    }

    private void showZkr(Zkr zkr, int pageIndex) {
        int index = zkr.getIndex();
        // Recorded before anything else so the index saved in onSaveInstanceState and added to
        // history matches what is shown.
        mSelectedZkrIndex = index;
        AzkarUtils.addHistoryLink(this, index);

        if (mDualPane) {
            mContentFragment.updateZkr(zkr, pageIndex);
        } else {
            // In single pane the zkr opens in its own activity, given the index and page as
            // extras.
            Intent contentActivityIntent = new Intent(this, ActivityContent.class);
            contentActivityIntent.putExtra(ActivityContent.KEY_ZKR_INDEX, mSelectedZkrIndex);
            contentActivityIntent.putExtra(ActivityContent.KEY_PAGE_INDEX, pageIndex);
            startActivity(contentActivityIntent);
        }
    }

    private void showZkr(int index) {
        showZkr(index, 0);
    }

    private void showZkr(int index, int pageIndex) {
        // The index is a position in the full azkar list, the same value zkr.getIndex returns.
        List<Zkr> azkar = AzkarUtils.getAzkar(this);
        Zkr zkr = azkar.get(index);
        showZkr(zkr, pageIndex);
    }

    public void notifyDataSetChanged() {
        mAzkarListFragment.notifyDataSetChanged();
    }

    public void updateBookmarkState(boolean shouldNotify) {
        mContentFragment.updateBookmarkState(shouldNotify, false);
    }

    public int getListContent() {
        return mAzkarListFragment.getListContent();
    }

    private boolean processNotificationIntent(Intent intent) {
        // Any other intent, including one without extras, returns false, which lets onCreate open
        // its default zkr.
        if (intent.getExtras() != null && intent.getExtras().getBoolean(KEY_LAUNCHED_FROM_NOTIFICATION, false)) {
            int index = intent.getExtras().getInt(KEY_ZKR_INDEX, -1);
            if (index != -1) {
                showZkr(AzkarUtils.getAzkar(ActivityMain.this).get(index));
            }

            // The flag is removed so a later call with this same intent object returns false and
            // does not reopen the zkr.
            intent.removeExtra(KEY_LAUNCHED_FROM_NOTIFICATION);
            return true;
        }

        return false;
    }

    private void showShareDialog() {
        // -1 is stored before showing, so onCreate's check never shows this dialog again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(PREF_KEY_SHARE_DIALOG_TIME, -1).apply();
        MDFShareApp dialog = new MDFShareApp();
        dialog.show(getFragmentManager(), "share_app_dialog");
    }

    public void postponeShareDialog() {
        // Example: called at time T, it stores T plus two days in millis, and the first onCreate
        // after that moment shows the dialog.
        long time = Calendar.getInstance().getTimeInMillis() + 2 * DateUtils.DAY_IN_MILLIS;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(PREF_KEY_SHARE_DIALOG_TIME, time).apply();
    }
}
