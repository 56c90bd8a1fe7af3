/*
 * Checks the location-driven reminder times under Robolectric, with the default zone fixed to
 * Asia/Riyadh so every expected time uses a UTC+3 offset. Expected sunrise and sunset come from
 * noaaMinutes, a separate solar formula, and assertNear allows three minutes between it and the
 * app's results. Tests walk the drawer item through the message and location dialogs, fire the
 * DynamicTimesUpdater alarm by hand, and call PrayerTimes directly. They also drive MDFLocation's
 * manual entry, country spinner and detection through permission, provider and fix steps. After
 * each test the zone is restored and reminder statics and TestWork are reset.
 */
package com.selrivia.hisn_almuslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.components.LocationsSpinner;
import com.selrivia.hisn_almuslim.dialogs.MDFLocation;
import com.selrivia.hisn_almuslim.dialogs.MDFMessage;
import com.selrivia.hisn_almuslim.notifier.DynamicTimesUpdater;
import com.selrivia.hisn_almuslim.notifier.NotifierUtils;
import com.selrivia.hisn_almuslim.notifier.ZkrNotification;
import com.selrivia.hisn_almuslim.utils.PrayerTimes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Coordinates in degrees, north and east positive; the dialog's own Makkah entry uses slightly
     * different values, checked separately.
     */
    private static final double MAKKAH_LAT = 21.4225, MAKKAH_LNG = 39.8262;
    private Application app;
    private TimeZone savedZone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        savedZone = TimeZone.getDefault();
        // Riyadh keeps UTC+3 all year, matching the zoneHours of 3 passed to noaaMinutes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        TestWork.init(app);
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(savedZone);
        RemindersTest.resetReminderStatics();
        TestWork.reset();
    }

    /**
     * Sunrise or sunset in local minutes, by NOAA's general solar position formulas (fractional
     * year, equation of time, declination, hour angle at the 90.833 degree zenith).
     */
    static double noaaMinutes(boolean sunrise, double lat, double lng, double zoneHours, int dayOfYear) {
        // g is the fractional year in radians: 0 on day 1 and just under 2 pi on day 365.
        double g = 2 * Math.PI / 365 * (dayOfYear - 1);
        // The factor 229.18 turns the equation-of-time series from radians into minutes.
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        // Solar declination in radians, from the Fourier series in g.
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
                - 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
                - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double phi = Math.toRadians(lat);
        // Hour angle in degrees between solar noon and the sun's centre at 90.833 degrees zenith,
        // which allows for refraction and the solar disc. Where the sun never rises or sets, the
        // acos argument leaves [-1, 1] and the result is NaN.
        double ha = Math.toDegrees(Math.acos(Math.cos(Math.toRadians(90.833)) / (Math.cos(phi) * Math.cos(decl))
                - Math.tan(phi) * Math.tan(decl)));
        // 720 is noon in minutes, and each degree of longitude or hour angle is 4 minutes. On 21
        // June in Makkah ha is about 100.8 degrees, so sunrise is 720 - 4 * 140.6 - eqTime + 180,
        // near 339 minutes or 5:39.
        return 720 - 4 * (lng + (sunrise ? ha : -ha)) - eqTime + zoneHours * 60;
    }

    private static void assertNear(double expectedMinutes, int actualMinutes) {
        // Passes when the app's whole-minute time is within three minutes of the formula either
        // way.
        assertTrue("expected ~" + expectedMinutes + " min, was " + actualMinutes,
                Math.abs(expectedMinutes - actualMinutes) <= 3);
    }

    @Test
    public void drawerLocationItem_typedLocation_movesMorningAndEveningTimes() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The drawer item first shows an MDFMessage, whose positive button then opens the
        // MDFLocation dialog.
        main.findViewById(R.id.nav_location).performClick();
        // executePendingTransactions makes the shown dialog fragment findable by tag, and idling
        // the main looper runs posted work before the next lookup.
        main.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        MDFMessage ask = (MDFMessage) main.getFragmentManager().findFragmentByTag(ActivityMain.TAG_MESSAGE_DIALOG);
        ((MaterialDialog) ask.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        main.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        MDFLocation dialog = (MDFLocation) main.getFragmentManager().findFragmentByTag(ActivityMain.TAG_LOCATION_DIALOG);
        View v = ((MaterialDialog) dialog.getDialog()).getCustomView();
        // Manual mode reveals the latitude and longitude fields that the next lines fill.
        v.findViewById(R.id.rb_manual).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) v.findViewById(R.id.et_latitude)).setText(Double.toString(MAKKAH_LAT));
        ((EditText) v.findViewById(R.id.et_longitude)).setText(Double.toString(MAKKAH_LNG));
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Confirming stores the coordinates as "lat, lng" and turns dynamic times on.
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_key_dynamic_times), false));
        assertEquals(MAKKAH_LAT + ", " + MAKKAH_LNG, prefs.getString(app.getString(R.string.pref_key_location), null));
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // 45 is only the fallback when no offset is stored; morning is expected at sunrise minus
        // this offset, and evening at sunset minus its own.
        int sunriseOffset = prefs.getInt(app.getString(R.string.pref_key_sunrise_offset), 45);
        int sunsetOffset = prefs.getInt(app.getString(R.string.pref_key_sunset_offset), 45);
        assertNear(noaaMinutes(true, MAKKAH_LAT, MAKKAH_LNG, 3, day) - sunriseOffset,
                NotifierUtils.getNotification(app, NotifierUtils.ID_MORNING).getDayMinutes());
        assertNear(noaaMinutes(false, MAKKAH_LAT, MAKKAH_LNG, 3, day) - sunsetOffset,
                NotifierUtils.getNotification(app, NotifierUtils.ID_EVENING).getDayMinutes());
        // The DynamicTimesUpdater receiver is expected to be enabled once dynamic times are on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, DynamicTimesUpdater.class)));
    }

    @Test
    public void updaterAlarm_movesTimesToSunriseAndSunsetWithOffsets() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        NotifierUtils.initializeNotifications(app);
        // apply() writes to disk asynchronously, but the in-memory SharedPreferences already hold
        // these values for the reads below.
        prefs.edit().putBoolean(app.getString(R.string.pref_key_dynamic_times), true)
                .putString(app.getString(R.string.pref_key_location), MAKKAH_LAT + ", " + MAKKAH_LNG)
                .putInt(app.getString(R.string.pref_key_sunrise_offset), 30)
                .putInt(app.getString(R.string.pref_key_sunset_offset), 20)
                .putInt(app.getString(R.string.pref_key_dynamic_times_dst), 0).apply();

        // The updater alarm fires its receiver
        NotifierUtils.setDynamicTimesUpdaterTime(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled PendingIntent is unwrapped through the Robolectric shadows to get the
        // Intent it would deliver, which is then passed to onReceive directly instead of waiting
        // for the alarm.
        Intent alarm = shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(DynamicTimesUpdater.class.getName(), alarm.getComponent().getClassName());
        // The updater repeats every three days.
        assertEquals(3 * AlarmManager.INTERVAL_DAY, shadowOf(am).peekNextScheduledAlarm().getIntervalMs());
        new DynamicTimesUpdater().onReceive(app, alarm);

        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        double sunrise = noaaMinutes(true, MAKKAH_LAT, MAKKAH_LNG, 3, day);
        double sunset = noaaMinutes(false, MAKKAH_LAT, MAKKAH_LNG, 3, day);
        ZkrNotification morning = NotifierUtils.getNotification(app, NotifierUtils.ID_MORNING);
        ZkrNotification evening = NotifierUtils.getNotification(app, NotifierUtils.ID_EVENING);
        assertNear(sunrise - 30, morning.getDayMinutes());
        assertNear(sunset - 20, evening.getDayMinutes());
        String morningPref = prefs.getString(app.getString(R.string.pref_key_morning_time), null);
        // The stored morning time is four digits HHMM, so 5:09 gives "0509".
        assertEquals(String.format("%02d%02d", morning.getHours(), morning.getMinutes()), morningPref);
        // Stored and scheduled again at the new times
        RemindersTest.resetReminderStatics();
        // Compared after RemindersTest.resetReminderStatics has run, so the new evening time must
        // survive that reset.
        assertEquals(evening.getDayMinutes(), NotifierUtils.getNotification(app, NotifierUtils.ID_EVENING).getDayMinutes());
        // Exactly one morning alarm is expected pending after rescheduling.
        assertEquals(1, RemindersTest.pending(NotifierUtils.ID_MORNING).size());
        // The info shows the sun times without the offsets
        String info = prefs.getString(app.getString(R.string.pref_key_dynamic_times_info), "");
        // Undoing the 30-minute offset gives sunrise, for example 309 + 30 = 339 minutes.
        int rise = morning.getDayMinutes() + 30;
        // The expected hour drops 12 only when above 12, so 339 gives "5:39", a 13:xx time gives
        // 1:xx, and hour 12 stays 12.
        assertTrue(info, info.contains(String.format("%d:%02d", rise / 60 > 12 ? rise / 60 - 12 : rise / 60, rise % 60)));
    }

    @Test
    public void prayerTimes_makkahSunTimes_offsetsAndDst() {
        PrayerTimes p = new PrayerTimes();
        // The zone is given here directly as +3 hours.
        p.setTimeZone(3);
        p.setLocation(MAKKAH_LAT, MAKKAH_LNG);
        p.calculateTimes(2024, Calendar.JUNE, 21);
        // 2024 is a leap year: 31 + 29 + 31 + 30 + 31 days before June plus 21 gives day 173, and
        // 21 December is day 356.
        int day = 173; // 21 June 2024
        assertNear(noaaMinutes(true, MAKKAH_LAT, MAKKAH_LNG, 3, day), p.getHours(PrayerTimes.SUNRISE) * 60 + p.getMinutes(PrayerTimes.SUNRISE));
        assertNear(noaaMinutes(false, MAKKAH_LAT, MAKKAH_LNG, 3, day), p.getHours(PrayerTimes.SUNSET) * 60 + p.getMinutes(PrayerTimes.SUNSET));
        p.calculateTimes(2024, Calendar.DECEMBER, 21);
        assertNear(noaaMinutes(true, MAKKAH_LAT, MAKKAH_LNG, 3, 356), p.getHours(PrayerTimes.SUNRISE) * 60 + p.getMinutes(PrayerTimes.SUNRISE));
        int base = p.getHours(PrayerTimes.SUNSET) * 60 + p.getMinutes(PrayerTimes.SUNSET);
        // Without a format set, getTime returns zero-padded HH:MM.
        assertEquals(String.format("%02d:%02d", base / 60, base % 60), p.getTime(PrayerTimes.SUNSET));

        // The format updateDynamicTimes stores, the offset in minutes and DST in hours
        p.setTimeFormat(PrayerTimes.FORMAT_DIGITS);
        p.setOffset(PrayerTimes.SUNSET, -45);
        p.setDST(1);
        p.calculateTimes(2024, Calendar.DECEMBER, 21);
        // Offset -45 minutes and DST +1 hour: a 17:40 sunset (1060) becomes 1075, expected as
        // "1755".
        int moved = base - 45 + 60;
        assertEquals(String.format("%02d%02d", moved / 60, moved % 60), p.getTime(PrayerTimes.SUNSET));

        // No sunrise in the polar night
        p.setLocation(78.2, 15.6);
        p.calculateTimes(2024, Calendar.DECEMBER, 21);
        assertEquals(PrayerTimes.INVALID_STR, p.getTime(PrayerTimes.SUNRISE));
    }

    /**
     * Runs pending transactions and posted work after show(), so getDialog() and its custom view
     * exist when the caller reads them.
     */
    private static MDFLocation showLocationDialog(ActivityBase host) {
        MDFLocation dialog = MDFLocation.newInstance("message");
        dialog.show(host.getFragmentManager(), "location");
        host.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void locationDialog_manualEntryAndCountryList() {
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        MDFLocation dialog = showLocationDialog(host);
        View v = ((MaterialDialog) dialog.getDialog()).getCustomView();
        assertEquals("message", ((TextView) v.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(app.getString(R.string.not_yet_detected_location),
                ((TextView) v.findViewById(R.id.tv_detected_location)).getText().toString());
        // The coordinate fields stay hidden until manual entry is chosen.
        assertEquals(View.GONE, v.findViewById(R.id.til_latitude).getVisibility());

        v.findViewById(R.id.rb_manual).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.til_latitude).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.spinner_locations).getVisibility());
        // Manual mode shows the fields and the country spinner and hides the detect button.
        assertEquals(View.GONE, v.findViewById(R.id.btn_detect_location).getVisibility());
        // Idling lets the spinner's first selection fill the fields before they are read.
        ShadowLooper.idleMainLooper();
        // The country list starts on Saudi Arabia and fills the fields
        EditText lat = v.findViewById(R.id.et_latitude), lng = v.findViewById(R.id.et_longitude);
        assertEquals("24.7136", lat.getText().toString());
        LocationsSpinner spinner = v.findViewById(R.id.spinner_locations);
        spinner.setSelection(1); // Makkah
        ShadowLooper.idleMainLooper();
        // A delta of 0 demands the exact values of the spinner's entry, not the MAKKAH_LAT
        // constants.
        assertEquals(21.3891, dialog.getLatitude(), 0);
        assertEquals(39.8579, dialog.getLongitude(), 0);

        lat.setText("-33.5");
        lng.setText("151.25");
        // Typed text overrides the spinner's values, including a negative latitude south of the
        // equator.
        assertEquals(-33.5, dialog.getLatitude(), 0);
        assertEquals(151.25, dialog.getLongitude(), 0);
    }

    @Test
    @Config(qualifiers = "ar")
    public void locationsSpinner_listsCountriesInAppLanguage() throws Exception {
        // The ar qualifier selects Arabic resources, so the spinner is expected to show Arabic
        // names.
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        LocationsSpinner spinner = new LocationsSpinner(host);
        InputStream in = app.getResources().openRawResource(R.raw.fixed_locations);
        // The \A delimiter makes Scanner return the whole stream as one token.
        String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // Splitting on "<country " and subtracting one counts the country elements, so the spinner
        // must show one item per element.
        assertEquals(xml.split("<country ").length - 1, spinner.getCount());
        assertEquals("(SA) السعودية", spinner.getItemAtPosition(0));
        assertEquals(0, spinner.getSelectedItemPosition());
        // The raw file holds a "-----" Arabic name, and the loop below expects the spinner to list
        // that entry unchanged.
        assertTrue(xml.contains("<name-ar>-----</name-ar>"));
        boolean separator = false;
        for (int i = 0; i < spinner.getCount(); i++) separator |= "-----".equals(spinner.getItemAtPosition(i));
        assertTrue(separator);
    }

    @Test
    public void detectLocation_permissionProvidersAndFix() {
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        MDFLocation dialog = showLocationDialog(host);
        View v = ((MaterialDialog) dialog.getDialog()).getCustomView();

        // No permission: an explanation, whose OK asks for it
        v.findViewById(R.id.btn_detect_location).performClick();
        // Without the location permission, detection shows an MDFMessage tagged "message" instead
        // of asking at once.
        host.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        MDFMessage message = (MDFMessage) host.getFragmentManager().findFragmentByTag("message");
        assertNotNull(message);
        assertEquals(app.getString(R.string.permission_explain_location), ((MaterialDialog) message.getDialog()).getContentView().getText().toString());
        ((MaterialDialog) message.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records the permission request as an activity started for result, whose
        // action names REQUEST_PERMISSIONS.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertTrue(request.getAction(), request.getAction().contains("REQUEST_PERMISSIONS"));

        // Granted, but no provider on: the message leads to the location settings
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Result 0 is PackageManager.PERMISSION_GRANTED, and the call is made directly as if the
        // system had answered.
        dialog.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        // Idling 500 ms of looper time also runs delayed posts that fall due within that span.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        host.getFragmentManager().executePendingTransactions();
        message = (MDFMessage) host.getFragmentManager().findFragmentByTag("message");
        assertEquals(app.getString(R.string.enable_providers_dialog_message), ((MaterialDialog) message.getDialog()).getContentView().getText().toString());
        ((MaterialDialog) message.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());

        // GPS on: a progress dialog until the first fix, which the dialog shows and returns
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        v.findViewById(R.id.btn_detect_location).performClick();
        host.getFragmentManager().executePendingTransactions();
        // With GPS on and no fix yet, a fragment tagged "progress dialog" is shown.
        assertNotNull(host.getFragmentManager().findFragmentByTag("progress dialog"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(MAKKAH_LAT);
        fix.setLongitude(MAKKAH_LNG);
        // The fix carries the current time, and simulateLocation hands it to the registered
        // listeners.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        host.getFragmentManager().executePendingTransactions();
        // The first fix dismisses the progress dialog, and its exact coordinates become the
        // dialog's result.
        assertNull(host.getFragmentManager().findFragmentByTag("progress dialog"));
        assertEquals(MAKKAH_LAT, dialog.getLatitude(), 0);
        assertEquals(MAKKAH_LNG, dialog.getLongitude(), 0);
        String shown = ((TextView) v.findViewById(R.id.tv_detected_location)).getText().toString();
        // The detected-location text is expected to include the latitude as Double.toString prints
        // it.
        assertTrue(shown, shown.contains(Double.toString(MAKKAH_LAT)));
    }
}
