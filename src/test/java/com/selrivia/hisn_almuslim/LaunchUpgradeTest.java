/*
 * Launches ActivityMain under Robolectric with prepared preferences, a legacy azkar preference
 * file and an old azkar.db, then checks which dialogs, activities, stored values, bookmarks and
 * enqueued reminders result. setUp nulls the static lists and data sources by reflection and
 * tearDown closes the databases, so each test starts from a fresh launch state. launch() executes
 * pending fragment transactions and idles the looper; dialog() then reads a dialog fragment by tag
 * and startedActivities() drains the started intents. Tests call launch() several times in a row,
 * editing preferences in between, to model successive app starts.
 */
package com.selrivia.hisn_almuslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.azkarengine.AzkarDataSource;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.azkarengine.PageLink;
import com.selrivia.hisn_almuslim.dialogs.MDFShareApp;
import com.selrivia.hisn_almuslim.notifier.NotificationWorker;
import com.selrivia.hisn_almuslim.notifier.NotificationsDataSource;
import com.selrivia.hisn_almuslim.notifier.NotifierUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** ActivityMain's launch: jobs 17 (share prompt) and 19 (upgrade from an older version). */
@RunWith(RobolectricTestRunner.class)
public class LaunchUpgradeTest {
  /**
   * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, the delay by which the share prompt is pushed
   * forward.
   */
  private static final long TWO_DAYS = 2L * 24 * 60 * 60 * 1000;
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The default preference file, where the launch keeps its version, reminder and share-prompt
   * keys; it persists across launch() calls within one test.
   */
  private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

  @Before
  public void setUp() throws Exception {
    // The app keeps its lists and data sources in statics; each test starts clean.
    clearStatic(AzkarUtils.class, "sBookmarkLinks");
    clearStatic(AzkarUtils.class, "sHistoryLinks");
    clearStatic(AzkarDataSource.class, "sDataSource");
    clearStatic(NotificationsDataSource.class, "sDataSource");
    // This static is assigned directly; the other statics go through clearStatic.
    NotifierUtils.sNotifications = null;
    // TestWork is initialised with the application before any launch and reset in tearDown.
    TestWork.init(app);
  }

  @After
  public void tearDown() {
    // Closes the shared data sources that the test's launches used.
    AzkarDataSource.getMe(app).close();
    NotificationsDataSource.getMe(app).close();
    TestWork.reset();
  }

  private static void clearStatic(Class<?> type, String name) throws Exception {
    // getDeclaredField throws NoSuchFieldException if a field is renamed, which fails setUp.
    // set(null, null) works below because the field is static and needs no receiver.
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, null);
  }

  private ActivityMain launch() {
    ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
    // Dialog fragments added while the activity starts are committed asynchronously; executing
    // them here lets findFragmentByTag see them.
    activity.getFragmentManager().executePendingTransactions();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  private static MaterialDialog dialog(ActivityMain activity, String tag) {
    DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    // Null covers three cases: no fragment, a fragment without a dialog, and a dismissed dialog.
    // assertNull therefore passes for each.
    return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()
        ? null : (MaterialDialog) fragment.getDialog();
  }

  /** Started activities; an intro given KEY_IS_FIRST_LAUNCH is marked "+extra". */
  private static List<String> startedActivities(ActivityMain activity) {
    List<String> started = new ArrayList<>();
    // Each getNextStartedActivity call removes the intent it returns, so this loop empties the
    // queue; a later call sees only intents started afterwards.
    for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
      // Implicit intents without a component are recorded by their action instead of a class name.
      started.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()
          + (i.hasExtra(ActivityIntro.KEY_IS_FIRST_LAUNCH) ? "+extra" : ""));
    }
    return started;
  }

  private long shareTime() {
    // Returns 0 when unset and -1 after the prompt has been shown, as the tests below expect.
    return pref.getLong("share_dialog_time", 0);
  }

  private int scheduledReminders() throws Exception {
    int n = 0;
    for (WorkInfo info : WorkManager.getInstance(app)
        .getWorkInfosByTag(NotificationWorker.class.getName()).get()) {
      if (info.getState() == WorkInfo.State.ENQUEUED) n++;
    }
    return n;
  }

  @Test
  public void sharePromptShowsTwoDaysAfterFirstLaunchOnce() {
    // First launch: the intro opens as a first launch and the prompt is scheduled in two days.
    long before = System.currentTimeMillis();
    ActivityMain first = launch();
    assertTrue(startedActivities(first).contains(ActivityIntro.class.getName()));
    assertNull(dialog(first, "changelog_dialog"));
    assertNull(dialog(first, "share_app_dialog"));
    // The stored time lies two days after a moment between the two clock readings; for example,
    // before = 1000 gives at least 172,801,000.
    assertTrue(shareTime() >= before + TWO_DAYS && shareTime() <= System.currentTimeMillis() + TWO_DAYS);

    // Before the time: nothing. After it: the prompt, stored as shown (-1).
    assertNull(dialog(launch(), "share_app_dialog"));
    // A time one second in the past makes the next launch due to show the prompt.
    pref.edit().putLong("share_dialog_time", System.currentTimeMillis() - 1000).apply();
    ActivityMain later = launch();
    MaterialDialog prompt = dialog(later, "share_app_dialog");
    assertTrue(later.getFragmentManager().findFragmentByTag("share_app_dialog") instanceof MDFShareApp);
    assertEquals(app.getString(R.string.share_app_dialog_message), prompt.getContentView().getText().toString());
    // -1 is written as soon as the prompt appears, before any button is pressed.
    assertEquals(-1, shareTime());

    // "Later" postpones it two days.
    before = System.currentTimeMillis();
    // The negative button is Later; it resets the time to now plus two days.
    prompt.getActionButton(DialogAction.NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(prompt.isShowing());
    assertTrue(shareTime() >= before + TWO_DAYS && shareTime() <= System.currentTimeMillis() + TWO_DAYS);
  }

  @Test
  public void sharePromptShareAndDismissLeaveItShown() {
    // Version 12 matches this launch, so no changelog appears, and reminders count as set up. A
    // share time of 1 ms after the epoch is long past, so the share prompt shows.
    pref.edit().putInt("last_launched_version", 12).putBoolean("reminders_initialized", true)
        .putLong("share_dialog_time", 1).apply();
    ActivityMain activity = launch();
    // Drains the intents from the launch, so the next read returns the chooser that the positive
    // button starts.
    startedActivities(activity);
    MaterialDialog prompt = dialog(activity, "share_app_dialog");
    prompt.getActionButton(DialogAction.POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(Intent.ACTION_SEND,
        ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    assertEquals(-1, shareTime());

    pref.edit().putLong("share_dialog_time", 1).apply();
    activity = launch();
    prompt = dialog(activity, "share_app_dialog");
    // The neutral button dismisses the prompt and leaves -1, so the launch that follows shows no
    // prompt.
    prompt.getActionButton(DialogAction.NEUTRAL).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(prompt.isShowing());
    assertEquals(-1, shareTime());
    assertNull(dialog(launch(), "share_app_dialog"));
  }

  /** An azkar.db as version 4 left it: bookmarks without pages. */
  private void writeVersion4Database(int... bookmarks) {
    // openOrCreateDatabase needs the databases directory, which is created here if absent.
    app.getDatabasePath("azkar.db").getParentFile().mkdirs();
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("azkar.db"), null);
    db.execSQL("CREATE TABLE bookmarks (zkr_index INTEGER PRIMARY KEY);");
    db.execSQL("CREATE TABLE history (h_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "visit_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP, zkr_index INT);");
    db.execSQL("CREATE TABLE tags (t_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_name VARCHAR(20), zkr_index INT);");
    for (int zkr : bookmarks) {
      db.execSQL("INSERT INTO bookmarks (zkr_index) VALUES (" + zkr + ");");
    }
    // A user_version of 4 marks the file as a version 4 database, whose bookmarks the launch must
    // carry forward, as upgradeFromVersion7MigratesItsData checks.
    db.setVersion(4);
    db.close();
  }

  private List<Integer> storedBookmarks() {
    List<Integer> pairs = new ArrayList<>();
    for (Object link : AzkarDataSource.getMe(app).getBookmarks()) {
      // Packs each link as zkrIndex × 100 + pageIndex, so zkr 5 on page 0 becomes 500; values stay
      // distinct only while page indices are below 100.
      pairs.add(((PageLink) link).getZkrIndex() * 100 + ((PageLink) link).getPageIndex());
    }
    return pairs;
  }

  @Test
  public void upgradeFromVersion7MigratesItsData() throws Exception {
    String toolbarKey = app.getString(R.string.pref_key_toolbar_color);
    // Legacy markers of a version 7 install with its first launch done, the old blue toolbar
    // colour, location and offset keys, and a share prompt already shown.
    pref.edit().putBoolean("updated_to_7", true).putBoolean("first_launch", false)
        .putInt(toolbarKey, ContextCompat.getColor(app, R.color.blue))
        .putString("latitude", "21.4").putString("longitude", "39.8")
        .putInt("morning_time_offset", 10).putInt("evening_time_offset", 10)
        .putLong("last_reminders_update", 5).putBoolean("reminders_initialized", true)
        .putLong("share_dialog_time", -1).apply();
    SharedPreferences azkarPrefs = app.getSharedPreferences("azkar_preferences", 0);
    // Old key "starred_zkr" + (i - 1) marks the zkr at position i.
    azkarPrefs.edit().putBoolean("starred_zkr2", true).putBoolean("starred_zkr9", true)
        .putBoolean("starred_zkr4", false).apply();
    // The two version 4 bookmarks, zkr 5 and 20, have no page column and come back on page 0.
    writeVersion4Database(5, 20);

    ActivityMain activity = launch();
    // Every legacy key must be gone after the launch.
    for (String key : new String[]{"updated_to_7", "first_launch", "latitude", "longitude",
        "morning_time_offset", "evening_time_offset", "last_reminders_update"}) {
      assertFalse(key, pref.contains(key));
    }
    assertEquals(12, pref.getInt("last_launched_version", -1));
    // The old blue is replaced by the app colour, and the appbar below is painted with it.
    assertEquals(ContextCompat.getColor(app, R.color.appcolor), pref.getInt(toolbarKey, 0));
    assertTrue(azkarPrefs.getAll().isEmpty());
    assertEquals(ContextCompat.getColor(app, R.color.appcolor),
        ((ColorDrawable) activity.findViewById(R.id.appbar).getBackground()).getColor());
    assertFalse(startedActivities(activity).contains(ActivityIntro.class.getName()));

    // Starred azkar and the version 4 bookmarks are all bookmarks now.
    assertEquals(List.of(300, 500, 1000, 2000), storedBookmarks());
    // The bookmarks screen lists the same four azkar by zkr index.
    activity.findViewById(R.id.nav_bookmarked_azkar).performClick();
    ShadowLooper.idleMainLooper();
    ListView list = activity.findViewById(R.id.list);
    List<Integer> shown = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      shown.add(((PageLink) list.getAdapter().getItem(i)).getZkrIndex());
    }
    assertEquals(List.of(3, 5, 10, 20), shown);

    MaterialDialog changelog = dialog(activity, "changelog_dialog");
    assertEquals(app.getString(R.string.changelog_content), changelog.getContentView().getText().toString());
    // Four reminder workers are enqueued and four notifications stored, even though
    // reminders_initialized was already true before the launch.
    assertEquals(4, scheduledReminders());
    assertEquals(4, NotificationsDataSource.getMe(app).getNotifications().size());
    assertTrue(pref.getBoolean("reminders_initialized", false));
  }

  @Test
  public void launchOverVersion1Point1ClearsItsPreferencesAsAFirstLaunch() throws Exception {
    // The WHATS_NEW_1.1 key marks a 1.1 install. Its preference file is cleared with a toast, and
    // the launch proceeds as a first launch: the intro starts, no changelog shows and reminders
    // are scheduled.
    pref.edit().putBoolean("WHATS_NEW_1.1", true).putString("latitude", "21.4")
        .putBoolean("updated_to_5", true).apply();
    ActivityMain activity = launch();
    assertEquals(app.getString(R.string.note_clear_preference), ShadowToast.getTextOfLatestToast());
    assertFalse(pref.contains("WHATS_NEW_1.1"));
    assertFalse(pref.contains("latitude"));
    assertFalse(pref.contains("updated_to_5"));
    assertEquals(12, pref.getInt("last_launched_version", -1));
    assertTrue(pref.getBoolean("reminders_initialized", false));
    assertEquals(4, scheduledReminders());
    assertTrue(startedActivities(activity).contains(ActivityIntro.class.getName()));
    assertNull(dialog(activity, "changelog_dialog"));
  }

  @Test
  public void whatALaunchRedoesDependsOnTheLastVersion() throws Exception {
    int blue = ContextCompat.getColor(app, R.color.blue);
    int indigo = ContextCompat.getColor(app, R.color.indigo);
    String toolbarKey = app.getString(R.string.pref_key_toolbar_color);
    SharedPreferences azkarPrefs = app.getSharedPreferences("azkar_preferences", 0);

    // Same version: no changelog, reminders left alone.
    pref.edit().putInt("last_launched_version", 12).putBoolean("reminders_initialized", true)
        .putInt(toolbarKey, blue).apply();
    // With last_launched_version already 12, no changelog shows, no reminders are enqueued and the
    // chosen blue is kept.
    assertNull(dialog(launch(), "changelog_dialog"));
    assertEquals(0, scheduledReminders());
    assertEquals(blue, pref.getInt(toolbarKey, 0));

    // Build 9 (from its legacy key): changelog and reminders again, but no version 7 fixes.
    pref.edit().clear().putBoolean("updated_to_9", true).putBoolean("reminders_initialized", true)
        .putInt(toolbarKey, blue).apply();
    azkarPrefs.edit().putBoolean("starred_zkr2", true).apply();
    assertTrue(dialog(launch(), "changelog_dialog") != null);
    assertEquals(4, scheduledReminders());
    assertEquals(12, pref.getInt("last_launched_version", -1));
    assertFalse(pref.contains("updated_to_9"));
    assertEquals(blue, pref.getInt(toolbarKey, 0));
    // The starred key stays in place and no bookmark is made from it.
    assertTrue(azkarPrefs.contains("starred_zkr2"));
    assertTrue(storedBookmarks().isEmpty());

    // Build 5: a toolbar colour the user chose is kept.
    pref.edit().clear().putBoolean("updated_to_5", true).putInt(toolbarKey, indigo).apply();
    assertTrue(dialog(launch(), "changelog_dialog") != null);
    assertEquals(indigo, pref.getInt(toolbarKey, 0));
    assertEquals(List.of(300), storedBookmarks());
  }
}
