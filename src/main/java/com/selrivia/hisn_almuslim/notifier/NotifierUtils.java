package com.selrivia.hisn_almuslim.notifier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.prefs.LocationPreference;
import com.selrivia.hisn_almuslim.prefs.TimePreference;
import com.selrivia.hisn_almuslim.utils.PrayerTimes;
import com.selrivia.hisn_almuslim.utils.TextUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers that schedule, cancel and persist the app's notifications and keep the morning
 * and evening times in step with sunrise and sunset.
 */
public class NotifierUtils {

    /**
     * The tag of this util class
     */
    private static final String TAG = NotifierUtils.class.getSimpleName();

    /**
     * IDs of the main notifications
     */
    public static final int ID_MORNING = 0,
            ID_EVENING = 1,
            ID_SLEEPING = 2,
            ID_REPEATING = 3;

    // Data Keys
    public static final String KEY_ID = "id",
            KEY_TITLE = "title",
            KEY_MESSAGE = "message",
            KEY_RINGTONE_URI_STRING = "ringtone_uri_string",
            KEY_ICON_RES_ID = "icon_res_id",
            KEY_ZKR_INDICES = "zkr_indices";

    /**
     * Prefix of the tag that every work request of a notification carries, followed by its id
     */
    public static final String WORK_TAG_PREFIX = "notification_";

    /**
     * An List of all notifications
     */
    public static List<ZkrNotification> sNotifications;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                                           SETTERS                                         //
    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                              Set android alarms & workers                                 //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Set the specified {@link ZkrNotification} using WorkManager.
     * <p>
     * This method schedules a OneTimeWorkRequest for {@link NotificationWorker} at the next
     * step of the notification's interval from its time.
     *
     * @param context      Application context
     * @param notification A {@link ZkrNotification} object to be set
     */
    public static void setNotification(Context context, ZkrNotification notification) {

        // The next step of the notification's interval from its time of day: the next day for the
        // daily reminders, every interval hours from 00:01 for the repeating one.
        long delayMillis = calculateDelayMillis(notification);

        // Attach notification data to Work input
        Data data = new Data.Builder()
                .putInt(KEY_ID, notification.getId())
                .putString(KEY_TITLE, notification.getTitle() != null ? notification.getTitle().toString() : "")
                .putString(KEY_MESSAGE, notification.getMessage() != null ? notification.getMessage().toString() : "")
                .putInt(KEY_ICON_RES_ID, notification.getIconResId())
                .putIntArray(KEY_ZKR_INDICES, notification.getZkrIndices() != null ? notification.getZkrIndices() : new int[0])
                .putString(KEY_RINGTONE_URI_STRING, notification.getRingtoneUriString() != null ? notification.getRingtoneUriString() : "")
                .build();

        // Only one run is enqueued; the worker enqueues the next one. Null title, message, indices
        // and ringtone were replaced above with empty values, so the worker always finds every key.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag(WORK_TAG_PREFIX + notification.getId())
                .build();

        // The work set before for this notification (and the next-day runs it enqueued) is
        // replaced, not doubled.
        WorkManager.getInstance(context).cancelAllWorkByTag(WORK_TAG_PREFIX + notification.getId());
        WorkManager.getInstance(context).enqueue(workRequest);
    }

    /**
     * A method to calculate the delay until the next firing time of the notification, stepping
     * from today's notification time by the notification's interval
     *
     * @param notification The {@link ZkrNotification} object that needs the delay to be calculated
     * @return Milliseconds until the next firing time
     */
    static long calculateDelayMillis(ZkrNotification notification) {
        // Prepare the calendar
        Calendar now = Calendar.getInstance();
        long nowMillis = now.getTimeInMillis();
        // Move to today's notification time
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MINUTE, notification.getMinutes());
        now.set(Calendar.HOUR_OF_DAY, notification.getHours());

        long triggerMillis = now.getTimeInMillis();

        // Step by the interval until the time is in the future
        while (nowMillis >= triggerMillis) {
            triggerMillis += notification.getInterval();
        }

        return triggerMillis - nowMillis;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                            Activate/Deactivate the alarms                                 //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Disable the specified components. This method will:
     * <ul>
     * <li>Disable {@link NotificationResetReceiver}</li>
     * <li>Disable {@link NotificationReceiver}</li>
     * <li>Unset the {@link DynamicTimesUpdater}</li>
     * <li>Cancel all enabled notifications</li>
     * </ul>
     *
     * @param context Application context
     */
    public static void cancelAll(Context context) {

        // Disable receivers
        disableComponent(context, NotificationResetReceiver.class);
        disableComponent(context, NotificationReceiver.class);
        // Unset dynamic times updater
        unsetDynamicTimesUpdater(context);
        // Cancel all enabled notifications
        for (ZkrNotification notification : getNotifications(context)) {
            // Only enabled notifications are cancelled. Disabled ones are left as they are.
            if (notification.isEnabled()) {
                cancelNotification(context, notification);
            }
        }
    }

    /**
     * Activate the {@link NotificationReceiver} and all enabled notifications
     *
     * @param context Application context
     */
    public static void enableAll(Context context) {
        // The reverse of cancelAll: receivers on, then the updater alarm only when the
        // dynamic-times preference is set (default false), then every enabled notification
        // scheduled.
        enableComponent(context, NotificationResetReceiver.class);
        enableComponent(context, NotificationReceiver.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean(context.getString(R.string.pref_key_dynamic_times), false)) {
            setDynamicTimesUpdaterTime(context);
        }
        for (ZkrNotification notification : getNotifications(context)) {
            if (notification.isEnabled()) {
                setNotification(context, notification);
            }
        }
    }

    /**
     * A method to enable a component via the PackageManager
     *
     * @param context the current running context
     * @param cls     The class that will be enabled.
     *                Note that the class should have the same name as
     *                the component declared in the Manifest file
     */
    public static void enableComponent(Context context, Class<?> cls) {
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        ComponentName receiver = new ComponentName(context, cls);
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Log.i(TAG, cls.getSimpleName() + " is enabled");
    }

    /**
     * A method to disable a component via the PackageManager
     *
     * @param context the current running context
     * @param cls     The class that will be disabled.
     *                Note that the class should have the same name as
     *                the component declared in the Manifest file
     */
    public static void disableComponent(Context context, Class<?> cls) {
        ComponentName receiver = new ComponentName(context, cls);
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Log.i(TAG, cls.getSimpleName() + " is disabled");
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                                Cancel android Alarm                                       //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Cancel the alarm that was set for a {@link ZkrNotification}
     *
     * @param context      Application context
     * @param notification The {@link ZkrNotification} object that associated with the alarm
     */
    public static void cancelNotification(Context context, ZkrNotification notification) {
        cancelNotification(context, notification.getId());
    }

    /**
     * Cancel the alarm that was set with this ID
     *
     * @param context Application context
     * @param id      The ID of the notification which alarm needs to be canceled
     */
    public static void cancelNotification(Context context, int id) {
        // The PendingIntent only matches the alarm if it has the same request code (the
        // notification id) and the same NotificationReceiver intent.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Create the pending intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                id,
                new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
        // Cancel the alarm
        alarmManager.cancel(pendingIntent);
        // and the work that setNotification enqueued
        WorkManager.getInstance(context).cancelAllWorkByTag(WORK_TAG_PREFIX + id);

        Log.i(TAG, "Alarm is canceled for [" + id + "]");
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                                    NOTIFICATIONS METHODS                                  //
    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get the stored notifications. If the list wasn't loaded from the database, this will trigger
     * a database query to fetch the notifications.
     *
     * @param context Application context
     * @return A list of {@link ZkrNotification}
     */
    public static List<ZkrNotification> getNotifications(Context context) {
        // Load the notifications if they aren't loaded yet.
        if (sNotifications == null) {
            // Loaded once and then cached. Later writes through addNotification don't reload this
            // list, so callers that change a notification must change the cached object as well.
            sNotifications = NotificationsDataSource.getMe(context).getNotifications();
        }

        return sNotifications;
    }

    /**
     * Similar to {@link NotifierUtils#getNotifications(Context)} but will return only one notification
     * specified by notificationID.
     *
     * @param context        Application context
     * @param notificationID A unique ID representing the notification
     * @return A {@link ZkrNotification} object, or null if there's no notification with such ID
     */
    public static ZkrNotification getNotification(Context context, int notificationID) {
        // Ids are unique in the database because addNotification replaces rows by id, so the first
        // match is the only one.
        for (ZkrNotification notification : getNotifications(context)) {
            if (notification.getId() == notificationID) {
                return notification;
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                                    NOTIFICATIONS CRUD                                     //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Update the passed notification: set it again if it's enabled, otherwise cancel it,
     * then save it to the database
     *
     * @param context      Application context
     * @param notification A {@link ZkrNotification} object
     */
    public static void updateNotification(Context context, ZkrNotification notification) {
        // Update the alarm time
        if (notification.isEnabled()) {
            // The object is saved either way. The enabled flag only decides whether it is
            // scheduled or cancelled.
            setNotification(context, notification);
        } else {
            cancelNotification(context, notification);
        }
        NotificationsDataSource.getMe(context).addNotification(notification);
    }

    /**
     * Create the default notifications and set them in the database.
     *
     * @param context Application context
     */
    public static void initializeNotifications(Context context) {
        // Saved preference values win over the resource defaults, so calling this again keeps the
        // user's settings. addNotification replaces rows by id, so repeated calls don't duplicate
        // them.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Load the default values from resources
        String defaultMorningTime = context.getString(R.string.morning_default_time),
                defaultEveningTime = context.getString(R.string.evening_default_time),
                defaultSleepingTime = context.getString(R.string.sleeping_default_time),
                defaultPatternInterval = context.getString(R.string.pattern_default_interval);

        // Get preferences values
        boolean masterEnable = prefs.getBoolean(context.getString(R.string.pref_key_master_enable), true),
                morningEnable = prefs.getBoolean(context.getString(R.string.pref_key_morning_enable), true),
                eveningEnable = prefs.getBoolean(context.getString(R.string.pref_key_evening_enable), true),
                sleepingEnable = prefs.getBoolean(context.getString(R.string.pref_key_sleeping_enable), true),
                repeatableEnable = prefs.getBoolean(context.getString(R.string.pref_key_repeatable_enable), true),
                randomEnable = prefs.getBoolean(context.getString(R.string.pref_key_repeatable_random_zkr), true);

        String morningTime = prefs.getString(context.getString(R.string.pref_key_morning_time), defaultMorningTime),
                eveningTime = prefs.getString(context.getString(R.string.pref_key_evening_time), defaultEveningTime),
                sleepingTime = prefs.getString(context.getString(R.string.pref_key_sleeping_time), defaultSleepingTime),
                repeatableInterval = prefs.getString(context.getString(R.string.pref_key_repeatable_interval), defaultPatternInterval),
                morningRingtone = prefs.getString(context.getString(R.string.pref_key_morning_ringtone),
                        Settings.System.DEFAULT_NOTIFICATION_URI.toString()),
                eveningRingtone = prefs.getString(context.getString(R.string.pref_key_evening_ringtone),
                        Settings.System.DEFAULT_NOTIFICATION_URI.toString()),
                sleepingRingtone = prefs.getString(context.getString(R.string.pref_key_sleeping_ringtone),
                        Settings.System.DEFAULT_NOTIFICATION_URI.toString()),
                repeatableRingtone = prefs.getString(context.getString(R.string.pref_key_repeatable_ringtone),
                        Settings.System.DEFAULT_NOTIFICATION_URI.toString());

        // Create notifications
        ZkrNotification morningNotification = new ZkrNotification(ID_MORNING, ZkrNotification.ICON_MORNING);
        // setHours keeps the minutes and setMinutes keeps the hours, so this order gives the same
        // result as the reverse.
        morningNotification.setHours(TimePreference.getHours(morningTime));
        morningNotification.setMinutes(TimePreference.getMinutes(morningTime));
        morningNotification.setZkrIndices(new int[]{27});
        morningNotification.setEnabled(morningEnable);
        morningNotification.setRingtoneUriString(morningRingtone);

        ZkrNotification eveningNotification = new ZkrNotification(ID_EVENING, ZkrNotification.ICON_EVENING);
        eveningNotification.setHours(TimePreference.getHours(eveningTime));
        eveningNotification.setMinutes(TimePreference.getMinutes(eveningTime));
        eveningNotification.setZkrIndices(new int[]{28});
        eveningNotification.setEnabled(eveningEnable);
        eveningNotification.setRingtoneUriString(eveningRingtone);

        ZkrNotification sleepingNotification = new ZkrNotification(ID_SLEEPING, ZkrNotification.ICON_SLEEPING);
        sleepingNotification.setHours(TimePreference.getHours(sleepingTime));
        sleepingNotification.setMinutes(TimePreference.getMinutes(sleepingTime));
        sleepingNotification.setZkrIndices(new int[]{29});
        sleepingNotification.setEnabled(sleepingEnable);
        sleepingNotification.setRingtoneUriString(sleepingRingtone);

        ZkrNotification repeatableNotification = new ZkrNotification(ID_REPEATING, ZkrNotification.ICON_GENERAL);
        // Only the minute is set and the hour stays 0, so the day time is 00:01. For the interval,
        // "1.5" hours becomes 5,400,000 ms, and a non-numeric string makes parseDouble throw
        // NumberFormatException.
        repeatableNotification.setMinutes(1);
        // Interval is entered in hours, so convert it to milliseconds
        repeatableNotification.setInterval((long) (Double.parseDouble(repeatableInterval) * AlarmManager.INTERVAL_HOUR));
        repeatableNotification.setEnabled(repeatableEnable);
        repeatableNotification.setRingtoneUriString(repeatableRingtone);
        // With random zkr off, the indices stay null and no index rows are stored.
        if (randomEnable) {
            repeatableNotification.setZkrIndices(AzkarUtils.getAzkarIndices(context));
        }

        NotificationsDataSource dataSource = NotificationsDataSource.getMe(context);
        // Add them to the database
        dataSource.addNotification(morningNotification);
        dataSource.addNotification(eveningNotification);
        dataSource.addNotification(sleepingNotification);
        dataSource.addNotification(repeatableNotification);

        // Set them if master is enabled, otherwise cancel all
        if (masterEnable) {
            // getNotifications returns the cached list if one was already loaded, and the rows
            // written above don't refresh it.
            for (ZkrNotification notification : getNotifications(context)) {
                if (notification.isEnabled()) {
                    setNotification(context, notification);
                }
            }
        } else {
            // cancelAll also disables both receivers and the dynamic times updater.
            cancelAll(context);
        }

        Log.i(TAG, "Notifications initialized successfully");
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                                    Dynamic Times UPDATER                                  //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Update the times of the morning and evening notifications from sunrise and sunset
     *
     * @param context Application context
     */
    public static void updateDynamicTimes(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Get the values of offsets of sunrise and sunset
        int sunriseOffset = -1 * prefs.getInt(context.getString(R.string.pref_key_sunrise_offset), 45);
        int sunsetOffset = -1 * prefs.getInt(context.getString(R.string.pref_key_sunset_offset), 45);

        Calendar calendar = Calendar.getInstance();
        int dst = prefs.getInt(context.getString(R.string.pref_key_dynamic_times_dst), 0);
        // "0,0" is the fallback when no location is saved.
        String locationPref = prefs.getString(context.getString(R.string.pref_key_location), "0,0");
        double latitude = LocationPreference.getLatitude(locationPref);
        double longitude = LocationPreference.getLongitude(locationPref);

        PrayerTimes prayers = new PrayerTimes();
        prayers.setDST(dst);
        prayers.setLocation(latitude, longitude);
        prayers.setTimeFormat(PrayerTimes.FORMAT_DIGITS);
        prayers.calculateTimes(calendar);

        // Times of sunrise and sunset
        String sunrise = prayers.getTime(PrayerTimes.SUNRISE);
        // The info message uses these raw times. It has to be built before the offsets are set
        // below, because after that getTime returns the offset times.
        String sunset = prayers.getTime(PrayerTimes.SUNSET);
        // Set the dynamic info message
        String dynamicInfo = context.getString(R.string.dynamic_info_message)
                .replace("[sunrise]", TextUtils.getReadableTime(context, sunrise))
                .replace("[sunset]", TextUtils.getReadableTime(context, sunset));

        // Add offset values and re-calculate
        prayers.setOffset(PrayerTimes.SUNRISE, sunriseOffset);
        prayers.setOffset(PrayerTimes.SUNSET, sunsetOffset);
        prayers.calculateTimes(calendar);

        // These offset times are the ones written to the preferences and given to the
        // notifications.
        sunrise = prayers.getTime(PrayerTimes.SUNRISE);
        sunset = prayers.getTime(PrayerTimes.SUNSET);

        // Set the new values
        prefs.edit().putString(context.getString(R.string.pref_key_morning_time), sunrise)
                .putString(context.getString(R.string.pref_key_evening_time), sunset)
                .putString(context.getString(R.string.pref_key_dynamic_times_info), dynamicInfo)
                .apply();

        // Get the notifications, update their times and save them
        ZkrNotification morning = getNotification(context, ID_MORNING);
        // Either one is null if its id isn't in the list. Its new time then only reaches the
        // preferences.
        ZkrNotification evening = getNotification(context, ID_EVENING);

        if (morning != null) {
            morning.setHours(prayers.getHours(PrayerTimes.SUNRISE));
            morning.setMinutes(prayers.getMinutes(PrayerTimes.SUNRISE));
            // Reschedules or cancels according to the enabled flag, then saves the row.
            NotifierUtils.updateNotification(context, morning);
        }

        if (evening != null) {
            evening.setHours(prayers.getHours(PrayerTimes.SUNSET));
            evening.setMinutes(prayers.getMinutes(PrayerTimes.SUNSET));
            NotifierUtils.updateNotification(context, evening);
        }
    }

    /**
     * Enable the component Dynamic Times Updater and set the time the times will be updated
     *
     * @param context Application context
     */
    public static void setDynamicTimesUpdaterTime(Context context) {
        // Enable the receiver
        enableComponent(context, DynamicTimesUpdater.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The first trigger is three days from now
        Calendar now = Calendar.getInstance();

        long triggerTime = now.getTimeInMillis() + 3 * AlarmManager.INTERVAL_DAY;

        // Request code 1000 must match the one in unsetDynamicTimesUpdater, or the cancel there
        // won't find this alarm. FLAG_UPDATE_CURRENT lets a repeated call update the existing
        // PendingIntent. AlarmManager.RTC doesn't wake the device, so the alarm is delivered the
        // next time it is awake.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                1000, new Intent(context, DynamicTimesUpdater.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Repeat inexactly every three days after the first trigger
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                triggerTime,
                3 * AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    /**
     * Disable Dynamic Times Updater component and cancel the alarm
     *
     * @param context Application context
     */
    public static void unsetDynamicTimesUpdater(Context context) {
        // Create the {@link PendingIntent} for the alarm to be cancelled
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Built exactly as in setDynamicTimesUpdaterTime (code 1000, same component) so that it
        // matches the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                1000, new Intent(context, DynamicTimesUpdater.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);

        // Disable the receiver
        disableComponent(context, DynamicTimesUpdater.class);
    }

}
