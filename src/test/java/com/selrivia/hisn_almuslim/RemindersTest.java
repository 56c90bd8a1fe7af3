/*
 * Checks the reminder side of the app: NotifierUtils builds reminders from preferences, stores
 * them through NotificationsDataSource, and enqueues WorkManager work tagged per reminder id.
 * Running that work, or calling NotificationReceiver directly, posts notifications whose tap opens
 * ActivityMain on a zkr. Tests start reminders with initializeNotifications, find the enqueued
 * WorkInfo by tag, and run it on demand through WorkManagerImpl instead of waiting out its delay.
 * The static caches in NotifierUtils and NotificationsDataSource outlive a test's application, so
 * tearDown clears them.
 */
package com.selrivia.hisn_almuslim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.selrivia.hisn_almuslim.notifier.DynamicTimesUpdater;
import com.selrivia.hisn_almuslim.notifier.NotificationReceiver;
import com.selrivia.hisn_almuslim.notifier.NotificationResetReceiver;
import com.selrivia.hisn_almuslim.notifier.NotificationsDataSource;
import com.selrivia.hisn_almuslim.notifier.NotifierUtils;
import com.selrivia.hisn_almuslim.notifier.ZkrNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // TestWork is set up before any test reaches WorkManager and is reset in tearDown.
        TestWork.init(app);
    }

    @After
    public void tearDown() throws Exception {
        resetReminderStatics();
        TestWork.reset();
    }

    /** Clears the cached reminders and the data source, which outlive a test's application. */
    static void resetReminderStatics() throws Exception {
        NotifierUtils.sNotifications = null;
        // Closing the cached data source before dropping its reference releases its database
        // between tests.
        Field f = NotificationsDataSource.class.getDeclaredField("sDataSource");
        f.setAccessible(true);
        NotificationsDataSource ds = (NotificationsDataSource) f.get(null);
        if (ds != null) ds.close();
        f.set(null, null);
    }

    static List<WorkInfo> works(int id) throws Exception {
        // Work is found by its tag, WORK_TAG_PREFIX followed by the reminder id; get() blocks
        // until WorkManager answers.
        return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(NotifierUtils.WORK_TAG_PREFIX + id).get();
    }

    static List<WorkInfo> pending(int id) throws Exception {
        List<WorkInfo> result = new ArrayList<>();
        // Only ENQUEUED work counts; runs that finished or were cancelled stay under the same tag
        // and are skipped.
        for (WorkInfo info : works(id)) if (info.getState() == WorkInfo.State.ENQUEUED) result.add(info);
        return result;
    }

    /** Runs an enqueued reminder as WorkManager does once its initial delay is met. */
    static void runWork(WorkInfo info) {
        // Runs the work at once by its id string, skipping the initial delay that would otherwise
        // hold it.
        WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication())
                .startWork(info.getId().toString());
    }

    /** From API 26 the notification's channel plays its sound. */
    private android.net.Uri sound(Notification n) {
        return nm.getNotificationChannel(n.getChannelId()).getSound();
    }

    private boolean enabled(Class<?> cls) {
        // Only the explicit ENABLED state counts, so a component left in its manifest default
        // state reads as false here.
        int state = app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, cls));
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    @Test
    public void reminderPostsNotificationWhoseTapOpensItsZkr_andWorkerSchedulesNextDay() throws Exception {
        NotifierUtils.initializeNotifications(app);

        List<WorkInfo> morning = pending(NotifierUtils.ID_MORNING);
        // One initializeNotifications call leaves exactly one pending morning run.
        assertEquals(1, morning.size());
        runWork(morning.get(0));

        Notification n = shadowOf(nm).getNotification(NotifierUtils.ID_MORNING);
        assertNotNull(n);
        assertEquals(app.getString(R.string.notif_title_morning), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notif_message_morning), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_stat_notify_morning, n.getSmallIcon().getResId());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, sound(n));
        assertEquals(app.getColor(R.color.appcolor), n.color);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(ActivityMain.KEY_LAUNCHED_FROM_NOTIFICATION, false));
        // The tap intent carries the morning reminder's zkr index, 27, for ActivityMain to open.
        assertEquals(27, tap.getIntExtra(ActivityMain.KEY_ZKR_INDEX, -1));

        // The worker enqueued the next day's run, which still opens the morning zkr.
        List<WorkInfo> next = pending(NotifierUtils.ID_MORNING);
        assertEquals(1, next.size());
        assertTrue(next.get(0).getId() != morning.get(0).getId());
        // Notifications are cleared so the next lookup can only find what the second run posts.
        nm.cancelAll();
        runWork(next.get(0));
        n = shadowOf(nm).getNotification(NotifierUtils.ID_MORNING);
        assertEquals(27, shadowOf(n.contentIntent).getSavedIntent().getIntExtra(ActivityMain.KEY_ZKR_INDEX, -1));
        // After the second run one run is pending again, so each run replaces itself with a single
        // successor.
        assertEquals(1, pending(NotifierUtils.ID_MORNING).size());

        // The tap opens ActivityMain, which opens the morning zkr
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, tap).setup().get();
        // The activity may start other activities first, such as the intro on a first launch, so
        // the loop skips intents until one names ActivityContent.
        Intent content = shadowOf(main).getNextStartedActivity();
        while (content != null && (content.getComponent() == null
                || !ActivityContent.class.getName().equals(content.getComponent().getClassName()))) {
            content = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(content);
        assertEquals(27, content.getIntExtra("zkr_index", -1));
    }

    /** The local time at which a pending run is due. */
    private static Calendar due(WorkInfo info) {
        Calendar due = Calendar.getInstance();
        // Adds the stored initial delay to the current time; the delay counts from enqueue, so
        // this is close to the due time while little time has passed since then.
        due.add(Calendar.MILLISECOND, (int) WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication())
                .getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).initialDelay);
        return due;
    }

    @Test
    public void repeatingReminderStepsByItsIntervalFrom0001_othersStayDaily() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_repeatable_interval), "1").apply();
        NotifierUtils.initializeNotifications(app);
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);

        WorkInfo first = pending(NotifierUtils.ID_REPEATING).get(0);
        // Hourly steps counted from 00:01 put every run at minute 1 of an hour, and the next run
        // is at most an hour away.
        assertEquals(1, due(first).get(Calendar.MINUTE));
        assertFalse(due(first).after(inAnHour));
        runWork(first);
        Calendar next = due(pending(NotifierUtils.ID_REPEATING).get(0));
        // Running the repeating work schedules the following step, again at minute 1 and within
        // the hour.
        assertEquals(1, next.get(Calendar.MINUTE));
        assertFalse(next.after(inAnHour));

        ZkrNotification morning = NotifierUtils.getNotification(app, NotifierUtils.ID_MORNING);
        runWork(pending(NotifierUtils.ID_MORNING).get(0));
        next = due(pending(NotifierUtils.ID_MORNING).get(0));
        // The morning reminder stays daily: its next run keeps the stored hour and minute.
        assertEquals(morning.getHours(), next.get(Calendar.HOUR_OF_DAY));
        assertEquals(morning.getMinutes(), next.get(Calendar.MINUTE));
    }

    @Test
    public void initializeNotifications_storesFourRemindersFromPreferences() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_morning_time), "0615")
                .putBoolean(app.getString(R.string.pref_key_sleeping_enable), false)
                .putString(app.getString(R.string.pref_key_repeatable_interval), "1.5")
                .putBoolean(app.getString(R.string.pref_key_repeatable_random_zkr), false)
                .apply();
        NotifierUtils.initializeNotifications(app);
        // The second call lets the asserts below show that neither the stored rows nor the pending
        // work are doubled.
        NotifierUtils.initializeNotifications(app); // again, as after an upgrade: nothing doubles

        // A fresh instance reads the rows straight from the database, bypassing the static
        // instance held by getMe.
        NotificationsDataSource fresh = new NotificationsDataSource(app);
        assertEquals(4, fresh.getNotifications().size());
        fresh.close();
        ZkrNotification morning = NotifierUtils.getNotification(app, NotifierUtils.ID_MORNING);
        // "0615" is read as 6:15, which is 6 × 60 + 15 = 375 day minutes.
        assertEquals(6 * 60 + 15, morning.getDayMinutes());
        assertEquals(R.drawable.ic_stat_notify_morning, morning.getIconResId());
        assertFalse(NotifierUtils.getNotification(app, NotifierUtils.ID_SLEEPING).isEnabled());
        ZkrNotification repeating = NotifierUtils.getNotification(app, NotifierUtils.ID_REPEATING);
        // 1.5 hours is 1.5 × 3 600 000 = 5 400 000 ms.
        assertEquals(5400000L, repeating.getInterval());
        // With the random-zkr switch off, the repeating reminder keeps no zkr indices.
        assertNull(repeating.getZkrIndices());

        assertEquals(1, pending(NotifierUtils.ID_MORNING).size());
        assertEquals(1, pending(NotifierUtils.ID_EVENING).size());
        // The sleeping reminder is disabled, so none of its work is enqueued.
        assertEquals(0, pending(NotifierUtils.ID_SLEEPING).size());
        assertEquals(1, pending(NotifierUtils.ID_REPEATING).size());
    }

    @Test
    public void zkrNotification_dayMinutes() {
        // Hours past 24 wrap: 25:30 becomes 1:30, which is 90 minutes, and 90 splits back into 1
        // hour and 30 minutes.
        assertEquals(90, ZkrNotification.getDayMinutes(25, 30));
        assertEquals(1, ZkrNotification.getHours(90));
        assertEquals(30, ZkrNotification.getMinutes(90));
        ZkrNotification n = new ZkrNotification(0, "unknown");
        n.setDayMinutes(1500);
        // 1500 minutes wraps to 1500 − 1440 = 60.
        assertEquals(60, n.getDayMinutes());
        n.setMinutes(30);
        n.setHours(18);
        assertEquals(18, n.getHours());
        assertEquals(30, n.getMinutes());
        // An icon name the class does not know falls back to the general icon.
        assertEquals(R.drawable.ic_stat_notify_general, n.getIconResId());
    }

    @Test
    public void dataSource_roundTripReplacesById() {
        NotificationsDataSource ds = NotificationsDataSource.getMe(app);
        // The quotes in the title check that it is stored and read back unchanged.
        ZkrNotification n = new ZkrNotification(5, "it's \"quoted\"", "msg", ZkrNotification.ICON_EVENING);
        n.setDayMinutes(17 * 60 + 45);
        n.setInterval(7200000L);
        n.setZkrIndices(new int[]{3, 8, 12});
        n.setRingtoneUriString("content://ring/1");
        n.setAlarmType(AlarmManager.RTC_WAKEUP);
        n.setEnabled(false);
        ds.addNotification(n);
        n.setZkrIndices(new int[]{4});
        // Adding the same id again replaces the row, so only the later indices {4} survive and the
        // count stays at two.
        ds.addNotification(n);
        ZkrNotification other = new ZkrNotification(6, ZkrNotification.ICON_GENERAL);
        ds.addNotification(other);

        List<ZkrNotification> all = ds.getNotifications();
        assertEquals(2, all.size());
        // Row order is not relied on; each reminder is picked by its id.
        ZkrNotification back = all.get(0).getId() == 5 ? all.get(0) : all.get(1);
        assertEquals("it's \"quoted\"", back.getTitle());
        assertEquals("msg", back.getMessage());
        assertEquals(17 * 60 + 45, back.getDayMinutes());
        assertEquals(7200000L, back.getInterval());
        assertArrayEquals(new int[]{4}, back.getZkrIndices());
        assertEquals("content://ring/1", back.getRingtoneUriString());
        assertEquals(ZkrNotification.ICON_EVENING, back.getIcon());
        assertEquals(AlarmManager.RTC_WAKEUP, back.getAlarmType());
        assertFalse(back.isEnabled());
        ZkrNotification otherBack = all.get(0).getId() == 6 ? all.get(0) : all.get(1);
        assertNull(otherBack.getZkrIndices());
        assertTrue(otherBack.isEnabled());
    }

    @Test
    public void masterSwitch_cancelAllAndEnableAll() throws Exception {
        NotifierUtils.initializeNotifications(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_dynamic_times), true).apply();
        // With dynamic times on, this schedules an alarm and enables DynamicTimesUpdater, which
        // the asserts below check before cancelAll.
        NotifierUtils.setDynamicTimesUpdaterTime(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(enabled(DynamicTimesUpdater.class));
        assertNotNull(alarms.peekNextScheduledAlarm());

        NotifierUtils.cancelAll(app);
        assertFalse(enabled(NotificationResetReceiver.class));
        assertFalse(enabled(NotificationReceiver.class));
        assertFalse(enabled(DynamicTimesUpdater.class));
        assertNull(alarms.peekNextScheduledAlarm());
        // After cancelAll no work is pending for any id from 0 to 3.
        for (int id = 0; id < 4; id++) assertEquals(0, pending(id).size());

        // A reminder's own switch, turned off while the master is off, keeps it off afterwards.
        ZkrNotification evening = NotifierUtils.getNotification(app, NotifierUtils.ID_EVENING);
        evening.setEnabled(false);
        NotifierUtils.updateNotification(app, evening);

        // enableAll restores the receivers and the alarm but enqueues only reminders still
        // enabled, so evening stays at zero.
        NotifierUtils.enableAll(app);
        assertTrue(enabled(NotificationResetReceiver.class));
        assertTrue(enabled(NotificationReceiver.class));
        assertTrue(enabled(DynamicTimesUpdater.class));
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertEquals(1, pending(NotifierUtils.ID_MORNING).size());
        assertEquals(0, pending(NotifierUtils.ID_EVENING).size());
        assertEquals(1, pending(NotifierUtils.ID_SLEEPING).size());
        assertEquals(1, pending(NotifierUtils.ID_REPEATING).size());
    }

    @Test
    public void resetReceiver_onBootCompleted_setsRemindersAgain() throws Exception {
        List<ResolveInfo> boot = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
        List<String> names = new ArrayList<>();
        for (ResolveInfo r : boot) names.add(r.activityInfo.name);
        assertTrue(names.toString(), names.contains(NotificationResetReceiver.class.getName()));

        NotifierUtils.initializeNotifications(app);
        WorkManager.getInstance(app).cancelAllWork(); // what a restart may leave
        // Any other action is ignored and enqueues nothing.
        new NotificationResetReceiver().onReceive(app, new Intent("other"));
        assertEquals(0, pending(NotifierUtils.ID_MORNING).size());

        new NotificationResetReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot action enqueues exactly one run for each id from 0 to 3 again.
        for (int id = 0; id < 4; id++) assertEquals(1, pending(id).size());
    }

    @Test
    public void receiver_postsRepeatingReminder_randomZkrOrDismiss() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.pref_key_toolbar_color), 0xff123456).apply();
        // The extras are set by hand under the keys the receiver reads.
        Intent intent = new Intent(app, NotificationReceiver.class)
                .putExtra("id", NotifierUtils.ID_REPEATING)
                .putExtra("icon_res_id", R.drawable.ic_stat_notify_general)
                .putExtra("zkr_indices", new int[]{3, 9})
                .putExtra("ringtone_uri_string", "content://ring/2");
        new NotificationReceiver().onReceive(app, intent);

        Notification n = shadowOf(nm).getNotification(NotifierUtils.ID_REPEATING);
        List<String> titles = Arrays.asList(app.getResources().getStringArray(R.array.notif_titles_repeatable));
        assertEquals(4, titles.size());
        // The title is drawn from the four-item repeatable array, so only membership is checked.
        assertTrue(titles.contains(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        assertEquals(app.getString(R.string.notif_message_repeat_show_random), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("content://ring/2", sound(n).toString());
        assertEquals(0xff123456, n.color);
        int zkr = shadowOf(n.contentIntent).getSavedIntent().getIntExtra(ActivityMain.KEY_ZKR_INDEX, -1);
        // With zkr indices given, the tap opens one of them, so either 3 or 9 passes.
        assertTrue(zkr == 3 || zkr == 9);

        intent.removeExtra("zkr_indices");
        // Without indices, the notification asks to be dismissed and has no content intent.
        new NotificationReceiver().onReceive(app, intent);
        n = shadowOf(nm).getNotification(NotifierUtils.ID_REPEATING);
        assertEquals(app.getString(R.string.notif_message_repeat_click_to_dismiss), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(n.contentIntent);
    }
}
