/*
 * Drives the settings activity under Robolectric through its preference screens the way a user
 * would. Most tests start the activity, tap preference rows by key and work the dialog that opens.
 * They then check the stored SharedPreferences value, the preference's summary or enabled state,
 * the toolbar or configuration of a recreated activity, or the notification data NotifierUtils
 * holds. Tests that touch notifications call initWork first, and tearDown clears the process-wide
 * statics so no test sees another's state. The helpers idle the main looper after acting, because
 * fragment transactions, dialogs and recreation are posted rather than run at once.
 */
package com.selrivia.hisn_almuslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrivia.hisn_almuslim.azkarengine.AzkarDataSource;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.components.ColorCirclesGrid;
import com.selrivia.hisn_almuslim.notifier.NotificationsDataSource;
import com.selrivia.hisn_almuslim.notifier.NotifierUtils;
import com.selrivia.hisn_almuslim.utils.TextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Fetched again in setUp for each test; prefs is the default SharedPreferences file that the
     * settings screens write to and the assertions read from.
     */
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the work database and drops the WorkManager delegate that initWork installed;
        // calling reset is harmless when init never ran.
        TestWork.reset();
        NotifierUtils.sNotifications = null;
        // The sDataSource singletons are private statics, so reflection clears them; the next test
        // then builds them again against its own application.
        for (Class<?> c : new Class<?>[]{NotificationsDataSource.class, AzkarDataSource.class}) {
            Field f = c.getDeclaredField("sDataSource");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Installs the inline WorkManager before loading the notifications NotifierUtils keeps
     * statically, so anything scheduled while loading goes to the inline instance.
     */
    private void initWork() {
        TestWork.init(app);
        NotifierUtils.initializeNotifications(app);
    }

    private static void idle() {
        // Runs every task posted to the main looper that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With a null action the activity opens on the header screen; with Intent.ACTION_MAIN the
     * notifications preferences are on the first screen, as the tests using it rely on.
     */
    private static ActivityController<ActivitySettings> start(String action) {
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).setAction(action));
        // setup drives create, start, resume and visible, so the first screen's fragment is
        // attached before the idle.
        controller.setup();
        idle();
        return controller;
    }

    private static BasePreferenceFragment screen(Activity activity) {
        // A click that opens a subscreen only commits a transaction, so pending ones run first and
        // the fragment in primary_container is the screen now shown.
        activity.getFragmentManager().executePendingTransactions();
        idle();
        return (BasePreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.primary_container);
    }

    /** Taps the row of the preference with this key in the list of the screen shown. */
    private static void click(Activity activity, String key) {
        // Walks the adapter rather than the visible child views, because the ListView may not have
        // built a view for every row; getView builds one for performItemClick.
        ListView list = screen(activity).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Adapter entries that are not Preference objects are skipped, and the first row whose
            // key matches is tapped.
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                activity.getFragmentManager().executePendingTransactions();
                idle();
                return;
            }
        }
        // Reached only when no row on the current screen has this key, for example when the test
        // is still on another screen.
        fail("no preference " + key + " on the screen shown");
    }

    private static void click(Activity activity, int keyRes) {
        click(activity, activity.getString(keyRes));
    }

    private static MaterialDialog dialog(Activity activity, int keyRes) {
        // Preference dialogs are shown as DialogFragments tagged with their preference key, so the
        // key string finds the dialog just opened.
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag(activity.getString(keyRes));
        assertNotNull("dialog of " + activity.getString(keyRes), fragment);
        return (MaterialDialog) fragment.getDialog();
    }

    private static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        idle();
    }

    /** Picks an item of the list dialog a framework ListPreference shows. */
    private static void pickListItem(int position) {
        // A framework ListPreference shows a plain AlertDialog rather than a MaterialDialog, so it
        // is found through ShadowDialog. The position doubles as the row id.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = alert.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private Preference pref(Activity activity, int keyRes) {
        // May be null when the key belongs to a screen other than the one shown.
        return screen(activity).getPreference(activity.getString(keyRes));
    }

    private String key(int keyRes) {
        return app.getString(keyRes);
    }

    @Test
    public void toolbarColourRecreatesTheScreenWithItsTheme() {
        ActivityController<ActivitySettings> controller = start(null);
        ActivitySettings activity = controller.get();
        click(activity, R.string.pref_key_appearance);
        click(activity, R.string.pref_key_toolbar_color);
        MaterialDialog dialog = dialog(activity, R.string.pref_key_toolbar_color);
        ColorCirclesGrid grid = (ColorCirclesGrid) dialog.getCustomView();
        // the grid offers exactly the colours ThemeUtils maps to a theme, the stored one ticked
        assertEquals(11, grid.getColorListPrimary().length);
        assertEquals(ContextCompat.getColor(app, R.color.appcolor), grid.getSelectedColor());
        // Arrays.copyOf appends a single 0 entry, so the grid draws 12 circles, one more than the
        // 11 it offered.
        grid.setColorListPrimary(Arrays.copyOf(grid.getColorListPrimary(), 12));
        grid.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        // Index 1 is the colour that must come out as R.color.blue in the checks below.
        grid.setSelectedColorByIndex(1);
        press(dialog, DialogAction.POSITIVE);

        int blue = ContextCompat.getColor(app, R.color.blue);
        assertEquals(blue, prefs.getInt(key(R.string.pref_key_toolbar_color), 0));
        // After the recreation the controller hands back the new instance, which is why it must
        // differ from the old one.
        ActivitySettings recreated = controller.get();
        assertNotSame(activity, recreated);
        Toolbar toolbar = recreated.findViewById(R.id.appbar);
        assertEquals(blue, ((ColorDrawable) toolbar.getBackground()).getColor());
        // still on the appearance screen, and back (the framework's Activity.onBackPressed, which
        // Robolectric replaces with finish) leads to the header
        assertNotNull(pref(recreated, R.string.pref_key_toolbar_color));
        // True only if the appearance screen was pushed on a back stack that survived the
        // recreation.
        assertTrue(recreated.getFragmentManager().popBackStackImmediate());
        assertNotNull(pref(recreated, R.string.pref_key_appearance));
    }

    @Test
    public void uiLanguageAndForceLtrRecreateWithTheirLocaleAndDirection() {
        ActivityController<ActivitySettings> controller = start(null);
        ActivitySettings activity = controller.get();
        click(activity, R.string.pref_key_appearance);
        click(activity, R.string.pref_key_ui_language);
        // Item 2 of the language list is the one that stores "en".
        pickListItem(2);
        assertEquals("en", prefs.getString(key(R.string.pref_key_ui_language), null));
        assertNotSame(activity, controller.get());

        // Robolectric recreates at once, before the list stores its value; a later resume catches
        // up, as it does for any screen whose settings changed meanwhile.
        prefs.edit().putString(key(R.string.pref_key_ui_language), "ar")
                .putBoolean(key(R.string.pref_key_force_ltr), true).apply();
        activity = controller.get();
        // A pause and resume makes the activity compare its settings again. idleFor moves the
        // clock 10 ms so that a delayed recreation also runs.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        ActivitySettings recreated = controller.get();
        assertNotSame(activity, recreated);
        android.content.res.Configuration config = recreated.getResources().getConfiguration();
        assertEquals("ar", config.getLocales().get(0).getLanguage());
        // force_ltr keeps the layout left to right even though Arabic is right to left.
        assertEquals(View.LAYOUT_DIRECTION_LTR, config.getLayoutDirection());
    }

    @Test
    public void uiLanguageSwitchesTheTextOfTheScreen() {
        ActivityController<ActivitySettings> controller = start(null);
        click(controller.get(), R.string.pref_key_appearance);
        // Row item - 1 holds the expected toolbar title and language preference title after
        // picking item: 1 gives Arabic, 2 gives English.
        String[][] texts = {{"الإعدادات", "لغة الواجهة"}, {"Settings", "Interface language"}};
        for (int item = 1; item <= 2; item++) {
            click(controller.get(), R.string.pref_key_ui_language);
            pickListItem(item);
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Toolbar toolbar = controller.get().findViewById(R.id.appbar);
            assertEquals(texts[item - 1][0], toolbar.getTitle().toString());
            assertEquals(texts[item - 1][1],
                    pref(controller.get(), R.string.pref_key_ui_language).getTitle().toString());
        }
    }

    @Test
    public void textSizeIsStored() {
        ActivitySettings activity = start(null).get();
        click(activity, R.string.pref_key_reading);
        click(activity, R.string.pref_key_text_size);
        MaterialDialog dialog = dialog(activity, R.string.pref_key_text_size);
        SeekBar seekBar = dialog.getCustomView().findViewById(R.id.seek_bar);
        // Moving the bar 10 steps from where the dialog opens must store 110.
        seekBar.setProgress(seekBar.getProgress() + 10);
        press(dialog, DialogAction.POSITIVE);
        assertEquals(110, prefs.getInt(key(R.string.pref_key_text_size), -1));
    }

    @Test
    public void counterStyleEnablesTheTapEffect() {
        ActivitySettings activity = start(null).get();
        click(activity, R.string.pref_key_reading);
        // counter style "0" (the button) leaves nothing to tap on the page
        assertFalse(pref(activity, R.string.pref_key_tap_effect).isEnabled());

        click(activity, R.string.pref_key_counter_style);
        // Item 2 stores "2", and the summary must then show entry 2 of the counter_style array.
        pickListItem(2);
        assertEquals("2", prefs.getString(key(R.string.pref_key_counter_style), null));
        assertTrue(pref(activity, R.string.pref_key_tap_effect).isEnabled());
        assertEquals(app.getResources().getStringArray(R.array.counter_style)[2],
                pref(activity, R.string.pref_key_counter_style).getSummary().toString());
    }

    @Test
    public void autoNextPickerListsEveryZkrWithTheStoredOnesTicked() {
        // Ids are stored joined by "|"; rows 27 and 28 must open ticked.
        prefs.edit().putString(key(R.string.pref_key_azkar_auto_next), "27|28").apply();
        ActivitySettings activity = start(null).get();
        click(activity, R.string.pref_key_reading);
        click(activity, R.string.pref_key_azkar_auto_next);
        MaterialDialog dialog = dialog(activity, R.string.pref_key_azkar_auto_next);
        ListView list = dialog.getListView();
        assertEquals(AzkarUtils.getAzkar(app).size(), list.getAdapter().getCount());
        View row27 = list.getAdapter().getView(27, null, list);
        assertTrue(((CheckBox) row27.findViewById(R.id.checkbox)).isChecked());
        row27.performClick();
        // Unticking 27 and ticking 5 must store "28|5": the kept id stays first and the new pick
        // is appended, not sorted.
        list.getAdapter().getView(5, null, list).performClick();
        press(dialog, DialogAction.POSITIVE);
        assertEquals("28|5", prefs.getString(key(R.string.pref_key_azkar_auto_next), null));
    }

    @Test
    public void startingListIsStoredAndShown() {
        ActivitySettings activity = start(null).get();
        click(activity, R.string.pref_key_miscellaneous);
        click(activity, R.string.pref_key_starting_list);
        // Item 1 stores "1", whose summary is the bookmarked azkar title.
        pickListItem(1);
        assertEquals("1", prefs.getString(key(R.string.pref_key_starting_list), null));
        assertEquals(app.getString(R.string.bookmarked_azkar),
                pref(activity, R.string.pref_key_starting_list).getSummary().toString());
    }

    @Test
    public void bundledRingtonePlaysOnTapAndSystemPickIsStored() {
        initWork();
        ActivitySettings activity = start(null).get();
        click(activity, R.string.pref_key_notifications);
        click(activity, R.string.pref_key_morning_ringtone);
        // The bundled sound as an android.resource URI, the same string the preference must store.
        String bundled = "android.resource://" + app.getPackageName() + "/raw/great_allah_forgive_my_sin";
        // ShadowMediaPlayer needs media info for a source before it can prepare it; this registers
        // a 300 ms clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(bundled)),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        // Keeps the shadow of the player created when a row is tapped, so the test can check that
        // it started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        MaterialDialog dialog = dialog(activity, R.string.pref_key_morning_ringtone);
        ListView list = dialog.getListView();
        // Row 2 is the bundled sound; tapping it previews the sound before anything is stored.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
        press(dialog, DialogAction.POSITIVE);
        assertEquals(bundled, prefs.getString(key(R.string.pref_key_morning_ringtone), null));
        // Notification 0 is the morning reminder; its ringtone must follow the preference.
        assertEquals(bundled, NotifierUtils.getNotification(app, 0).getRingtoneUriString());

        // "more" opens the system picker, and its pick lands on the same preference
        click(activity, R.string.pref_key_morning_ringtone);
        // The neutral button, "more", starts the system ringtone picker for a result instead of
        // storing anything.
        press(dialog(activity, R.string.pref_key_morning_ringtone), DialogAction.NEUTRAL);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri system = Uri.parse("content://media/internal/audio/media/7");
        // Delivering the picker's result must store the picked URI just as a row pick does.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, system));
        assertEquals(system.toString(), prefs.getString(key(R.string.pref_key_morning_ringtone), null));
        assertEquals(system.toString(), NotifierUtils.getNotification(app, 0).getRingtoneUriString());
    }

    @Test
    public void timesFollowDynamicTimesOnTheNotificationsScreen() {
        ActivitySettings activity = start(null).get();
        click(activity, R.string.pref_key_notifications);
        // With dynamic times off by default, the fixed times are editable and the sun offsets are
        // locked.
        assertTrue(pref(activity, R.string.pref_key_morning_time).isEnabled());
        assertTrue(pref(activity, R.string.pref_key_evening_time).isEnabled());
        assertFalse(pref(activity, R.string.pref_key_sunrise_offset).isEnabled());
        assertFalse(pref(activity, R.string.pref_key_sunset_offset).isEnabled());
        // the defaults the code assumes are what the screen stores
        assertEquals(45, prefs.getInt(key(R.string.pref_key_sunrise_offset), -1));
        assertEquals(0, prefs.getInt(key(R.string.pref_key_dynamic_times_dst), -1));
        assertEquals("content://settings/system/notification_sound",
                prefs.getString(key(R.string.pref_key_sleeping_ringtone), null));
    }

    @Test
    public void mainActionOpensNotificationsAndOffsetsStoreIntsIntoAutoTimes() {
        initWork();
        // Dynamic times need a location; with both set, the times are computed and the offsets
        // become editable.
        prefs.edit().putBoolean(key(R.string.pref_key_dynamic_times), true)
                .putString(key(R.string.pref_key_location), "21.42, 39.82").apply();
        ActivitySettings activity = start(Intent.ACTION_MAIN).get();
        assertFalse(pref(activity, R.string.pref_key_morning_time).isEnabled());
        assertTrue(pref(activity, R.string.pref_key_sunrise_offset).isEnabled());

        click(activity, R.string.pref_key_sunrise_offset);
        MaterialDialog dialog = dialog(activity, R.string.pref_key_sunrise_offset);
        SeekBar seekBar = dialog.getCustomView().findViewById(R.id.seek_bar);
        // The bar runs from 0, so its maximum is max - min and a progress p stores min + p.
        assertEquals(app.getResources().getInteger(R.integer.sunrise_offset_max)
                - app.getResources().getInteger(R.integer.sunrise_offset_min), seekBar.getMax());
        // Progress 30 - min therefore stores 30.
        seekBar.setProgress(30 - app.getResources().getInteger(R.integer.sunrise_offset_min));
        press(dialog, DialogAction.POSITIVE);

        assertEquals(30, prefs.getInt(key(R.string.pref_key_sunrise_offset), -1));
        String morning = prefs.getString(key(R.string.pref_key_morning_time), null);
        // The morning time is recomputed from the new offset and shown with the auto prefix; the
        // morning notification's hour must match it.
        assertEquals(app.getString(R.string.pref_summary_auto) + TextUtils.getReadableTime(app, morning),
                pref(activity, R.string.pref_key_morning_time).getSummary().toString());
        assertEquals(TextUtils.getFormattedTimeHour(morning),
                NotifierUtils.getNotification(app, 0).getHours());
    }

    @Test
    public void masterSwitchOffLocksTheRemindersAndSchedulesNothing() throws Exception {
        initWork();
        ActivitySettings activity = start(Intent.ACTION_MAIN).get();
        // The master switch defaults to on, so one tap turns it off.
        click(activity, R.string.pref_key_master_enable);
        assertFalse(prefs.getBoolean(key(R.string.pref_key_master_enable), true));
        assertFalse(pref(activity, R.string.pref_key_evening_time).isEnabled());
        assertFalse(pref(activity, R.string.pref_key_repeatable_enable).isEnabled());
        // No work may be pending for reminder ids 0 to 3 once the switch is off.
        for (int id = 0; id < 4; id++) assertEquals(0, RemindersTest.pending(id).size());
    }

    @Test
    public void everyFontValueLoadsFromAssets() {
        String[] values = app.getResources().getStringArray(R.array.font_values);
        // Value 0 is the device key, which maps to Typeface.DEFAULT.
        assertEquals(app.getString(R.string.key_device), values[0]);
        assertEquals(Typeface.DEFAULT, TextUtils.getCustomFont(app));
        // Every other value must load its own typeface from assets, distinct from the default.
        for (int i = 1; i < values.length; i++) {
            prefs.edit().putString(key(R.string.pref_key_font), values[i]).commit();
            Typeface font = TextUtils.getCustomFont(app);
            assertNotNull(values[i], font);
            assertNotSame(values[i], Typeface.DEFAULT, font);
        }
    }
}
