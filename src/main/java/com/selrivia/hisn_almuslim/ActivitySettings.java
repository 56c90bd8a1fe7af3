/*
 * Hosts the settings screens in one container by swapping BasePreferenceFragment instances built
 * from XML resources, and handles the changes and clicks those fragments report through
 * PreferenceListener. Changes to notification keys load the matching ZkrNotification slot from
 * NotifierUtils, modify it and write it back, while colour, language and layout-direction changes
 * recreate the activity. A ringtone click records the preference key, and the picker result in
 * onActivityResult is routed back to that key, which is kept across recreation in the saved state.
 * Turning on dynamic times with no stored location opens a location dialog, and
 * onDialogButtonClick then decides whether dynamic times stay on.
 */
package com.selrivia.hisn_almuslim;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.azkarengine.AzkarUtils;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFLocation;
import com.selrivia.hisn_almuslim.notifier.NotifierUtils;
import com.selrivia.hisn_almuslim.notifier.ZkrNotification;
import com.selrivia.hisn_almuslim.prefs.CustomRingtonePreference;
import com.selrivia.hisn_almuslim.prefs.LocationPreference;
import com.selrivia.hisn_almuslim.prefs.TimePreference;

import java.util.List;

/**
 * Activity to house the preference fragments of the settings screens.
 */
public class ActivitySettings extends ActivityBase
    implements BasePreferenceFragment.PreferenceListener,
        BaseDialogFragment.DialogFragmentListener {

  // used to know which CustomRingtonePreference is clicked, and to get it for result handling
  private String mTargetRingPrefKey;

  /**
   * onActivityResult only acts on results that carry this request code; any other code is ignored.
   */
  public static final int REQUEST_CODE_RINGTONE = 0;
  /**
   * Bundle key for mTargetRingPrefKey, so a picker result that arrives after the activity was
   * recreated still finds its target preference.
   */
  private static final String CUSTOM_RINGTONE_PREFERENCE_KEY =
      "custom_ringtone_preference_key"; // used as saved instance key
  /**
   * The same tag shows the location dialog, finds it again after recreation and identifies it in
   * onDialogButtonClick.
   */
  private static final String TAG_LOCATION_DIALOG = "location_dialog";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);

    // replace default action bar
    setSupportActionBar(getToolbar());
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar()
        .setTitle(R.string.settings);

    // Launched with ACTION_MAIN, the activity opens straight on the notifications screen; any
    // other launch starts at the header list.
    boolean justOpened =
        getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN);

    // don't addToBackStack this is starting point; a recreated activity keeps its restored screens
    if (savedInstanceState == null) replaceFragment(justOpened ? R.xml.preference_notifications : R.xml.preference_header, false);

    // reattach the listener to a restored location dialog, if there is any
    MDFLocation locationDialog =
        (MDFLocation) getFragmentManager().findFragmentByTag(TAG_LOCATION_DIALOG);
    if (locationDialog != null) locationDialog.setDialogFragmentListener(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saved so that onActivityResult can still resolve the clicked ringtone preference after a
    // configuration change.
    outState.putString(CUSTOM_RINGTONE_PREFERENCE_KEY, mTargetRingPrefKey);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // The framework calls this only when saved state exists, so the bundle is non-null here.
    mTargetRingPrefKey = savedInstanceState.getString(CUSTOM_RINGTONE_PREFERENCE_KEY);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up acts like Back: it pops the last pushed screen, and on the starting screen, which was
        // never added to the back stack, it leaves the activity.
        super.onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Dispatches on the changed key and always returns true, so the preference always stores the new
   * value o.
   */
  @Override
  public boolean onPreferenceChange(Preference preference, Object o) {
    if (equality(preference, R.string.pref_key_toolbar_color)
        || equality(preference, R.string.pref_key_background_color)) {
      // Recreating re-runs onCreate with saved state, so the current screens are restored and the
      // new look applies.
      recreate();
    } else if (equality(preference, R.string.pref_key_ui_language)
        || equality(preference, R.string.pref_key_force_ltr)) {
      recreate();
    } else if (equality(preference, R.string.pref_key_counter_style)) {
      // Counter style "0" disables the tap-effect setting and any other value enables it; for
      // example "2" gives true.
      boolean value = !o.equals("0");
      updateTapEffectClickability(value);
    } else if (equality(preference, R.string.pref_key_morning_time)) {
      // Each time, enable and ringtone key reads and writes the same NotifierUtils slot ID, so the
      // other fields of that notification are kept.
      String time = (String) o;
      // The same slot must be used for time, enable and ringtone.
      ZkrNotification morningAzkar = NotifierUtils.getNotification(this, NotifierUtils.ID_MORNING);
      morningAzkar.setHours(TimePreference.getHours(time));
      morningAzkar.setMinutes(TimePreference.getMinutes(time));
      NotifierUtils.updateNotification(this, morningAzkar);
    } else if (equality(preference, R.string.pref_key_evening_time)) {
      String time = (String) o;
      ZkrNotification eveningAzkar = NotifierUtils.getNotification(this, NotifierUtils.ID_EVENING);
      eveningAzkar.setHours(TimePreference.getHours(time));
      eveningAzkar.setMinutes(TimePreference.getMinutes(time));
      NotifierUtils.updateNotification(this, eveningAzkar);
    } else if (equality(preference, R.string.pref_key_sleeping_time)) {
      String time = (String) o;
      ZkrNotification sleepingAzkar = NotifierUtils.getNotification(this, NotifierUtils.ID_SLEEPING);
      sleepingAzkar.setHours(TimePreference.getHours(time));
      sleepingAzkar.setMinutes(TimePreference.getMinutes(time));
      NotifierUtils.updateNotification(this, sleepingAzkar);
    } else if (equality(preference, R.string.pref_key_repeatable_interval)) {
      String interval = (String) o;
      ZkrNotification periodical = NotifierUtils.getNotification(this, NotifierUtils.ID_REPEATING);
      // The interval string is in hours and is converted to milliseconds; for example "1.5"
      // becomes 1.5 × 3600 × 1000 = 5,400,000. A non-numeric string throws NumberFormatException.
      periodical.setInterval((long) (Double.parseDouble(interval) * 3600 * 1000));
      NotifierUtils.updateNotification(this, periodical);
    } else if (equality(preference, R.string.pref_key_morning_enable)) {
      ZkrNotification morningAzkar = NotifierUtils.getNotification(this, NotifierUtils.ID_MORNING);
      morningAzkar.setEnabled((boolean) o);
      NotifierUtils.updateNotification(this, morningAzkar);
    } else if (equality(preference, R.string.pref_key_evening_enable)) {
      ZkrNotification eveningAzkar = NotifierUtils.getNotification(this, NotifierUtils.ID_EVENING);
      eveningAzkar.setEnabled((boolean) o);
      NotifierUtils.updateNotification(this, eveningAzkar);
    } else if (equality(preference, R.string.pref_key_sleeping_enable)) {
      ZkrNotification sleepingAzkar = NotifierUtils.getNotification(this, NotifierUtils.ID_SLEEPING);
      sleepingAzkar.setEnabled((boolean) o);
      NotifierUtils.updateNotification(this, sleepingAzkar);
    } else if (equality(preference, R.string.pref_key_repeatable_enable)) {
      ZkrNotification periodic = NotifierUtils.getNotification(this, NotifierUtils.ID_REPEATING);
      periodic.setEnabled((boolean) o);
      NotifierUtils.updateNotification(this, periodic);
    } else if (equality(preference, R.string.pref_key_morning_ringtone)) {
      ZkrNotification morningAzkar = NotifierUtils.getNotification(this, NotifierUtils.ID_MORNING);
      morningAzkar.setRingtoneUriString((String) o);
      NotifierUtils.updateNotification(this, morningAzkar);
    } else if (equality(preference, R.string.pref_key_evening_ringtone)) {
      ZkrNotification eveningAzkar = NotifierUtils.getNotification(this, NotifierUtils.ID_EVENING);
      eveningAzkar.setRingtoneUriString((String) o);
      NotifierUtils.updateNotification(this, eveningAzkar);
    } else if (equality(preference, R.string.pref_key_sleeping_ringtone)) {
      ZkrNotification sleepingAzkar = NotifierUtils.getNotification(this, NotifierUtils.ID_SLEEPING);
      sleepingAzkar.setRingtoneUriString((String) o);
      NotifierUtils.updateNotification(this, sleepingAzkar);
    } else if (equality(preference, R.string.pref_key_repeatable_ringtone)) {
      ZkrNotification periodic = NotifierUtils.getNotification(this, NotifierUtils.ID_REPEATING);
      periodic.setRingtoneUriString((String) o);
      NotifierUtils.updateNotification(this, periodic);
    } else if (equality(preference, R.string.pref_key_repeatable_random_zkr)) {
      ZkrNotification periodic = NotifierUtils.getNotification(this, NotifierUtils.ID_REPEATING);
      // When random zkr is on, the slot gets the indices from AzkarUtils; when it is off, the
      // indices are set to null.
      periodic.setZkrIndices(((boolean) o) ? AzkarUtils.getAzkarIndices(this) : null);
      NotifierUtils.updateNotification(this, periodic);
    } else if (equality(preference, R.string.pref_key_master_enable)) {
      // The master switch either enables every notification or cancels them all through
      // NotifierUtils.
      if ((boolean) o) NotifierUtils.enableAll(this);
      else NotifierUtils.cancelAll(this);
    } else if (equality(preference, R.string.pref_key_dynamic_times)) {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean value = (boolean) o;
      // "0, 0" is the default when no location has been stored, and LocationPreference.isNotSet
      // decides whether a value counts as unset.
      String prevLoc = pref.getString(getString(R.string.pref_key_location), "0, 0");
      // Turning on with no location opens a dialog that cannot be cancelled, so the outcome always
      // arrives through onDialogButtonClick. Turning on with a location recomputes the times at
      // once. Turning off does nothing here.
      if (value && LocationPreference.isNotSet(prevLoc)) // no previous location existed
      {
        MDFLocation locationDialog = MDFLocation.newInstance();
        locationDialog.setCancelable(false);
        locationDialog.show(getFragmentManager(), TAG_LOCATION_DIALOG);
        locationDialog.setDialogFragmentListener(this);
      } else if (value) updateDynamicTime();

      // This runs at once, even while the dialog is still open; if the dialog ends without a
      // location, onDialogButtonClick undoes it.
      updateTimePrefsClickability(value);
      if (value) NotifierUtils.setDynamicTimesUpdaterTime(this);
      else NotifierUtils.unsetDynamicTimesUpdater(this);
    } else if (equality(preference, R.string.pref_key_location)
        || equality(preference, R.string.pref_key_sunrise_offset)
        || equality(preference, R.string.pref_key_sunset_offset)
        || equality(preference, R.string.pref_key_dynamic_times_dst)) {
      // Location, sunrise and sunset offsets and the DST flag all feed the dynamic-time
      // calculation, so any of them triggers a recompute.
      updateDynamicTime();
    }

    return true;
  }

  /**
   * Recomputes and reschedules the dynamic times, then refreshes the summaries of the time and
   * info preferences with the "auto" prefix. Preferences not on the current screen come back null
   * and are skipped.
   */
  private void updateDynamicTime() {
    // update, reschedule
    NotifierUtils.updateDynamicTimes(this);

    // update summary
    Preference morningAzkarPref = getPreference(R.string.pref_key_morning_time);
    Preference eveningAzkarPref = getPreference(R.string.pref_key_evening_time);
    Preference infoPref = getPreference(R.string.pref_key_dynamic_times_info);
    String prefix = getString(R.string.pref_summary_auto);
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

    if (morningAzkarPref != null)
      BasePreferenceFragment.updateSummary(this, morningAzkarPref, pref, prefix);
    if (eveningAzkarPref != null)
      BasePreferenceFragment.updateSummary(this, eveningAzkarPref, pref, prefix);
    if (infoPref != null) BasePreferenceFragment.updateSummary(this, infoPref, pref, prefix);
  }

  /**
   * Compares the preference's key to the string resource's value.
   */
  private boolean equality(Preference preference, int resId) {
    return preference.getKey().equals(getString(resId));
  }

  /**
   * Header entries push their screen onto the back stack. A ringtone preference click only records
   * its key and returns true. Returning false leaves the click to default handling.
   */
  @Override
  public boolean onPreferenceTreeClick(Preference preference) {
    if (preference
        .getKey()
        .equals(getString(R.string.pref_key_appearance)))
    {
      replaceFragment(R.xml.preference_appearance);
      return true;
    } else if (preference
        .getKey()
        .equals(getString(R.string.pref_key_reading)))
    {
      replaceFragment(R.xml.preference_reading);
      return true;
    } else if (preference
        .getKey()
        .equals(getString(R.string.pref_key_notifications)))
    {
      replaceFragment(R.xml.preference_notifications);
      return true;
    } else if (preference
        .getKey()
        .equals(getString(R.string.pref_key_miscellaneous)))
    {
      replaceFragment(R.xml.preference_miscellaneous);
      return true;
    } else if (preference
        instanceof CustomRingtonePreference) // user selected a CustomRingtonePreference
    {
      // Remembers which ringtone preference opened the picker, because the result callback carries
      // only the request code and an Intent.
      mTargetRingPrefKey = preference.getKey();
      return true;
    }

    return false;
  }

  /**
   * this is fired also on cancel!
   *
   * @param requestCode 0
   * @param resultCode RESULT_OK if ok, RESULT_CANCEL if cancelled
   * @param data selected uri
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled picks are ignored, and so is a null picked URI, so the stored ringtone stays
    // unchanged.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_RINGTONE) {
      Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
      if (uri != null) {
        CustomRingtonePreference pref =
            (CustomRingtonePreference) getPreference(mTargetRingPrefKey);
        if (pref != null) pref.persistValue(uri.toString());
      }
    }
  }

  /**
   * Applies the enabled-state rules to the screen that was just shown; other screens need none.
   */
  private void onPreferenceFragmentChange(int resId) {
    if (resId == R.xml.preference_notifications) updateTimePrefsClickability();
    else if (resId == R.xml.preference_reading) updateTapEffectClickability();
  }

  /**
   * Reads the stored dynamic-times flag, which defaults to false when it has never been set.
   */
  private void updateTimePrefsClickability() {
    updateTimePrefsClickability(
        PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean(getString(R.string.pref_key_dynamic_times), false));
  }

  /**
   * With dynamic times on, the offsets are editable and the manual morning and evening times are
   * locked; with it off, the reverse. The sleeping time is not touched.
   */
  private void updateTimePrefsClickability(boolean dynamic) {
    Preference sunriseOffsetPreference = getPreference(R.string.pref_key_sunrise_offset);
    Preference sunsetOffsetPreference = getPreference(R.string.pref_key_sunset_offset);
    Preference morningAzkarPreference = getPreference(R.string.pref_key_morning_time);
    Preference eveningAzkarPreference = getPreference(R.string.pref_key_evening_time);

    if (sunriseOffsetPreference != null) sunriseOffsetPreference.setEnabled(dynamic);
    if (sunsetOffsetPreference != null) sunsetOffsetPreference.setEnabled(dynamic);
    if (morningAzkarPreference != null) morningAzkarPreference.setEnabled(!dynamic);
    if (eveningAzkarPreference != null) eveningAzkarPreference.setEnabled(!dynamic);
  }

  /**
   * Same rule as the counter-style change, read from storage with default "0", so a fresh install
   * leaves tap effect disabled.
   */
  private void updateTapEffectClickability()
  {
    updateTapEffectClickability(
            !PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(getString(R.string.pref_key_counter_style), "0")
                    .equals("0"));
  }

  private void updateTapEffectClickability(boolean clickable) {
    Preference tapEffect = getPreference(R.string.pref_key_tap_effect);
    if (tapEffect != null) tapEffect.setEnabled(clickable);
  }

  /**
   * Every screen goes into primary_container, replacing the one shown before.
   */
  private void replaceFragment(Fragment fragment, boolean addToBackStack) {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();

    transaction.replace(R.id.primary_container, fragment, null);
    if (addToBackStack) transaction.addToBackStack(null);
    transaction.commit();
  }

  /**
   * The commit is asynchronous, but onPreferenceFragmentChange reaches getPreference, which first
   * runs pending transactions, so the new screen's preferences are found.
   */
  private void replaceFragment(int id, boolean addToBackStack) {
    replaceFragment(BasePreferenceFragment.newInstance(id), addToBackStack);
    onPreferenceFragmentChange(id);
  }

  private void replaceFragment(int id) {
    // Used for header navigation, so Back returns to the previous screen.
    replaceFragment(id, true); // change directly
    onPreferenceFragmentChange(id);
  }

  private Preference getPreference(int keyResId) {
    return getPreference(getString(keyResId));
  }

  /**
   * Searches the attached BasePreferenceFragments and returns the first preference with this key.
   * Below API O the fragment list is not fetched, so the method returns null there and every
   * caller checks for null.
   */
  private Preference getPreference(String key) {
    getFragmentManager()
        .executePendingTransactions(); // run pending transactions before looking up preferences

    List<Fragment> fragments = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      fragments = getFragmentManager().getFragments();
    if (fragments != null) {
      for (Fragment fragment : fragments)
        if (fragment != null && fragment instanceof BasePreferenceFragment) {
          Preference preference = ((BasePreferenceFragment) fragment).getPreference(key);
          if (preference != null) return preference;
        }
    }

    return null;
  }

  /**
   * Only a positive answer with coordinates that count as set stores the location and keeps
   * dynamic times on. A negative answer, a missing location preference or unset coordinates turn
   * dynamic times off, cancel the updater and show a toast.
   */
  @Override
  public void onDialogButtonClick(
      BaseDialogFragment dialogFragment, String tag, DialogAction result) {
    if (tag.equals(TAG_LOCATION_DIALOG)) {
      boolean dynamicTime = false;
      if (result == DialogAction.POSITIVE) { // ok
        LocationPreference location =
            (LocationPreference) getPreference(R.string.pref_key_location);
        if (location != null) {
          double lat = ((MDFLocation) dialogFragment).getLatitude();
          double lng = ((MDFLocation) dialogFragment).getLongitude();
          if (LocationPreference.isNotSet(lat, lng)) dynamicTime = false;
          else {
            location.persistValue(lat, lng); // set preference
            dynamicTime = true;
          }
        }
      }

      if (dynamicTime) // ok set dynamic
      {
        // The updater may already have been scheduled by onPreferenceChange. The flag under
        // ActivityMain's key is written only once a location is stored.
        NotifierUtils.setDynamicTimesUpdaterTime(this);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        pref.edit().putBoolean(ActivityMain.PREF_KEY_LOCATION_NOTIFIED, true).apply();
      } else {
        // cancel sunrise and sunset updater if previously set
        NotifierUtils.unsetDynamicTimesUpdater(this);

        // tell the user that dynamic times need a location
        Toast.makeText(
                this, R.string.dynamic_times_requires_location, Toast.LENGTH_SHORT)
            .show();
      }

      CheckBoxPreference dynamicTimeCheckbox =
          (CheckBoxPreference) getPreference(R.string.pref_key_dynamic_times);
      // setChecked stores the outcome without calling onPreferenceChange again, so the checkbox
      // shows whether a location was actually saved.
      if (dynamicTimeCheckbox != null) dynamicTimeCheckbox.setChecked(dynamicTime);
      updateTimePrefsClickability(dynamicTime);
    }
  }

  /**
   * Nothing to do on dismiss: the dialog cannot be cancelled, so its outcome is always handled in
   * onDialogButtonClick.
   */
  @Override
  public void onDialogDismiss(BaseDialogFragment dialogFragment, String tag) {
  }
}
