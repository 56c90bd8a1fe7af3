package com.selrivia.hisn_almuslim.utils;

import java.util.Calendar;
import java.util.TimeZone;

/*
 * Prayer times calculator.
 *
 * calculation method
 *
 * Jafari:   Ithna Ashari
 * Karachi:  University of Islamic Sciences, Karachi
 * ISNA:     Islamic Society of North America (ISNA)
 * MWL:      Muslim World League (MWL)
 * Makkah:   Umm Al-Qura, Makkah
 * Egypt:    Egyptian General Authority of Survey
 * Tehran:   Institute of Geophysics, University of Tehran
 *
 * juristic method for Asr
 *
 * Shafii:   Shafii, Maliki, Ja-fari, Hanbali
 * Hanafi:   Hanafi
 *
 * adjusting method for higher latitudes
 *
 * None:       No adjustment
 * MidNight:   middle of night
 * OneSeventh: 1/7th of night
 * AngleBased: angle/60th of night
 *
 * time formats
 *
 * FORMAT_TIME24    : 24 hours format
 * FORMAT_TIME12    : 12 hours format
 * FORMAT_TIME12_NS : 12 hours format without suffix (AM or PM)
 * FORMAT_FLOATING  : floating point number
 * FORMAT_DIGITS    : 24 hours format without separator
 *
 * The class does not check for boundary cases; the location must be between (-180, 180) and (-90, 90).
 */

public class PrayerTimes {
    // tuning parameters for each calculation method
    private double[][] mParams;
    // juristic method for Asr (Shafii or Hanafi)
    private int mAsrJuristic;
    // adjusting method for higher latitudes
    private int mAdjustHighLats;
    // time format, by default it is in 24h
    private int mTimeFormat;
    // current calculation method
    private int mMethod;
    // time zone of device
    private double mTimeZone;
    // the delay of noon in minutes
    private int mDhuhrDelay;
    // Daylight Saving Time, in hours
    private int mDST;
    // hours and minutes of each formatted time
    private int[] mHours;
    private int[] mMinutes;
    // minutes added to each time
    private int[] mOffsets;
    // number of iterations needed to compute times
    private int mCalcIterations;
    private double mLat;
    private double mLng;
    // julian date of the calculated day, adjusted by longitude
    private double mJDate;
    // formatted times of the last calculation
    private String[] mFormattedTimes;
    // prayer times in float hours
    double[] mTimes;
    private boolean mCalculated;

    /**
     * Constructor, setup everything to prepare for calculation, the calculation
     * is not executed
     */
    public PrayerTimes() {
        init();
    }

    private void init() {
        this.mMethod = METHOD_MAKKAH;

        // Juristic Methods
        this.mAsrJuristic = JURISTIC_SHAFII; // Shafii (standard)

        // Adjusting Methods for Higher Latitudes
        this.mAdjustHighLats = HIGH_LAT_ANGLE_BASED; // angle based method

        // Time Formats
        this.mTimeFormat = FORMAT_TIME24; // 24-hour format

        // Defines the local GMT time zone.
        this.mTimeZone = getSystemTimeZone();

        // Dhuhr (Mid-day) minutes after mid-day (in minutes).
        this.mDhuhrDelay = 0;

        // Daylight Saving Time, default is 0
        this.mDST = 0;

        mHours = new int[TIMES_COUNT];
        mMinutes = new int[TIMES_COUNT];

        // minute based offsets for each time
        mOffsets = new int[TIMES_COUNT];

        mOffsets[FAJR] = 0; // Fajr
        mOffsets[SUNRISE] = 0; // Sunrise
        mOffsets[DHUHR] = 0; // Dhuhr
        mOffsets[ASR] = 0; // Asr
        mOffsets[SUNSET] = 0; // Sunset
        mOffsets[MAGHRIB] = 0; // Maghrib
        mOffsets[ISHA] = 0; // Isha

        // each row of the parameters holds:
        // 0] fajr angle
        // 1] maghrib flag, 1 means the maghrib value is minutes after sunset, otherwise it is an angle
        // 2] maghrib value
        // 3] isha flag, 1 means the isha value is minutes after maghrib, otherwise it is an angle
        // 4] isha value
        mParams = new double[METHODS_COUNT][];

        // Both flags are 0, so Maghrib is the 4-degree angle and Isha the 14-degree angle.
        double[] jafari = {16, 0, 4, 0, 14};
        mParams[METHOD_JAFARI] = jafari;

        double[] karachi = {18, 1, 0, 0, 18};
        mParams[METHOD_KARACHI] = karachi;

        double[] ISNA = {15, 1, 0, 0, 15};
        mParams[METHOD_ISNA] = ISNA;

        double[] MWL = {18, 1, 0, 0, 17};
        mParams[METHOD_MWL] = MWL;

        // Isha is 90 minutes after Maghrib, and Maghrib is 0 minutes after sunset.
        double[] Makkah = {18.5, 1, 0, 1, 90};
        mParams[METHOD_MAKKAH] = Makkah;

        double[] Egypt = {19.5, 1, 0, 0, 17.5};
        mParams[METHOD_EGYPT] = Egypt;

        double[] Tehran = {17.7, 0, 4.5, 0, 14};
        mParams[METHOD_TEHRAN] = Tehran;

        mCalcIterations = 2; // number of iterations needed to compute times

        mCalculated = false;
    }

    // -------------------- Calculation Methods --------------------

    public void setCalcMethod(int methodID) {
        // methodID indexes mParams, so it must be 0..6.
        this.mMethod = methodID;
    }

    public int getCalcMethod() {
        return mMethod;
    }

    // -------------------- Juristic Methods --------------------

    public void setAsrJuristic(int asrJuristicID) {
        // The stored value plus one becomes the Asr shadow factor.
        this.mAsrJuristic = asrJuristicID;
    }

    public int getAsrJuristic() {
        return mAsrJuristic;
    }

    public void setDhuhrDelay(int dhuhrDelay) {
        this.mDhuhrDelay = dhuhrDelay;
    }

    public int getDhuhrDelay() {
        return mDhuhrDelay;
    }

    /**
     * DST is whole hours, added to every time.
     */
    public void setDST(int dst) {
        this.mDST = dst;
    }

    public int getDST() {
        return mDST;
    }

    // -------------------- Adjusting Methods for Higher Latitudes --------------------

    public void setAdjustHighLats(int adjustHighLatsID) {
        this.mAdjustHighLats = adjustHighLatsID;
    }

    public int getAdjustHighLats() {
        return mAdjustHighLats;
    }

    // -------------------- Time Formats --------------------
    public int getTimeFormat() {
        return mTimeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.mTimeFormat = timeFormat;
    }

    public double getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(double timeZone) {
        this.mTimeZone = timeZone;
    }

    // set the calculation number of iterations needed to compute times
    public void setCalcIterations(int calcIterations) {
        this.mCalcIterations = calcIterations;
    }

    public int getCalcIterations() {
        return mCalcIterations;
    }

    // Set the latitude and longitude to get the prayer time for that
    // location
    public void setLocation(double latitude, double longitude) {
        this.mLat = latitude;
        this.mLng = longitude;
    }

    public double getLatitude() {
        return mLat;
    }

    public double getLongitude() {
        return mLng;
    }

    // -------------------- Time Adjustment Functions --------------------
    public void setOffset(int prayer, int offset) {
        // prayer must be 0..6, one of the time-name constants.
        this.mOffsets[prayer] = offset;
    }

    public int getOffset(int prayer) {
        return this.mOffsets[prayer];
    }

    /**
     * Call only after calculateTimes. Before that, mFormattedTimes is null.
     */
    public String getTime(int prayer) {
        return this.mFormattedTimes[prayer];
    }

    public int getHours(int prayer) {
        return this.mHours[prayer];
    }

    public int getMinutes(int prayer) {
        return this.mMinutes[prayer];
    }

    public boolean isCalculated() {
        return mCalculated;
    }

    public void calculateTimes(Calendar calendar) {
        // Calendar.MONTH is 0-based and passes through unchanged. The calendar's own time zone
        // decides the date.
        calculateTimes(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    /**
     * Calculate the prayer times of the given date. The results are in the order
     * [ Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha ]; a time that cannot be
     * calculated is formatted as {@link #INVALID_STR}.
     *
     * @param year      YYYY
     * @param month     in Calendar range, which means range from 0-11
     * @param date      The date of month
     */
    public void calculateTimes(int year, int month, int date) {
        double lngIn360 = mLng / 360; // longitude as a fraction of a day

        // get julian Date
        mJDate = julianDate(year, month + 1, date) - lngIn360;

        // These are first guesses in hours. Each iteration recomputes every time using the sun
        // position at the previous estimate.
        mTimes = new double[]{5, 6, 12, 13, 18, 18, 18}; // default times

        double[] dayPortionTimes;
        double[] angles;
        double[] timesFloat;
        // Two iterations are the default. With 0, the default guesses are adjusted and formatted
        // without any solar calculation.
        for (int i = 1; i <= mCalcIterations; i += 1) {
            // dayPortion divides the array in place, so mTimes is in days afterwards until it is
            // replaced below.
            dayPortionTimes = dayPortion(mTimes);

            // Angles above 90 mean "before noon". sin(180 - x) equals sin(x), so 161.5 means 18.5
            // degrees below the horizon before sunrise. 179.167 is the 0.833 sunrise depression.
            angles = new double[]{
                    180 - mParams[mMethod][0],
                    179.167,
                    -1, // Midday is computed separately
                    -1, // Asr is computed separately
                    0.833, //sunset angle
                    mParams[mMethod][2], //Maghrib
                    mParams[mMethod][4], //Isha
            };

            // mid-day directly returns hours in float
            double midDay = computeMidDay(dayPortionTimes[DHUHR]);

            // compute the times from the given angles
            timesFloat = new double[]{
                    computeAngleTime(angles[FAJR], dayPortionTimes[FAJR]),
                    computeAngleTime(angles[SUNRISE], dayPortionTimes[SUNRISE]),
                    midDay,
                    computeAsr(mAsrJuristic + 1, dayPortionTimes[ASR]),
                    computeAngleTime(angles[SUNSET], dayPortionTimes[SUNSET]),
                    computeAngleTime(angles[MAGHRIB], dayPortionTimes[MAGHRIB]),
                    computeAngleTime(angles[ISHA], dayPortionTimes[ISHA])
            };

            // update times
            mTimes = timesFloat;
        }

        // apply time zone, Dhuhr delay and high latitude adjustments
        mTimes = adjustTimes(mTimes);
        // apply DST and minute offsets
        mTimes = tuneTimes(mTimes);
        formatTimes(mTimes);
        mCalculated = true;
    }

    private void formatTimes(double[] times) {
        // each calculation overrides the old formatted times
        mFormattedTimes = new String[TIMES_COUNT];

        // Double.toString prints a NaN time as "NaN" rather than INVALID_STR.
        if (mTimeFormat == FORMAT_FLOATING) {
            for (int i = 0; i < (times.length); i++) {
                mFormattedTimes[i] = Double.toString(times[i]);
            }
        } else {
            for (int i = 0; i < (times.length); i++) {
                // An unrecognised format leaves every entry null.
                switch (mTimeFormat) {
                    case FORMAT_TIME12:
                        mFormattedTimes[i] = floatToTime(i, times[i], false);
                        break;
                    case FORMAT_TIME12_NS:
                        mFormattedTimes[i] = floatToTime(i, times[i], false, true);
                        break;
                    case FORMAT_TIME24:
                        mFormattedTimes[i] = floatToTime(i, times[i]);
                        break;

                    case FORMAT_DIGITS:
                        mFormattedTimes[i] = floatToTime(i, times[i], true, true, true);
                        break;
                }
            }
        }
    }

    /**
     * convert float hours to 24h format
     */
    private String floatToTime(int prayer, double time) {
        return floatToTime(prayer, time, true, false, false);
    }

    /**
     * convert float hours to time format
     */
    private String floatToTime(int prayer, double time, boolean is24) {
        return floatToTime(prayer, time, is24, false, false);
    }

    /**
     * convert float hours to time format
     */
    private String floatToTime(int prayer, double time, boolean is24, boolean noSuffix) {
        return floatToTime(prayer, time, is24, noSuffix, false);
    }

    /**
     * convert float hours to time format
     */
    private String floatToTime(
            int prayer,
            double time,
            boolean is24,
            boolean noSuffix,
            boolean digitsOnly) {
        if (Double.isNaN(time)) {
            return INVALID_STR;
        }

        // Adding 30 seconds turns the later floor into rounding. fixhour keeps the result in [0,
        // 24), so 23:59:45 becomes 00:00. For example, 5.2 h becomes 5.20833, formatted as
        // "05:12".
        time = fixhour(time + (double) 30 / (double) 3600); // add 30 seconds to round to the nearest minute

        int hours = (int) Math.floor(time);
        int minutes = (int) Math.floor((time - hours) * 60);

        // The hour and minute fields are filled only here. A NaN time, or FORMAT_FLOATING, leaves
        // the previous values in place.
        mHours[prayer] = hours;
        mMinutes[prayer] = minutes;

        String minutesStr = minutes <= 9 ? "0" + minutes : Integer.toString(minutes);
        String separator = digitsOnly ? "" : ":";
        if (is24) { // 24-hours format:
            String hoursStr = hours <= 9 ? "0" + hours : Integer.toString(hours);
            return hoursStr + separator + minutesStr;
        }
        // 12-hours format:
        String suffix = (hours >= 12) ? " PM" : " AM";
        // This maps hours 0..23 to 12, 1..11, 12, 1..11. For example, 0 gives 12 and 13 gives 1.
        hours = ((hours + 12) - 1) % 12 + 1;
        if (noSuffix) {
            return hours + separator + minutesStr;
        } else {
            return hours + separator + minutesStr + suffix;
        }
    }

    /**
     * Get the system setting time zone
     */
    public static double getSystemTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // The raw offset excludes DST. For example, 10800000 ms gives 3.0.
        return tz.getRawOffset() / 1000.0 / 3600.0;
    }

    public static int getSystemDST() {
        TimeZone tz = TimeZone.getDefault();
        // Integer division truncates, so a 30-minute DST saving gives 0.
        return tz.getDSTSavings() / 3600000;
    }

    /*
     * ---------------------- Calculation Functions -----------------------
     */
    /**
     * compute the julian Date from AD or BD
     */
    private double julianDate(int year, int month, int day) {
        // January and February are treated as months 13 and 14 of the previous year.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double A = Math.floor(year / 100d);
        double B = 2 - A + Math.floor(A / 4d);

        // For 2000-01-01: y=1999, m=13, A=19, B=-13. That gives 2452653 + 428 + 1 - 13 - 1524.5 =
        // 2451544.5, which is midnight UT.
        double JD = Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + B - 1524.5;
        return JD;
    }

    // returns the sun declination and the equation of time
    private double[] sunPosition(double jd) {
        // D counts days from the J2000.0 epoch, JD 2451545.0.
        double D = jd - 2451545.0;
        double g = fixangle(357.529 + 0.98560028 * D);
        double q = fixangle(280.459 + 0.98564736 * D);
        double L = fixangle(q + (1.915 * dsin(g)) + (0.020 * dsin(2 * g)));

        double e = 23.439 - (0.00000036 * D);

        double d = darcsin(dsin(e) * dsin(L));
        double RA = darctan2((dcos(e) * dsin(L)), (dcos(L))) / 15d;
        RA = fixhour(RA);
        // Returns the declination in degrees and the equation of time in hours. The difference can
        // be off by ±24, which computeMidDay absorbs with fixhour.
        return new double[]{d, q / 15d - RA};
    }

    // compute the declination of the sun
    private double sunDeclination(double jd) {
        return sunPosition(jd)[0];
    }

    // compute equation of time
    private double equationOfTime(double jd) {
        return sunPosition(jd)[1];
    }

    private double computeMidDay(double t) {
        double T = equationOfTime(mJDate + t);
        return fixhour(12 - T);
    }

    // compute the time at which sun reaches a specific angle below horizon
    private double computeAngleTime(double angle, double time) {
        double decl = sunDeclination(mJDate + time);
        double noon = computeMidDay(time);
        // Math.acos returns NaN when the ratio leaves [-1, 1], as at high latitudes where the sun
        // never reaches the angle. NaN propagates to INVALID_STR unless adjustHighLatTimes
        // replaces it.
        double t = 1 / 15d
                * darccos((-dsin(angle) - dsin(decl) * dsin(mLat))
                / (dcos(decl) * dcos(mLat)));
        // Morning times (angle > 90) are the hour angle t before noon. All others are t after
        // noon.
        return noon + (angle > 90 ? -t : t);
    }

    // compute asr time
    private double computeAsr(double step, double time) {
        double decl = sunDeclination(mJDate + time);
        // step is 1 for Shafii and 2 for Hanafi, the shadow-length factor. The negative result
        // puts the angle above the horizon, after noon.
        double angle = -darccot(step + dtan(Math.abs(mLat - decl)));
        return computeAngleTime(angle, time);
    }

    private double timeDiff(double time1, double time2) {
        return fixhour(time2 - time1);
    }

    /**
     * Compute the night portion, according to adjusting method for higher
     * latitudes
     *
     * @param angle the angle used by the angle based method
     */
    private double nightPortion(double angle) {
        // HIGH_LAT_NONE or an unrecognised value yields 0, which would place the time exactly at
        // sunrise or sunset.
        double portion = 0;
        switch (mAdjustHighLats) {
            case HIGH_LAT_MIDNIGHT:
                portion = 0.5; // 1/2 of night
                break;
            case HIGH_LAT_ONE_SEVENTH:
                portion = 0.14286; // 1/7 of night
                break;
            case HIGH_LAT_ANGLE_BASED:
                // For example, a 90-degree Isha angle would give 1.5, which is more than the whole
                // night.
                portion = angle / 60;
                break;
            case HIGH_LAT_NONE:
                break;
        }

        return portion;
    }

    private double[] dayPortion(double[] times) {
        for (int i = 0; i < TIMES_COUNT; i += 1) {
            times[i] = times[i] / 24d;
        }

        return times;
    }

    // Tune timings for adjustments
    private double[] tuneTimes(double[] times) {
        for (int i = 0; i < times.length; i++) {
            // DST and offsets are applied after the high-latitude adjustments, so they shift
            // adjusted times too. The result is not range-reduced until floatToTime.
            times[i] = times[i] + this.mDST + this.mOffsets[i] / 60d;
        }

        return times;
    }

    // some extra adjustments
    private double[] adjustTimes(double[] times) {
        for (int i = 0; i < times.length; i += 1) {
            // This converts local solar time to zone time. For example, zone 3 and longitude 39.8
            // give 3 - 2.653, which adds about 0.347 hour.
            times[i] += mTimeZone - (mLng / 15);
        }
        times[DHUHR] += mDhuhrDelay / 60d;

        // Maghrib as minutes after sunset
        if (mParams[mMethod][1] == 1) {
            // Maghrib must be set from sunset before Isha is derived from Maghrib.
            times[MAGHRIB] = times[SUNSET]
                    + mParams[mMethod][2] / 60d;
        }
        // Isha as minutes after Maghrib
        if (mParams[mMethod][3] == 1) {
            times[ISHA] = times[MAGHRIB]
                    + mParams[mMethod][4] / 60d;
        }

        if (mAdjustHighLats != HIGH_LAT_NONE) {
            times = adjustHighLatTimes(times);
        }
        return times;
    }

    /**
     * adjust Fajr, Isha and Maghrib for higher latitudes
     */
    private double[] adjustHighLatTimes(double[] times) {

        // fixhour(sunrise - sunset) is the night length. For example, sunset 19.5 and sunrise 5
        // give fixhour(-14.5), which is 9.5 hours.
        double nightLength = timeDiff(times[SUNSET], times[SUNRISE]); // sunset to sunrise

        // Adjust Fajr
        double portion1 = nightPortion(mParams[mMethod][0]);
        double nightTime;

        nightTime = portion1 * nightLength;
        // NaN means Fajr could not be computed. It is then placed nightTime before sunrise. With
        // the angle-based method and 18.5 degrees, that is 0.3083 × 9.5, about 2.93 hours.
        if (Double.isNaN(times[FAJR])
                || timeDiff(times[FAJR], times[SUNRISE]) > nightTime) {
            times[FAJR] = times[SUNRISE] - nightTime;
        }
        // Adjust Isha
        double ishaAngle = mParams[mMethod][3] == 0 ? mParams[mMethod][4]
                : 18;

        // Methods giving Isha in minutes (flag 1) use 18 degrees here.
        double portion2 = nightPortion(ishaAngle);
        nightTime = portion2 * nightLength;

        if (Double.isNaN(times[ISHA])
                || timeDiff(times[SUNSET], times[ISHA]) > nightTime) {
            times[ISHA] = times[SUNSET] + nightTime;
        }
        // Adjust Maghrib
        double maghribAngle = mParams[mMethod][1] == 0 ? mParams[mMethod][2]
                : 4;

        // Methods giving Maghrib in minutes (flag 1) use 4 degrees here.
        double portion3 = nightPortion(maghribAngle);
        nightTime = portion3 * nightLength;
        if (Double.isNaN(times[MAGHRIB])
                || timeDiff(times[SUNSET], times[MAGHRIB]) > nightTime) {
            times[MAGHRIB] = times[SUNSET] + nightTime;
        }
        return times;
    }

    /*
     * ---------------------- Misc Functions -----------------------
     */

    // range reduction angles in degrees
    private double fixangle(double a) {
        // For example, -30 becomes 330. The floor already makes the result non-negative, and the
        // next line is a guard.
        a = a - 360 * (Math.floor(a / 360.0));
        a = a < 0 ? a + 360 : a;
        return a;
    }

    // range reduction hours
    private double fixhour(double a) {
        // For example, -1.5 becomes 22.5.
        a = a - 24 * (Math.floor(a / 24.0));
        a = a < 0 ? a + 24 : a;
        return a;
    }

    /*
     * ---------------------- Trigonometric Functions -----------------------
     */
    // degree sin
    private double dsin(double d) {
        return (Math.sin(degreesToRadians(d)));
    }

    // degree cos
    private double dcos(double d) {
        return (Math.cos(degreesToRadians(d)));
    }

    // degree tan
    private double dtan(double d) {
        return (Math.tan(degreesToRadians(d)));
    }

    // degree arcsin
    private double darcsin(double x) {
        return radiansToDegrees(Math.asin(x));
    }

    // degree arccos
    private double darccos(double x) {
        return radiansToDegrees(Math.acos(x));
    }

    // degree arctan2
    private double darctan2(double y, double x) {
        return radiansToDegrees(Math.atan2(y, x));
    }

    // degree arccot
    private double darccot(double x) {
        return radiansToDegrees(Math.atan2(1d, x));
    }

    // degree to radian
    private double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    // radian to degree
    private double radiansToDegrees(double radian) {
        return radian * 180 / Math.PI;
    }

    // calc method

    public static final int METHOD_JAFARI = 0;
    public static final int METHOD_KARACHI = 1;
    public static final int METHOD_ISNA = 2;
    public static final int METHOD_MWL = 3;
    public static final int METHOD_MAKKAH = 4;
    public static final int METHOD_EGYPT = 5;
    public static final int METHOD_TEHRAN = 6;
    // how many methods in total
    private static final int METHODS_COUNT = 7;

    // juristic

    public static final int JURISTIC_SHAFII = 0;
    public static final int JURISTIC_HANAFI = 1;

    // Adjusting Methods for Higher Latitudes

    public static final int HIGH_LAT_NONE = 0;
    public static final int HIGH_LAT_MIDNIGHT = 1;
    public static final int HIGH_LAT_ONE_SEVENTH = 2;
    public static final int HIGH_LAT_ANGLE_BASED = 3;

    // time names

    public static final int FAJR = 0;
    public static final int SUNRISE = 1;
    public static final int DHUHR = 2;
    public static final int ASR = 3;
    public static final int SUNSET = 4;
    public static final int MAGHRIB = 5;
    public static final int ISHA = 6;
    private static final int TIMES_COUNT = 7;

    // output time format

    public static final int FORMAT_TIME24 = 0;
    public static final int FORMAT_TIME12 = 1;
    public static final int FORMAT_TIME12_NS = 2;
    public static final int FORMAT_FLOATING = 3;
    public static final int FORMAT_DIGITS = 4;

    // shown for a time that cannot be calculated

    public static final String INVALID_STR = "-----";
}
