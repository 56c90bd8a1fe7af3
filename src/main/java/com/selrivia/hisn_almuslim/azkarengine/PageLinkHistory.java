/*
 * Extends PageLink with the time of the latest visit, stored in milliseconds. It renders that time
 * as a relative label such as today or yesterday, or as a full date after a week, followed by the
 * time of day. Digits in the result are converted by TextUtils.convertDigits.
 */
package com.selrivia.hisn_almuslim.azkarengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.preference.PreferenceManager;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.TextUtils;

import java.util.Calendar;

public class PageLinkHistory extends PageLink {

    private long mVisitTime;

    public long getVisitTime() {
        return mVisitTime;
    }

    /**
     * @param visitTime time in seconds
     */
    public void setVisitTime(long visitTime) {
        // Callers pass Unix seconds, both from the database vt column and from
        // System.currentTimeMillis() / 1000.
        mVisitTime = visitTime * 1000;
    }

    public String getFormattedVisitTime(Context context) {
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();

        // Both values are whole days since the epoch in UTC; a visit one day number below today
        // gets the yesterday label.
        long todayInDays = calendar.getTimeInMillis() / DateUtils.DAY_IN_MILLIS;
        long visitDayAsDays = mVisitTime / DateUtils.DAY_IN_MILLIS;

        // we're updating the calendar to db time to extract the hours and minutes later
        calendar.setTimeInMillis(mVisitTime);

        if (todayInDays == visitDayAsDays) {
            builder.append(context.getString(R.string.today));
            builder.append(context.getString(R.string.comma));
            builder.append(" ");
        } else if (todayInDays - visitDayAsDays == 1) {
            builder.append(context.getString(R.string.yesterday));
            builder.append(context.getString(R.string.comma));
            builder.append(" ");
        } else if (todayInDays - visitDayAsDays == 2) {
            builder.append(context.getString(R.string.two_days_ago));
            builder.append(context.getString(R.string.comma));
            builder.append(" ");
        } else if (todayInDays - visitDayAsDays < 7) {
            builder.append(context.getString(R.string.days_ago).replace("[n]",
                    Long.toString(todayInDays - visitDayAsDays)));
            builder.append(context.getString(R.string.comma));
            builder.append(" ");
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean useArabicDigits = preferences.getBoolean(context.getString(R.string.pref_key_use_arabic_digits), false);
            // Calendar fields come from the visit time set above, and MONTH is zero-based, hence
            // the +1. The Arabic digits preference picks year-month-day; otherwise the order is
            // day/ month/ year.
            builder.append((useArabicDigits) ?
                            String.format("%04d-%02d-%02d",
                                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)) :
                            String.format("%d/ %d/ %04d",
                                    calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)));
            builder.append(context.getString(R.string.comma));
            builder.append(" ");
        }

        // Hours and minutes are packed as four digits for TextUtils.getReadableTime; for example,
        // 9:05 becomes "0905".
        String time = String.format("%02d%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        builder.append(TextUtils.getReadableTime(context, time));
        return TextUtils.convertDigits(context, builder.toString());
    }
}
