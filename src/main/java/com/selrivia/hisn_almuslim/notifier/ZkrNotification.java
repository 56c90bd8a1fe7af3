package com.selrivia.hisn_almuslim.notifier;

import android.app.AlarmManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.selrivia.hisn_almuslim.R;

/**
 * One reminder: a time of day in minutes, a repeat interval, an icon key, a ringtone and the zkr
 * indices to show. It is persisted by NotificationsDataSource and scheduled by NotifierUtils.
 */
public class ZkrNotification {

    /*
     * Available icons which the app can show. The static getIconResId method maps each of them
     * to a notification drawable. Any unknown icon is mapped to R.drawable.ic_stat_notify_general
     */
    public static final String
            ICON_MORNING = "morning",
            ICON_EVENING = "evening",
            ICON_SLEEPING = "sleeping",
            ICON_GENERAL = "general";


    /**
     * Convert the passed icon string to a notification drawable.
     * For an unknown icon string, R.drawable.ic_stat_notify_general is used.
     *
     * @param icon The icon string
     * @return Resource ID
     */
    public static int getIconResId(String icon) {
        // A switch on a null string throws NullPointerException, so icon must not be null.
        switch (icon) {
            case ICON_MORNING:
                return R.drawable.ic_stat_notify_morning;
            case ICON_EVENING:
                return R.drawable.ic_stat_notify_evening;
            case ICON_SLEEPING:
                return R.drawable.ic_stat_notify_sleeping;
            case ICON_GENERAL:
                return R.drawable.ic_stat_notify_general;
            default:
                return R.drawable.ic_stat_notify_general;
        }
    }

    /**
     * Calculate the minutes of the day from the passed hours and minutes
     *
     * @param hours   Hours values (24-hours style) (h12 is the passed value has hours=12)
     * @param minutes Minutes value (m43 is the passed value has minutes=43)
     * @return Minutes of the day, wrapped around 1440
     */
    public static int getDayMinutes(int hours, int minutes) {
        // Example: 25 h 30 m gives 1530 % 1440 = 90, which is 01:30. Negative input stays
        // negative, because Java's % keeps the sign of the dividend.
        return (hours * 60 + minutes) % (24 * 60);
    }

    /**
     * Get the hours from the minutes of the day
     *
     * @param dayMinutes Minutes of the day
     * @return The hours of this day
     */
    public static int getHours(int dayMinutes) {
        // Example: 90 gives 1. With a value of 1440 or more, the result is 24 or higher.
        return dayMinutes / 60;
    }

    /**
     * Get the minutes from the minutes of the day
     *
     * @param dayMinutes Minute of the day
     * @return The minutes of this day
     */
    public static int getMinutes(int dayMinutes) {
        return dayMinutes % 60;
    }
    /**
     * The notification title
     */
    private CharSequence mTitle;
    /**
     * The notification message
     */
    private CharSequence mMessage;
    /**
     * Holds the number of minutes of the day for this notification
     */
    private int mDayMinutes;
    /**
     * The interval (in milliseconds) for this notification to repeat. This is 24 hours
     * by default
     */
    private long mInterval;
    /**
     * Indices of zkr which will be displayed. see zkr_indices of
     * {@link NotifierUtils#setNotification(android.content.Context, ZkrNotification) NotifierUtils.setNotification(Context, ZkrNotification)}
     */
    private int[] mZkrIndices;
    /**
     * Unique id representing the notification
     */
    private int mId;
    /**
     * Holds the URI string of the notification's ringtone
     */
    private String mRingtoneUriString;
    /**
     * Alarm type for this notification, e.g. AlarmManager.RTC or AlarmManager.RTC_WAKEUP
     */
    private int mAlarmType;
    /**
     * The notification icon's string. This should be one of the ICON_X-ed strings.
     * see {@link #getIconResId(String) getIconResId} to know how this field works.
     */
    private String mIcon;
    /**
     * A flag to indicate whether this notification is enabled
     */
    private boolean mEnabled;

    /**
     * Construct a notification with an empty title and message.
     *
     * @param id   A unique id to identify the notification
     * @param icon The notification's icon as a string (should be one of the ICON-ed strings)
     */
    public ZkrNotification(int id, String icon) {
        // Title and message start as empty strings, not null.
        this(id, "", "", icon);
    }

    /**
     * Construct a notification with a title and a message.
     *
     * @param id      A unique id to identify the notification
     * @param title   The notification title
     * @param message The notification message
     * @param icon    The notification's icon as a string (should be one of the ICON-ed strings)
     */
    public ZkrNotification(int id, CharSequence title, CharSequence message, String icon) {
        mId = id;
        mTitle = title;
        mMessage = message;
        mIcon = icon;
        mAlarmType = AlarmManager.RTC;
        mDayMinutes = 0;
        mInterval = AlarmManager.INTERVAL_DAY; // Every day at the said mDayMinutes
        mZkrIndices = null;
        mEnabled = true; // The notification is enabled by default
        //Use the system Default Ringtone
        mRingtoneUriString = Settings.System.DEFAULT_RINGTONE_URI.toString();
    }


    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public CharSequence getMessage() {
        return mMessage;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public int getDayMinutes() {
        return mDayMinutes;
    }

    public void setDayMinutes(int dayMinutes) {
        // Wraps around the day, so 1500 becomes 60 (01:00).
        mDayMinutes = dayMinutes % (24 * 60);
    }

    public int getHours() {
        return getHours(getDayMinutes());
    }

    public void setHours(int hours) {
        // Keeps the current minutes: at 06:30 (390), setHours(18) gives 1110, which is 18:30. No
        // modulo is applied here, unlike setDayMinutes.
        mDayMinutes = hours * 60 + getMinutes(mDayMinutes);
    }

    public int getMinutes() {
        return getMinutes(getDayMinutes());
    }

    public void setMinutes(int minutes) {
        // Keeps the current hours: at 06:30, setMinutes(5) gives 365, which is 06:05. A value of
        // 60 or more carries into the hour.
        mDayMinutes = getHours(mDayMinutes) * 60 + minutes;
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public int[] getZkrIndices() {
        return mZkrIndices;
    }

    public void setZkrIndices(int[] zkrIndices) {
        mZkrIndices = zkrIndices;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public int getIconResId() {
        return getIconResId(getIcon());
    }

    public String getRingtoneUriString() {
        return mRingtoneUriString;
    }

    public void setRingtoneUriString(String ringtoneUriString) {
        mRingtoneUriString = ringtoneUriString;
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public void setAlarmType(int alarmType) {
        this.mAlarmType = alarmType;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Unboxing a null Boolean throws NullPointerException.
     */
    public void setEnabled(Boolean enabled) {
        mEnabled = enabled;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                      OVERRIDDEN METHODS                                     //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns A string for debugging
     *
     * @return A string representing this notification
     */
    @NonNull
    @Override
    public String toString() {
        return "{"
                + "id: " + mId
                + ", h: " + getHours()
                + ", m: " + getMinutes()
                + (mZkrIndices != null ? (", zkrIndices.length: " + mZkrIndices.length) : ", zkrIndices: null")
                + "}";
    }

}
